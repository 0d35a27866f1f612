/*
 * Shows customer-service contact details loaded from the server, and a dialog with the phone
 * number when the contact row is tapped. initView wires the views and then posts the login name,
 * user type and token stored in the "yzblogin" preferences to "/Index/serviceTel". A reply with
 * code "200" fills the name, phone and time fields and stores the number in tel. The dialog reads
 * tel only when tapped, so a tap before the reply arrives shows an empty number.
 */
package com.dalrelia.yunzhaibao.ui.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import java.util.HashMap;

public class ContactServiceActivity extends BaseActivity {

    private View viewContact;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvTel;
    private TextView tvWeekTime;
    private TextView tvDayTime;
    /**
     * Starts empty and is replaced by the server's number; the contact dialog reads it at tap
     * time, not at setup.
     */
    String tel="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_service);
        initView();
    }

    protected void initView() {
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.tv_middle_text);
        tvTitle.setText("联系客服");
        tvName = findViewById(R.id.tv1);
        tvTel = findViewById(R.id.tv2);
        tvWeekTime = findViewById(R.id.tv3);
        tvDayTime = findViewById(R.id.tv4);
        viewContact = findViewById(R.id.view_contact);
        viewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only displays the number; its button has an empty handler, so
                // pressing it just closes the dialog.
                AlertDialog.Builder  builder = new AlertDialog.Builder(ContactServiceActivity.this);
                builder.setTitle("您好!");
                builder.setMessage("请拨打此客服电话!\n电话号码: " +tel);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                builder.create().show();
            }
        });
        // The stored login values below come from the preferences named "yzblogin".
        ShareManager manager=new ShareManager(this,"yzblogin");
        HashMap<String,String> paramsmap = new HashMap<>();
        // The request is fixed to the "phone" contact type.
        paramsmap.put("type","phone");
        paramsmap.put("userName",manager.getShare("loginname"));
        paramsmap.put("userType",manager.getShare("usertype"));
        paramsmap.put("token",manager.getShare("token"));
        final String path = "/Index/serviceTel";
        OKGoUtils.excutePost(this, path, paramsmap, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                JSONObject totaljson = JSON.parseObject(result);
                // Compared as text; fastjson's getString gives a numeric 200 as "200", so both
                // forms match. Any other code leaves the layout's texts and an empty tel.
                String retCode = totaljson.getString("retCode");
                if(retCode.equals("200")){
                    JSONObject result_json=totaljson.getJSONObject("result");
                    String name=result_json.getString("name");
                    // Stored in the field as well as shown, so later dialogs show the loaded
                    // number.
                    tel=result_json.getString("tel");
                    String week_time=result_json.getString("week_time");
                    String day_time=result_json.getString("day_time");
                    tvName.setText(name);
                    tvTel.setText(tel);
                    tvWeekTime.setText(week_time);
                    tvDayTime.setText(day_time);
                }
            }
        });
    }

}
