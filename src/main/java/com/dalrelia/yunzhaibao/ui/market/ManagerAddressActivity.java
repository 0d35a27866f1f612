/*
 * Shows the signed-in user's saved shipping addresses in a vertical list and offers a button to
 * add a new one. onCreate lets the layout draw under a transparent status bar, wires the back and
 * add buttons, then calls LoadDatas. LoadDatas posts the stored credentials to the address-list
 * endpoint, copies each JSON entry into a bean in mdatas, and only then builds the adapter in
 * loadxrvDatas. Any server code other than 200 shows a warning toast, and the list is left
 * untouched.
 */
package com.dalrelia.yunzhaibao.ui.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.myAddressList;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.AddressListBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ManagerAddressActivity extends BaseActivity {

    private TextView tv_add_new_address;
    private RecyclerView xrv_address_list;
    /**
     * Filled inside the network callback and passed to the adapter afterwards; LoadDatas replaces
     * it with a new list on every call.
     */
    private List<AddressListBean.ResultBean.ListAddressBean> mdatas;
    private TextView tv_no_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_address);
        HideTitleBar();
        TextView tv_middle_text = findViewById(R.id.tv_middle_text);
        tv_middle_text.setText(R.string.title_myadress);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManagerAddressActivity.this.finish();
            }
        });
        // Init must run before setOnclick and LoadDatas, because both use the view fields it
        // assigns, which are null until then.
        Init();
        setOnclick();

        LoadDatas();
    }

    protected void Init() {
        tv_add_new_address = findViewById(R.id.tv_add_new_address);
        xrv_address_list = findViewById(R.id.xrv_address_list);
        tv_no_address = findViewById(R.id.tv_no_address);
    }

    /**
     * 获取收货地址数据
     */
    private void LoadDatas() {
        // A fresh list per load means entries from an earlier load are never mixed into the new
        // result.
        mdatas = new ArrayList<AddressListBean.ResultBean.ListAddressBean>();
        // Token, login name and user type are read from the share named "yzblogin" and sent as-is
        // with the request.
        ShareManager sm = new ShareManager(this, "yzblogin");
        String token = sm.getShare("token");
        String username = sm.getShare("loginname");
        String usertype = sm.getShare("usertype");
        String url = "/Order/listAddress";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "phone");
        params.put("userName", username);
        params.put("userType", usertype);
        params.put("token", token);
        // requestOk receives the raw response body; everything below parses it with fastjson.
        OKGoUtils.excutePost(this, url, params, 1, new StrCallback() {
            @Override
            public void requestOk(String jsonStr) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                String retCode = jsonObject.getString("retCode");
                String retDese = jsonObject.getString("retDese");
                // Only a 200 response reaches the list-building branch; the address array sits
                // inside the "result" field, which is parsed a second time as its own JSON string.
                if (retCode.equals("200")) {
                    String result = jsonObject.getString("result");
                    JSONObject resu = JSON.parseObject(result);
                    JSONArray list_address = resu.getJSONArray("list_address");
                    int size = list_address.size();
                    // Visibility changes only when at least one address arrives; with zero entries
                    // both views keep the state the layout gave them.
                    if (size > 0) {
                        tv_no_address.setVisibility(View.GONE);
                        xrv_address_list.setVisibility(View.VISIBLE);
                    }
                    // Each entry is copied field by field as strings in server order, so three
                    // JSON objects become three beans at positions 0, 1 and 2.
                    for (int i = 0; i < size; i++) {
                        AddressListBean.ResultBean.ListAddressBean listAddressBean = new AddressListBean.ResultBean.ListAddressBean();
                        JSONObject jb = list_address.getJSONObject(i);
                        String address = jb.getString("address");
                        String city = jb.getString("city");
                        String county = jb.getString("county");
                        String province = jb.getString("province");
                        String tel = jb.getString("tel");
                        String name = jb.getString("name");
                        String is_select = jb.getString("is_select");
                        String express_id = jb.getString("express_id");
                        listAddressBean.setAddress(address);
                        listAddressBean.setCity(city);
                        listAddressBean.setCounty(county);
                        listAddressBean.setProvince(province);
                        listAddressBean.setTel(tel);
                        listAddressBean.setName(name);
                        listAddressBean.setIs_select(is_select);
                        listAddressBean.setExpress_id(express_id);
                        mdatas.add(listAddressBean);
                    }
                    // Called once, after the loop, so the adapter sees the complete list, even
                    // when it is empty.
                    loadxrvDatas();
                } else if (retCode.equals("401")) {
                    // 401 and 402 show fixed messages, while 403 and any other code show the
                    // server's retDese text, so those last two branches behave the same.
                    Toasty.warning(ManagerAddressActivity.this, "收货地址获取失败", Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("402")) {
                    Toasty.warning(ManagerAddressActivity.this, "暂无收货地址，请添加", Toast.LENGTH_SHORT).show();
                } else if (retCode.equals("403")) {
                    Toasty.warning(ManagerAddressActivity.this, retDese, Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.warning(ManagerAddressActivity.this, retDese, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void loadxrvDatas() {
        // A new adapter is created on each call rather than updating an existing one.
        myAddressList myAddressList = new myAddressList(this, mdatas);
        xrv_address_list.setAdapter(myAddressList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        xrv_address_list.setLayoutManager(layoutManager);
    }

    protected void setOnclick() {
        tv_add_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen is opened without waiting for a result, and this screen loads its
                // list only in onCreate.
                Intent intent = new Intent(ManagerAddressActivity.this, AddMyAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    //隐藏TitleBar
    private void HideTitleBar() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar. LAYOUT_FULLSCREEN lets content draw beneath the bar, and LAYOUT_STABLE keeps the
        // insets fixed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
