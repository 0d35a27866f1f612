/*
 * Order confirmation step for a debt transfer. It rebuilds a powerTransferBean from the string
 * extras that BondInfoActivity sends, fills the order summary and shows the first agreement image.
 * The submit button posts "/Transfer/transferOrder" and, on success, opens BondPayActivity with
 * the order number and price that the server returned. In onCreate, getDatas has to run before
 * InitView, because InitView reads ptfb.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondPayActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class BondOrderActivity extends BaseActivity {

    private UserSessionInfoBean uinfo;
    /**
     * Built only from intent extras in getDatas; nothing on this screen reloads it from the
     * network.
     */
    public powerTransferBean ptfb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_order);
        TextView tv= findViewById(R.id.tv_middle_text);
        tv.setText("订单确认");
        ImageView back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sysutils.HideTitleBar(getWindow());
        GetUserSession();
        getDatas();
        InitView();
    }

    private void InitView() {

        TextView deb_name=findViewById(R.id.tv_deb_name);
        TextView deb_tel=findViewById(R.id.tv_deb_tel);
        ImageView bond_img=findViewById(R.id.iv_ageement_image);
        TextView bond_sn=findViewById(R.id.tv_bond_sn);
        TextView deb_city=findViewById(R.id.tv_deb_city1);
        TextView amount=findViewById(R.id.tv_amount);
        TextView price=findViewById(R.id.tv_price);
        TextView all_amount=findViewById(R.id.tv_all_amount);
        TextView all_price=findViewById(R.id.tv_all_price);

        TextView commit_order=findViewById(R.id.tv_commit_order);
        TextView bond_title=findViewById(R.id.tv_bond_name);


        deb_name.setText(ptfb.getDebtorName());
        // mask the middle digits of the debtor's phone number
        if(ptfb.getDebtorTel().length()>10){
            deb_tel.setText(sysutils.Strreplace(ptfb.getDebtorTel(),2,9));
        }
        else{
            deb_tel.setText("");
        }

        bond_sn.setText(ptfb.getPowerSn());
        // The unit price and both total fields show the transfer price; only the amount field
        // shows the face amount.
        price.setText(sysutils.StringFormatTwo(ptfb.getTransferPrice()));
        all_amount.setText(sysutils.StringFormatTwo(ptfb.getTransferPrice()));

        amount.setText(sysutils.StringFormatTwo(ptfb.getAmount()));
        all_price.setText(sysutils.StringFormatTwo(ptfb.getTransferPrice()));
        // Shows the city in brackets, e.g. a city value X appears as "(X)".
        deb_city.setText("("+ptfb.getDebtorCity()+")");
        bond_title.setText(ptfb.getPowerName());

        commit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateBondOrder();
            }
        });

        // The agreement is a JSON array text. Only its first element's "url" is loaded, with the
        // noimg picture on load failure; an empty array leaves the image view as laid out.
        JSONArray array = JSONArray.parseArray(ptfb.getAgreement());

        if(array!=null&&array.size()>0){
            JSONObject obj=array.getJSONObject(0);
            Glide.with(this).load(obj.getString("url")).error(R.mipmap.noimg).into(bond_img);
        }




    }

    /**
     * Amount and price pass through Double.parseDouble and the id through Integer.parseInt. A
     * missing or non-numeric extra therefore throws here, before any view is filled.
     */
    private void getDatas() {
        Intent it=getIntent();
        if(it!=null){
            ptfb=new powerTransferBean();
            ptfb.setDebtorName(it.getStringExtra("deb_name"));
            ptfb.setDebtorTel(it.getStringExtra("deb_tel"));
            ptfb.setDebtorCity(it.getStringExtra("deb_city"));
            ptfb.setPowerName(it.getStringExtra("powername"));
            ptfb.setAgreement(it.getStringExtra("powerimg"));

            ptfb.setAmount(Double.parseDouble(it.getStringExtra("amount")));
            ptfb.setTransferPrice(Double.parseDouble(it.getStringExtra("price")));
            ptfb.setPowerSn(it.getStringExtra("sn"));
            ptfb.setId(Integer.parseInt(it.getStringExtra("id")));
        }
        else {
            finish();
        }

    }

    /**
     * Same session check as the detail screen: an empty "Userid" sends the user to LoginActivity
     * and finishes this screen.
     */
    protected void GetUserSession() {

        uinfo=new UserSessionInfoBean();
        ShareManager shareManager = new ShareManager(this, "yzblogin");
        if(!shareManager.getShare("Userid").equals("")){
            uinfo.setLoginName(shareManager.getShare("loginname"));
            uinfo.setUserType(shareManager.getShare("usertype"));
            uinfo.setToken(shareManager.getShare("token"));
        }
        else {
            Toasty.normal(this, "登录失效", Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Posts the listing id with the session credentials, a fixed city value and deviceType "2".
     * Success opens the payment screen without closing this one; failure shows "retDese" and keeps
     * the screen open, unlike the detail screen, which closes.
     */
    private void CreateBondOrder(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", uinfo.getLoginName());
        params.put("token", uinfo.getToken());
        params.put("userType", uinfo.getUserType());
        params.put("powerId", String.valueOf(ptfb.getId()));
        params.put("city","郑州");
        params.put("deviceType", "2");
        OKGoUtils.excutePost(this, "/Transfer/transferOrder", params, 1, new StrCallback() {
            @Override
            public void requestOk(String s) {
                JSONObject jobj = JSON.parseObject(s);
                String retcode = jobj.getString("retCode");
                if (retcode.equals("200")) {
                    JSONObject jobj2 = jobj.getJSONObject("result");
                    Intent it=new Intent(BondOrderActivity.this, BondPayActivity.class);
                    it.putExtra("order_sn",jobj2.getString("order_sn"));
                    // The price for payment comes from the server's reply, not from the locally
                    // parsed bean.
                    it.putExtra("transfer_price",jobj2.getString("transfer_price"));
                    startActivity(it);

                }
                else{
                    Toasty.normal(BondOrderActivity.this,jobj.getString("retDese"),Toast.LENGTH_SHORT).show();
                }


            }
        });

    }
}
