/*
 * Follows a successful goods upload and lets the seller add attribute (SKU) entries for that
 * goods. The goods id comes from the "result" extra and the pricing mode from the "priceType"
 * extra. Tapping tv_add opens a popup form whose price rows depend on the mode. Its commit button
 * copies the inputs into fields, validates them with checkinput, and posts them with the
 * "yzblogin" login values to /Goods/addSku. On a "200" reply it shows a toast, opens
 * GoodsMyListActivity and closes the popup, whose dismiss listener restores the dimmed window.
 * tv_add_OK opens the goods list directly.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

public class SendGoodsAccessActivity extends BaseActivity {
    private TextView tv_add;
    private TextView tv_add_OK;
    /**
     * Id of the goods the new attributes belong to, read from the "result" extra and sent as
     * goodsId.
     */
    private String goodsid;
    /**
     * This field and the ones below it through goodsMarketPrice are overwritten from the form on
     * each commit tap, then read by checkinput and by the request.
     */
    private String goodsVersion;
    private String goodsColor;
    private String goodsSpec;
    private String goodsStock;
    private String goodsPrice;
    private String goodsCostPrice;
    private String goodsMarketPrice;
    /**
     * Pricing mode: "一口价" uses a single price field, "债权抵扣" uses cost and market price fields, and
     * any other value skips price validation.
     */
    private String pricetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_goods_access);
        ((TextView) findViewById(R.id.tv_middle_text)).setText(R.string.title_sendgoodssuccess);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        HideTitleBar();
        goodsid = getIntent().getStringExtra("result");
        tv_add = findViewById(R.id.tv_add);
        tv_add_OK = findViewById(R.id.tv_add_OK);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
        tv_add_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the goods list without finishing this screen, so back returns here.
                Intent intent = new Intent(SendGoodsAccessActivity.this, GoodsMyListActivity.class);
                startActivity(intent);
            }
        });
        // This default is replaced by the priceType extra whenever getIntent returns an intent.
        pricetype="一口价";
        Intent intent=getIntent();
        if (intent!=null){
            pricetype=intent.getStringExtra("priceType");
        }
    }

    /**
     * Builds a new form view and popup on each call, so values typed into an earlier popup are not
     * carried over.
     */
    private void showPopupWindow() {
        View view = View.inflate(this, R.layout.layout_goods_shuxing, null);
        final EditText et_good_xh = view.findViewById(R.id.et_good_xh);
        final EditText et_good_ys = view.findViewById(R.id.et_good_ys);
        final EditText et_good_gg = view.findViewById(R.id.et_good_gg);
        final EditText et_good_jg = view.findViewById(R.id.et_good_jg);
        final EditText et_good_kc = view.findViewById(R.id.et_good_kc);
        final EditText et_good_cbjg = view.findViewById(R.id.et_good_cbjg);
        final EditText et_good_scjg = view.findViewById(R.id.et_good_scjg);
        // For 债权抵扣, the single-price row is hidden and the cost and market price rows are shown;
        // other modes keep the layout's default visibility.
        if (pricetype.equals("债权抵扣")){
            LinearLayout ll_jg=view.findViewById(R.id.ll_jg);
            LinearLayout ll_cbjg=view.findViewById(R.id.ll_cbjg);
            LinearLayout ll_scjg=view.findViewById(R.id.ll_scjg);
            ll_jg.setVisibility(View.GONE);
            ll_cbjg.setVisibility(View.VISIBLE);
            ll_scjg.setVisibility(View.VISIBLE);
        }

        final TextView commitButton = view.findViewById(R.id.tv_commit);
        int width = view.getWidth();
        int height = view.getHeight();
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // The popup must be focusable for its EditTexts to take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);//设置点击屏幕其它地方弹出框消失

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inputs are copied into fields first because checkinput reads those fields, not
                // the EditTexts.
                goodsVersion = et_good_xh.getText().toString();
                goodsColor = et_good_ys.getText().toString();
                goodsSpec = et_good_gg.getText().toString();
                goodsStock = et_good_kc.getText().toString();
                goodsPrice = et_good_jg.getText().toString();
                goodsCostPrice = et_good_cbjg.getText().toString();
                goodsMarketPrice = et_good_scjg.getText().toString();
                if (checkinput()) {
                    final ShareManager shareOut = new ShareManager(SendGoodsAccessActivity.this, "yzblogin");
                    String token = shareOut.getShare("token");
                    String loginname = shareOut.getShare("loginname");
                    String usertype = shareOut.getShare("usertype");
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("type", "phone");
                    hm.put("userName", loginname);
                    hm.put("userType", usertype);
                    hm.put("token", token);
                    hm.put("goodsId", goodsid);
                    hm.put("goodsVersion", goodsVersion);
                    hm.put("goodsColor", goodsColor);
                    hm.put("goodsSpec", goodsSpec);
                    hm.put("goodsStock", goodsStock);

                    // For 一口价, the single price is sent under goodsCostprice and no goodsPrice is
                    // sent; otherwise the cost price goes to goodsCostprice and the market price
                    // to goodsPrice.
                    if (pricetype.equals("一口价")){
                        hm.put("goodsCostprice", goodsPrice);
                    }else{
                        hm.put("goodsCostprice", goodsCostPrice);
                        hm.put("goodsPrice", goodsMarketPrice);
                    }

                    OKGoUtils.excutePost(SendGoodsAccessActivity.this, "/Goods/addSku", hm, 1, new StrCallback() {
                        @Override
                        public void requestOk(String response) {
                            JSONObject json = JSON.parseObject(response);
                            // A reply other than "200" does nothing here, so the popup stays open
                            // with the entered values.
                            if (json.getString("retCode").equals("200")) {
                                Toasty.success(SendGoodsAccessActivity.this, "属性添加完成", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SendGoodsAccessActivity.this, GoodsMyListActivity.class);
                                startActivity(intent);
                                // Dismissing fires the dismiss listener below, which returns the
                                // window alpha to 1.
                                popupWindow.dismiss();
                            }
                        }
                    });
                }

            }

        });
        // Restores full opacity whenever the popup closes, whether after a successful commit or by
        // a touch outside it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        //设置背景半透明
        backgroundAlpha(0.5f);
        //show的view,可任意指定，不会对定位造成影响
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 50);
    }

    //改变屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window: 0.5 while the popup is shown and 1 after it
        // closes. FLAG_DIM_BEHIND is added on every call and is not cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Checks model, spec and stock in that order, then the price fields for the current mode. Only
     * the first failing check shows a toast, and the result is true only when every applicable
     * check passes; color is never checked. For example, version "A1" with an empty spec shows the
     * spec toast and returns false.
     */
    protected boolean checkinput() {
        boolean valid = false;
        if (goodsVersion.length() < 1) {
            Toasty.normal(SendGoodsAccessActivity.this, "产品型号不能为空", Toast.LENGTH_SHORT).show();
        } else if (goodsSpec.length() < 1) {
            Toasty.normal(SendGoodsAccessActivity.this, "产品规格不能为空", Toast.LENGTH_SHORT).show();
        } else if (goodsStock.length() < 1) {
            Toasty.normal(SendGoodsAccessActivity.this, "库存不能为空", Toast.LENGTH_SHORT).show();
        } else {

            if (pricetype.equals("一口价")){
                if (goodsPrice.length() < 1) {
                    Toasty.normal(SendGoodsAccessActivity.this, "价格不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    valid = true;
                }
            }else if(pricetype.equals("债权抵扣")){
                // Both prices are required; if either is empty, one combined message is shown.
                if (goodsCostPrice.length()<1 || goodsMarketPrice.length()<1){
                    Toasty.normal(SendGoodsAccessActivity.this, "产品结算价和市场价不能为空", Toast.LENGTH_SHORT).show();
                }else{
                    valid = true;
                }
            }else{
                // Modes other than the two known ones pass without any price check.
                valid = true;
            }
        }


        return valid;

    }

    /**
     * Same window setup as in OrderInfoActivity: on API 21 and above, content is drawn under a
     * transparent status bar.
     */
    private void HideTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
