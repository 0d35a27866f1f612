/*
 * Lets a seller enter the courier company and tracking number for one order and submit them.
 * onCreate sets the title and back button, then InitView wires the confirm button to addExpress
 * and reads the order number from the starting intent. addExpress checks both text fields and adds
 * the token, login name and user type read from ShareManager under "yzblogin". It posts everything
 * to /Order/sendGoods and, on a "200" retCode, opens MySellListActivity.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

public class AddExpressActivity extends BaseActivity {
    private EditText et_send_message_gs;
    private EditText et_send_message_dh;
    private TextView tv_send_message_ok;
    /**
     * Order number from the "orderSn" intent extra, sent unchanged as the orderSn parameter on
     * every submit; null when the extra is absent.
     */
    private String orderSn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_express);
        HideTitleBar();
        TextView middleText = findViewById(R.id.tv_middle_text);
        middleText.setText(R.string.title_addexpress);
        ImageView backicon = findViewById(R.id.iv_back);
        backicon.setVisibility(View.VISIBLE);
        backicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        InitView();
    }


    private void InitView() {
        tv_send_message_ok = findViewById(R.id.tv_send_message_ok);
        tv_send_message_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               addExpress();
            }
        });
        et_send_message_gs=findViewById(R.id.et_send_message_gs);
        et_send_message_dh=findViewById(R.id.et_send_message_dh);
        Intent intent = getIntent();
        // Read once here, so every later tap of the confirm button reuses this stored value rather
        // than reading the intent again.
        orderSn = intent.getStringExtra("orderSn");

    }


    protected void addExpress() {
        String company=et_send_message_gs.getText().toString();
        String expressNum=et_send_message_dh.getText().toString();
        // Only emptiness is checked, not content, so text made only of spaces passes. Example:
        // company "  " with number "123" is posted as typed.
        if(expressNum.length()>0&&company.length()>0) {
            ShareManager shareManager = new ShareManager(AddExpressActivity.this, "yzblogin");
            String token = shareManager.getShare("token");
            //用户名
            String loginname = shareManager.getShare("loginname");
            String usertype = shareManager.getShare("usertype");
            Map<String, String> params = new HashMap<>();
            params.put("type", "phone");
            params.put("userName", loginname);
            params.put("userType", usertype);
            params.put("token", token);
            params.put("orderSn", orderSn);
            params.put("expressNum", expressNum);
            params.put("expressName", company);

            // The reply reaches requestOk as a string, which fastjson parses; only the "retCode"
            // value decides which branch runs.
            OKGoUtils.excutePost(AddExpressActivity.this, "/Order/sendGoods", params, 1, new StrCallback() {
                @Override
                public void requestOk(String response) {
                    JSONObject jsonObj = JSON.parseObject(response);
                    String retCode = jsonObj.getString("retCode");
                    if (retCode.equals("200")) {

                        Toasty.success(AddExpressActivity.this, "填写成功", Toast.LENGTH_SHORT).show();
                        // This activity is not finished here, so it stays in the back stack
                        // beneath MySellListActivity.
                        Intent intent = new Intent(AddExpressActivity.this, MySellListActivity.class);
                        AddExpressActivity.this.startActivity(intent);
                    } else {
                        Toasty.warning(AddExpressActivity.this, "填写失败，请稍候重试", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            });
        }else {
            // Reached when either field is empty; no request is sent in that case.
            Toasty.warning(AddExpressActivity.this, "快递公司与快递单号均不可为空，请注意填写完整", Toast.LENGTH_SHORT).show();
        }
    }

    private void HideTitleBar() {
        // setStatusBarColor exists only from API 21 (LOLLIPOP), so on older versions the window is
        // left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            //Lay the content out behind a transparent status bar.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
