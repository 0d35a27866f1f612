/*
 * Lets a merchant list a new item by sending the form's name, description, category and pricing
 * mode to /Goods/addGoods along with the stored login session. sendGoods checks the two text
 * fields and builds the request. On retCode "200" it opens SendGoodsAccessActivity with the
 * server's result and the pricing mode, then closes this form. On any other code it toasts the
 * server's message and keeps the form.
 */
package com.dalrelia.yunzhaibao.ui.mine.mymarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import java.util.HashMap;

import es.dmoral.toasty.Toasty;

/**
 * 商家发布商品：名称、描述、分类和价格方式，成功后到SendGoodsAccessActivity添加属性
 */
public class SendGoodsActivity extends BaseActivity {
    //分类顺序即分类编号1..9
    private String[] mTypes = new String[]{"房产/固资", "电器/家电", "汽车/出行", "百货/日用", "服装/家纺",
            "酒水/食品", "珠宝/手表", "娱乐/休闲", "服务/其他"};
    private EditText et_goods_name;
    private EditText et_goods_description;
    private Spinner sp_goods_type;
    private RadioButton rb_debt_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_goods);
        ((TextView) findViewById(R.id.tv_middle_text)).setText(R.string.title_sendgoods);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sysutils.HideTitleBar(getWindow());
        et_goods_name = findViewById(R.id.et_goods_name);
        et_goods_description = findViewById(R.id.et_goods_description);
        sp_goods_type = findViewById(R.id.sp_goods_type);
        // The spinner lists mTypes in array order, so its selected position maps directly to a
        // category number.
        sp_goods_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, mTypes));
        rb_debt_price = findViewById(R.id.rb_debt_price);
        findViewById(R.id.tv_send_goods_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGoods();
            }
        });
    }

    private void sendGoods() {
        String name = et_goods_name.getText().toString();
        String description = et_goods_description.getText().toString();
        // Only emptiness is checked, so a single space passes as a name or a description.
        if (name.length() < 1) {
            Toasty.normal(this, "商品名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (description.length() < 1) {
            Toasty.normal(this, "商品描述不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The pricing mode is sent and forwarded as its display text: the checked debt-price radio
        // gives 债权抵扣, anything else gives 一口价. It is final so the callback can pass it on.
        final String priceType = rb_debt_price.isChecked() ? "债权抵扣" : "一口价";
        // The session is read from the "yzblogin" preferences under the same keys the other
        // screens use.
        ShareManager shareOut = new ShareManager(this, "yzblogin");
        HashMap<String, String> hm = new HashMap<>();
        hm.put("type", "phone");
        hm.put("userName", shareOut.getShare("loginname"));
        hm.put("userType", shareOut.getShare("usertype"));
        hm.put("token", shareOut.getShare("token"));
        hm.put("goodsName", name);
        hm.put("goodsDescription", description);
        // Positions start at 0 and category numbers at 1, so the third entry, 汽车/出行, is sent as
        // "3".
        hm.put("goodsType", String.valueOf(sp_goods_type.getSelectedItemPosition() + 1));
        hm.put("priceType", priceType);
        OKGoUtils.excutePost(this, "/Goods/addGoods", hm, 1, new StrCallback() {
            @Override
            public void requestOk(String s) {
                JSONObject obj = JSON.parseObject(s);
                // Any code other than "200" is treated as a failure and shows retDese.
                if (obj.getString("retCode").equals("200")) {
                    //新商品的id和价格方式交给添加属性页
                    Intent intent = new Intent(SendGoodsActivity.this, SendGoodsAccessActivity.class);
                    intent.putExtra("result", obj.getString("result"));
                    intent.putExtra("priceType", priceType);
                    startActivity(intent);
                    // Because the form closes here, Back from the attribute page does not return
                    // to an item that was already submitted.
                    finish();
                } else {
                    Toasty.normal(SendGoodsActivity.this, obj.getString("retDese"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
