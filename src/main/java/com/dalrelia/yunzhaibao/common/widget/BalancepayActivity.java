/*
 * Builds the six boxes and the 3x4 keypad in code inside the inflated layout. Every key goes
 * through pressKey, the only place strPassword changes. showBoxes redraws every box from its
 * length, so the boxes never hold the digits.
 */
package com.dalrelia.yunzhaibao.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OnPasswordInputFinish;

/**
 * The 6-digit pay-password pad, a View placed in a layout (id pwd_view). Hidden until the screen shows it;
 * each key (tagged with its text: "0".."9", "删除") fills a box, the sixth digit calls inputFinish, the "关闭"
 * link outfo and the "忘记密码?" link forgetPwd. The entry is cleared after inputFinish so it can be typed again.
 */
public class BalancepayActivity extends LinearLayout {
    /**
     * Placed three per row in this order, giving four rows; the empty string is a blank key that
     * pressKey ignores.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
    /**
     * One box per digit; the array length of 6 is also the password length that pressKey checks
     * against.
     */
    private final TextView[] tvList = new TextView[6];
    private String strPassword = "";
    private OnPasswordInputFinish pass;

    /**
     * Takes (Context, AttributeSet) so the view can be inflated from XML.
     */
    public BalancepayActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
        View.inflate(context, R.layout.layout_balancepay, this);
        LinearLayout llPass = (LinearLayout) findViewById(R.id.ll_pass);
        for (int i = 0; i < tvList.length; i++) {
            tvList[i] = addCell(llPass, "");
        }
        LinearLayout llKeys = (LinearLayout) findViewById(R.id.ll_keys);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at every third key; e.g. index 9 opens the fourth row, which holds
            // "", "0" and "删除".
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                // 52 dp converted to pixels; e.g. density 3 gives 156 px.
                llKeys.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * getResources().getDisplayMetrics().density)));
            }
            final String key = KEYS[i];
            TextView tvKey = addCell(row, key);
            tvKey.setTag(key);
            tvKey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressKey(key);
                }
            });
        }
        findViewById(R.id.tv_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pass != null) {
                    pass.outfo();
                }
            }
        });
        findViewById(R.id.tv_pay_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pass != null) {
                    pass.forgetPwd();
                }
            }
        });
    }

    private TextView addCell(LinearLayout parent, String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(20);
        tv.setTextColor(Color.BLACK);
        tv.setText(text);
        // Zero width with weight 1 shares each row equally among its cells.
        parent.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private void pressKey(String key) {
        if (key.equals("删除")) {
            if (strPassword.length() > 0) {
                strPassword = strPassword.substring(0, strPassword.length() - 1);
            }
        } else if (!key.isEmpty() && strPassword.length() < tvList.length) {
            strPassword += key;
        }
        showBoxes();
        // Without a listener the entry is not cleared, so the six digits remain and any further
        // digits are ignored.
        if (strPassword.length() == tvList.length && pass != null) {
            // getStrPassword returns all six digits only while inputFinish runs; strPassword is
            // reset right after it returns.
            pass.inputFinish();
            strPassword = "";
            showBoxes();
        }
    }

    private void showBoxes() {
        for (int i = 0; i < tvList.length; i++) {
            tvList[i].setText(i < strPassword.length() ? "●" : "");
        }
    }

    public void setOnFinishInput(OnPasswordInputFinish pass) {
        this.pass = pass;
    }

    public String getStrPassword() {
        return strPassword;
    }
}
