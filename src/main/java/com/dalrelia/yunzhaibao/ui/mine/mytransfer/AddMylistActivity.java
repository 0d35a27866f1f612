/*
 * Shows the logged-in user's published transfer listings in a vertical list and offers links to
 * publishing a new listing and to the other bottom tabs. onCreate first reads the saved login from
 * the "yzblogin" preferences; without a user id it opens LoginActivity and finishes before any
 * request is made. Otherwise InitDatas posts the stored credentials to "/Transfer/powerList" and
 * turns each returned record into a powerTransferBean in mlist. Only after that does it build the
 * adapter over the list and the session. The back key must be pressed twice within three seconds
 * to close the screen.
 */
package com.dalrelia.yunzhaibao.ui.mine.mytransfer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.adapter.Bond_Add_My_listAdapter;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.pojo.UserSessionInfoBean;
import com.dalrelia.yunzhaibao.pojo.powerTransferBean;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.purchase.BuyInfomaitionHomeActivity;
import com.dalrelia.yunzhaibao.ui.transfer.BondTransactionHomeActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddMylistActivity extends BaseActivity{
    private RecyclerView mRecyclerView;
    /**
     * Filled from the powerList response and handed to the adapter; it is created in InitView, so
     * InitView must run before InitDatas.
     */
    private List<powerTransferBean> mlist;

    private UserSessionInfoBean uinfo;
    /**
     * Copied from the saved login in GetUserSession and sent as userName, userType and token with
     * the list request; they stay null when no login is saved.
     */
    private String loginname;
    private String usertype;
    private String token;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mylist);

        InitTitle();
        HideTitleBar();
        InitView();
        // Must come before InitDatas, which reads loginname, usertype and token; when no login is
        // saved it calls finish(), and the isFinishing check below then skips the network request.
        GetUserSession();
        if (isFinishing()) return;
        InitDatas();
    }

    private void InitView() {
        mRecyclerView = findViewById(R.id.rcv_mylist);
        mlist = new ArrayList<powerTransferBean>();


    }

    /**
     * Builds a new adapter over mlist, the session and the window, and attaches it with a vertical
     * LinearLayoutManager; it is called only after the whole response has been added to mlist.
     */
    private void recyclerviewset() {
        Bond_Add_My_listAdapter adapter = new Bond_Add_My_listAdapter(this,mlist,uinfo,getWindow());
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void InitDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type","phone");
        params.put("userName",loginname);
        params.put("token",token);
        params.put("userType",usertype);
        // The request carries type "phone" and the saved credentials; the callback gets the raw
        // response text and parses it with fastjson.
        OKGoUtils.excutePost(this, "/Transfer/powerList", params, 1,
                new StrCallback() {
                    @Override
                    public void requestOk(String retDoc) {
                        JSONObject jobj = JSON.parseObject(retDoc);
                        String code = jobj.getString("retCode");
                        // Only retCode "200" counts as success; any other code shows the server's
                        // retDese text, and the list stays empty.
                        if(code.equals("200")){
                            JSONArray data = jobj.getJSONArray("result");
                            for(int index = 0;index < data.size();index++){
                                // Each array element is written back to JSON text and parsed again
                                // to get a JSONObject for the record.
                                JSONObject js = JSON.parseObject(data.getString(index));
                                // amount and transfer_price arrive as strings and go through
                                // Double.parseDouble, so "1500.00" becomes 1500.0; sale_state goes
                                // through Integer.parseInt; a non-numeric value throws
                                // NumberFormatException inside the callback.
                                powerTransferBean myitem = new powerTransferBean();
                                //设置金额
                                myitem.setAmount(Double.parseDouble(js.getString("amount")));
                                //设置债权编号
                                myitem.setPowerSn(js.getString("power_sn"));
                                //设置id
                                myitem.setId(js.getIntValue("power_id"));
                                //设置状态
                                myitem.setSaleState(Integer.parseInt(js.getString("sale_state")));
                                //设置价格
                                myitem.setTransferPrice(Double.parseDouble(js.getString("transfer_price")));
                                //设置图片
                                JSONArray jsonArray = js.getJSONArray("agreement");
                                // Only the first entry of the agreement array supplies the cover
                                // image URL; an empty array leaves the cover unset.
                                if(jsonArray.size()>0){
                                    JSONObject jobj1 = JSON.parseObject(jsonArray.getString(0));
                                    myitem.setCoverAgreement(jobj1.getString("url"));
                                }
                                mlist.add(myitem);
                            }
                            // Runs once after the loop, so an empty result array still attaches an
                            // adapter, over an empty list.
                            recyclerviewset();
                        }else{
                            Toasty.normal(AddMylistActivity.this,jobj.getString("retDese"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    //用户登录信息类
    protected void GetUserSession() {
        // An empty saved Userid means no login. With one, the saved name, type and token fill both
        // the fields that InitDatas reads and uinfo, which is passed to the adapter.
        uinfo = new UserSessionInfoBean();
        ShareManager manager = new ShareManager(this,"yzblogin");
        String userid = manager.getShare("Userid");
        if(!userid.equals("")){
            loginname = manager.getShare("loginname");
            usertype = manager.getShare("usertype");
            token = manager.getShare("token");
            uinfo.setLoginName(loginname);
            uinfo.setUserType(usertype);
            uinfo.setToken(token);
            uinfo.setUid(userid);
        }else{
            // Without a login the screen opens LoginActivity and finishes itself; onCreate checks
            // isFinishing to stop there.
            Toasty.normal(this,"登录失效",Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }

    }


    //标题栏
    protected void InitTitle() {
        // 返回键
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.GONE);

        TextView tv_title_left_text = findViewById(R.id.tv_title_left_text);
        TextView tv_title_right_text = findViewById(R.id.tv_title_right_text);

        tv_title_left_text.setText("发布新债权");
        tv_title_right_text.setText("我发布的");
        // The left title text opens AddActivity and finishes this screen, so this screen is not
        // kept beneath the new one.
        tv_title_left_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMylistActivity.this, AddActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
    //写一个方法用来设置状态栏透明
    private void HideTitleBar(){
        // Below Android 5.0 nothing changes. From 5.0 on, the layout is drawn under the status
        // bar, LAYOUT_STABLE keeps the insets fixed, and the status bar is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    //tab页面导航
    @Override
    protected void Bottonclick() {

        // Marks the home tab as selected; the other tabs get click listeners below.
        RadioButton rb_home = findViewById(R.id.rb_home);
        rb_home.setChecked(true);

        RadioButton rb_mine = findViewById(R.id.rb_mine);
        // Each tab reads the login from the preferences again on every click, so a login or logout
        // after onCreate is taken into account. Without a login it shows a warning and opens
        // LoginActivity, and this screen stays open.
        rb_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录成功
                String userid = new ShareManager(AddMylistActivity.this, "yzblogin").getShare("Userid");
                if (!userid.equals("")) {

                    Intent intent = new Intent(AddMylistActivity.this, MyhomeActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(AddMylistActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddMylistActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        RadioButton rb_travel = findViewById(R.id.rb_travel);
        rb_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录成功
                String userid = new ShareManager(AddMylistActivity.this, "yzblogin").getShare("Userid");
                if (!userid.equals("")) {

                    Intent intent = new Intent(AddMylistActivity.this, BondTransactionHomeActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(AddMylistActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddMylistActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        RadioButton rb_service = findViewById(R.id.rb_service);
        rb_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否登录成功
                String userid = new ShareManager(AddMylistActivity.this, "yzblogin").getShare("Userid");
                if (!userid.equals("")) {
                    Intent intent = new Intent(AddMylistActivity.this, BuyInfomaitionHomeActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(AddMylistActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddMylistActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        RadioButton rb_baoguang = findViewById(R.id.rb_baoguang);
        rb_baoguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //判断是否登录成功
                String userid = new ShareManager(AddMylistActivity.this, "yzblogin").getShare("Userid");
                if (!userid.equals("")) {
                    Intent intent = new Intent(AddMylistActivity.this, NewsActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(AddMylistActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(AddMylistActivity.this, LoginActivity.class);
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * True while the three-second window after a first back press is open.
     */
    private boolean mIsExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press shows a hint, sets mIsExit and schedules a reset after 3000 ms; a
        // second press inside that window finishes the activity. Returning true consumes the key,
        // so the default back handling does not also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The Handler is created on the main thread, where onKeyDown runs, so the reset
                // runs on the same thread that reads the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 3000);
            }
            return true;
        } else {
            // All other keys go to the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }
}
