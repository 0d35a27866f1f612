/*
 * Collects a new shipping address and posts it with the login values to /Order/addAddress. A
 * button click first copies every EditText into the string fields and checks them in a fixed
 * order. Only then does addAddress build the request from those fields. The server's retCode
 * decides the result: on success it opens the address list and closes the form. An expired login
 * sends the user to the login screen, and the other known failures only show a toast.
 */
package com.dalrelia.yunzhaibao.ui.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.RegexUtil;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class AddMyAddressActivity extends BaseActivity {

    private EditText et_add_address_user_name,et_add_address_user_number,et_add_address_detail;
    private EditText et_my_address_sheng,et_my_address_shi,et_my_address_xian,et_add_address_YB;
    private Button btn_add_new_address;

    /**
     * A snapshot of the form taken on each click; these are null until the first click, and
     * addAddress reads them rather than the EditTexts.
     */
    private String user_name,user_number,sheng,shi,xian,detail,yb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_address);
        HideTitleBar();
        //初始化顶部
        TextView tv_title=findViewById(R.id.tv_middle_text);
        tv_title.setText(R.string.title_AddmyAdree);
        ImageView iv_back=findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Init must run before setOnclick, because setOnclick uses btn_add_new_address, which is
        // only bound in Init.
        Init();
        setOnclick();
    }

    /**
     * 设置点击事件
     */
    private void setOnclick() {
        btn_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_name=et_add_address_user_name.getText().toString();
                user_number=et_add_address_user_number.getText().toString();
                sheng=et_my_address_sheng.getText().toString();
                shi=et_my_address_shi.getText().toString();
                xian=et_my_address_xian.getText().toString();
                detail=et_add_address_detail.getText().toString();
                yb=et_add_address_YB.getText().toString();
                // The checks are nested, so only the first failure shows a toast. The name needs
                // at least two characters, so "A" fails and "AB" passes. The phone must pass
                // RegexUtil.isMobile. Province, city, county and detail each need at least two
                // characters. The postal code yb is never checked and may be sent empty.
                if(user_name.length()>1){
                    if(RegexUtil.isMobile(user_number)){
                        if(sheng.length()>1&&shi.length()>1&&xian.length()>1&&detail.length()>1){
                            addAddress();
                        }else{
                            Toasty.normal(AddMyAddressActivity.this,"请输入省市县地址",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toasty.normal(AddMyAddressActivity.this,"请输入收货电话",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toasty.normal(AddMyAddressActivity.this,"请输入收货人",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化
     */
    private void Init() {
        et_add_address_user_name=findViewById(R.id.et_add_address_user_name);
        et_add_address_user_number=findViewById(R.id.et_add_address_user_number);
        et_my_address_sheng=findViewById(R.id.et_my_address_sheng);
        et_my_address_shi=findViewById(R.id.et_my_address_shi);
        et_my_address_xian=findViewById(R.id.et_my_address_xian);
        et_add_address_detail=findViewById(R.id.et_add_address_detail);
        et_add_address_YB=findViewById(R.id.et_add_address_YB);
        btn_add_new_address=findViewById(R.id.btn_add_new_address);
    }

    /**
     * 提交收货地址
     */
    private void addAddress() {
        //用户登录信息
        ShareManager manager = new ShareManager(this, "yzblogin");//登录时保存的字符串
        // The login values are read at submit time, so whatever the "yzblogin" store holds at that
        // moment is sent.
        String token=manager.getShare("token");//token
        String loginName=manager.getShare("loginname");//用户名
        String userType=manager.getShare("usertype");//userType
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName",loginName);
        map.put("userType",userType);
        map.put("token",token);
        // The form values map to the server keys name, tel, province, city, county, address and
        // code.
        map.put("name",user_name);
        map.put("tel",user_number);
        map.put("province",sheng);
        map.put("city",shi);
        map.put("county",xian);
        map.put("address",detail);
        map.put("code",yb);
        OKGoUtils.excutePost(AddMyAddressActivity.this,"/Order/addAddress", map, 1, new StrCallback() {
            @Override
            public void requestOk(String result) {
                //获取结果
                JSONObject jsonResult = JSON.parseObject(result);
                String retCode = jsonResult.getString("retCode");
                // On "200" the address list opens and finish() removes this form, so pressing back
                // does not return to a filled-in form.
                if (retCode.equals("200")) {
                    Toasty.success(AddMyAddressActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddMyAddressActivity.this, ManagerAddressActivity.class);
                    startActivity(intent);
                    finish();
                } else if (retCode.equals("401")) {

                    Toasty.error(AddMyAddressActivity.this,"添加失败，请一会重试",Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("404")) {
                    Toasty.error(AddMyAddressActivity.this,"该收货地址已存在，请勿重复添加",Toast.LENGTH_SHORT).show();

                }else if (retCode.equals("409")) {
                    Toasty.error(AddMyAddressActivity.this,"登录失效，请重新登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddMyAddressActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });


    }


    /**
     * 隐藏标题栏
     */
    private void HideTitleBar() {
        // On API 21 and above, draws under a transparent status bar; on earlier versions nothing
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
