/*
 * Shows the signed-in user's profile page. It fills the avatar, nickname and account text from the
 * "yzblogin" ShareManager store, wires each entry tile and bottom-navigation button to another
 * activity, and checks the session with the server. onCreate binds views through initUserView
 * before init, because init attaches listeners to view fields that initUserView looks up. When a
 * stored Userid exists, Getbalance posts to /Power/checkMe and, on success, getUserInfo refreshes
 * the merchant status held in userStatus. The click handlers read usertype and userStatus at click
 * time to decide whether a merchant-only screen opens or a toast explains why not.
 */
package com.dalrelia.yunzhaibao.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.OKGoUtils;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.common.utils.StrCallback;
import com.dalrelia.yunzhaibao.common.utils.sysutils;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.activication.DebtHomeActivity;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.MySellListActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.MyorderActivity;
import com.dalrelia.yunzhaibao.ui.mine.mymarket.SendGoodsActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondBuyListActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.BondSellListActivity;
import com.dalrelia.yunzhaibao.ui.mine.wallet.MyPropertyActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.setting.AboutsActivity;
import com.dalrelia.yunzhaibao.ui.setting.GlobalSetActivity;
import com.dalrelia.yunzhaibao.ui.transfer.FourthActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 个人主页面
 */
public class MyhomeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_sell_reg;

    private ImageView iv_MyBuyOrder;//我的购买订单
    private ImageView iv_my_send_sell;//发布卖家产品
    private ImageView iv_myselllist;//我的卖单列表

    private ImageView iv_bond_add;//发布债券

    private CircleImageView civ_user_head_image; //用户头像
    private TextView tv_user_phone_show;    //用户账号
    private TextView tv_mine_nickName;  //用户昵称
    /**
     * Copied from the stored "usertype" on each initUserView call. "1" is the value every merchant
     * check in this class compares against, and this field is also the userType sent to
     * /Power/checkMe.
     */
    private String usertype;
    /**
     * The default is replaced by the stored "userstatus" in initUserView before any click can
     * happen. getUserInfo may then overwrite it with the server's user_status until the next
     * onResume reloads storage.
     */
    String userStatus = "4";//用户是否为商家，1:已是，2：审核，3：拒绝，4：未进行商家入驻
    /**
     * Created in onCreate before initUserView runs. All stored reads in this class go through it,
     * except the bottom-navigation handlers, which open their own store on each click.
     */
    private ShareManager sharemanage;//存储类

    private View viewAccount;//我的账户
    private View viewZhaiquan;//我的债权
    private View viewMarketIn;//市场入驻
    private View viewContact;//联系我们
    private View viewAbout;//关于我们
    private View viewMySell;//我的卖单
    private View viewYadang;

    private ImageView
            iv1, iv2, iv3, iv4, iv5;    //订单
    private TextView tvOrderRight;    //订单右侧  查看全部订单
    /**
     * True for three seconds after a first back press; onKeyDown finishes the activity only while
     * it is set.
     */
    private boolean mIsExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhome);

        // Applied in onCreate before the page is first shown, so the layout extends under the
        // transparent status bar.
        HideTitleBar();
        //设置
        ImageView iv_mine_setting = findViewById(R.id.iv_mine_setting);
        iv_mine_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mintent = new Intent(MyhomeActivity.this, GlobalSetActivity.class);
                startActivity(mintent);
            }
        });
        // Overrides the BaseActivity hook; here it marks the "mine" tab as checked and binds the
        // other four tabs.
        Bottonclick();

        sharemanage = new ShareManager(this, "yzblogin");
        // Read once here; an empty value means there is no login and decides below whether the
        // session check runs.
        String LoginUserId = sharemanage.getShare("Userid");
        // The three profile views must be found before initUserView, which writes into them
        // straight away.
        civ_user_head_image = findViewById(R.id.civ_user_head_image);
        tv_user_phone_show = findViewById(R.id.tv_user_phone_show);
        tv_mine_nickName = findViewById(R.id.tv_mine_nickName);
        //初始化用户头像,昵称,账号信息等
        initUserView();

        // init must come after initUserView because it sets listeners on viewAccount and the other
        // entry views that initUserView looks up; reversing the two calls would leave those fields
        // null when init uses them.
        init();
        // With a stored Userid, the server session is checked using the usertype field that
        // initUserView just loaded. Without one, LoginActivity is opened and this activity is not
        // finished, so it stays behind it on the back stack.
        if (!LoginUserId.equals("")) {
            Getbalance(
                    sharemanage.getShare("loginname"),
                    sharemanage.getShare("token"),
                    usertype);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 查询用户信息
     */
    private void getUserInfo() {
        // Sends the same four fields as the session check, but takes the user type straight from
        // storage rather than from the field. It is called only from Getbalance after
        // /Power/checkMe answers 200.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", sharemanage.getShare("loginname"));
        map.put("userType", sharemanage.getShare("usertype"));
        map.put("token", sharemanage.getShare("token"));
        OKGoUtils.excutePost(this, "/User/getUserInfo", map, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject jsonObject1 = JSON.parseObject(response);

                String retCode = jsonObject1.getString("retCode");
                // Only a 200 reply updates userStatus; any other code leaves the current value
                // unchanged and shows no message.
                if (retCode.equals("200")) {
                    JSONObject jsonObject = jsonObject1.getJSONObject("result");
                    // The server value replaces the one loaded from storage but is not written
                    // back, so the next initUserView, run from onResume, restores the stored
                    // "userstatus".
                    userStatus = jsonObject.getString("user_status");
                }
            }
        });
    }

    /**
     * 初始化用户头像,昵称,账号信息等
     */
    private void initUserView() {
        // Runs on every onCreate and onResume, so userStatus returns to the stored value each
        // time, discarding whatever getUserInfo set.
        userStatus = sharemanage.getShare("userstatus");//用户是否为商家，1:已是，2：审核，3：拒绝，4：未进行商家入驻
        String sUserAvatar = sharemanage.getShare("avatar");
        Glide.with(this).load(sUserAvatar).into(civ_user_head_image);// 加载用户头像

        String loginname = sharemanage.getShare("loginname");
        // Kept in a field because Getbalance and the merchant click handlers in init read it
        // later.
        usertype = sharemanage.getShare("usertype");
        String user_nicename = sharemanage.getShare("user_nicename");
        tv_mine_nickName.setText(user_nicename);
        // The stored login name passes through sysutils.Strreplace with the arguments 3 and 9
        // before it is displayed.
        tv_user_phone_show.setText(sysutils.Strreplace(loginname, 3, 9));

        // These lookups and listener registrations repeat on every onResume. setOnClickListener
        // replaces the previous listener, so handlers do not pile up.
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);

        iv5 = findViewById(R.id.iv5);
        tvOrderRight = findViewById(R.id.tv_order_right);//订单右侧
        tvOrderRight.setOnClickListener(this);

        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        /**
         * 我的账户等入口
         */
        viewAccount = findViewById(R.id.view_my_account);
        viewZhaiquan = findViewById(R.id.view_my_zhaiquan);
        viewMarketIn = findViewById(R.id.view_market_in);
        viewAbout = findViewById(R.id.view_about_us);
        viewContact = findViewById(R.id.view_contact);
        viewYadang = findViewById(R.id.view_yadang);
        viewMySell = findViewById(R.id.view_my_sell);
    }

    /**
     * The third parameter is sent as "userType". Inside this method its name shadows the
     * usertype field, so the field is neither read nor written here.
     */
    private void Getbalance(String loginName, String token, final String usertype) {

        // The usertype argument is the field as loaded by initUserView, so the check is only as
        // current as local storage.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "phone");
        map.put("userName", loginName);
        map.put("userType", usertype);
        map.put("token", token);
        OKGoUtils.excutePost(this, "/Power/checkMe", map, 1, new StrCallback() {
            @Override
            public void requestOk(String response) {
                JSONObject object = JSON.parseObject(response);
                String retCode = object.getString("retCode");

                // There are three outcomes. 200 continues to getUserInfo; 409 is treated as an
                // expired login and opens LoginActivity; every other code, for example 500, shows
                // a retry warning and opens MainHomeActivity. No branch finishes this activity.
                if (retCode.equals("200")) {
                    getUserInfo();
                } else if (retCode.equals("409")) {
                    Toasty.warning(MyhomeActivity.this, "登录失效", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyhomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(MyhomeActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyhomeActivity.this, MainHomeActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void init() {
        // Opens the buyer order list with no "type" extra, the same target the tv_order_right case
        // in onClick uses.
        iv_MyBuyOrder = findViewById(R.id.iv_MyBuyOrder);
        iv_MyBuyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, MyorderActivity.class);
                startActivity(intent);
            }
        });


        iv_my_send_sell = findViewById(R.id.iv_my_send_sell);
        iv_my_send_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values must be "1". For example, usertype "1" with userStatus "2" shows the
                // review toast. Usertype "0" with userStatus "1" fails the first test and matches
                // neither "2" nor "3", so it ends at the not-a-merchant toast.
                if (usertype.equals("1") && userStatus.equals("1")) {
                    Intent intent = new Intent(MyhomeActivity.this, SendGoodsActivity.class);
                    startActivity(intent);
                } else if (userStatus.equals("2")) {
                    Toast.makeText(MyhomeActivity.this, "您的商家请求还在审核中...", Toast.LENGTH_SHORT).show();
                } else if (userStatus.equals("3")) {
                    Toast.makeText(MyhomeActivity.this, "您的商家请求没有通过...", Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.normal(MyhomeActivity.this, "您还不是商家，请进行商家入驻操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_myselllist = findViewById(R.id.iv_myselllist);
        iv_myselllist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the viewMySell handler, this check looks at usertype alone, so a merchant
                // whose userStatus is "2" or "3" still reaches MySellListActivity.
                if (usertype.equals("1")) {
                    Intent intent = new Intent(MyhomeActivity.this, MySellListActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.normal(MyhomeActivity.this, "您还不是商家用户，还没有卖出产品", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_bond_add = findViewById(R.id.iv_bond_add);
        iv_bond_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, AddActivity.class);
                startActivity(intent);
            }
        });

        //市场入驻
        ll_sell_reg = findViewById(R.id.ll_sell_reg);
        ll_sell_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decided by usertype only; any other value, including an empty one, opens
                // SellRegActivity.
                if (usertype.equals("1")) {
                    Toasty.info(MyhomeActivity.this, "您已是商家", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(MyhomeActivity.this, SellRegActivity.class);
                    startActivity(intent);
                }
            }
        });

        ImageView iv_debt_buy = findViewById(R.id.iv_debt_buy);
        iv_debt_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, BondBuyListActivity.class);
                startActivity(intent);
            }
        });

        ImageView iv_debt_sell = findViewById(R.id.iv_debt_sell);
        iv_debt_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, BondSellListActivity.class);
                startActivity(intent);
            }
        });
//页面跳转
        viewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, MyPropertyActivity.class);
                startActivity(intent);

            }
        });

        viewZhaiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, DebtHomeActivity.class);
                startActivity(intent);
            }
        });

        viewMarketIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branch order decides the outcome. A usertype "1" user whose status is "3"
                // matches neither test and is sent to SellRegActivity to apply again. Any user
                // whose usertype is not "1" is sent there too, whatever their status, even "2".
                if (usertype.equals("1") && userStatus.equals("1")) {
                    Toasty.info(MyhomeActivity.this, "您已是商家", Toast.LENGTH_SHORT).show();
                } else if (usertype.equals("1") && userStatus.equals("2")) {
                    Toast.makeText(MyhomeActivity.this, "您的商家请求还在审核中...", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(MyhomeActivity.this, SellRegActivity.class);
                    startActivity(intent);
                }
            }
        });

        viewAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, AboutsActivity.class);
                startActivity(intent);
            }
        });
        viewContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, ContactServiceActivity.class);
                startActivity(intent);
            }
        });
        viewYadang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyhomeActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });

        viewMySell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same gating as iv_my_send_sell, but the success path opens
                // MySellListActivity instead of SendGoodsActivity.
                if (usertype.equals("1") && userStatus.equals("1")) {
                    Intent intent = new Intent(MyhomeActivity.this, MySellListActivity.class);
                    startActivity(intent);
                } else if (userStatus.equals("2")) {
                    Toast.makeText(MyhomeActivity.this, "您的商家请求还在审核中...", Toast.LENGTH_SHORT).show();
                } else if (userStatus.equals("3")) {
                    Toast.makeText(MyhomeActivity.this, "您的商家请求没有通过...", Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.normal(MyhomeActivity.this, "您还不是商家，请进行商家入驻操作", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    @Override
    protected void Bottonclick() {
        // 导航栏选择我
        RadioButton rb_mine = findViewById(R.id.rb_mine);
        // Marks the current page's tab; the mine tab gets no listener here.
        rb_mine.setChecked(true);

        //导航栏市场
        RadioButton rb_home = findViewById(R.id.rb_home);
        rb_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh store is read on each click rather than the sharemanage field, so a
                // Userid cleared after onCreate is noticed here.
                ShareManager sharestring = new ShareManager(MyhomeActivity.this, "yzblogin");
                String LoginUserId = sharestring.getShare("Userid");
                // A non-empty Userid opens the market home; otherwise a warning is shown and
                // LoginActivity is opened. The other three tabs repeat this pattern with different
                // targets.
                if (!LoginUserId.equals("")) {

                    Intent intent = new Intent(MyhomeActivity.this, MainHomeActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(MyhomeActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyhomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        //导航栏发布
        RadioButton rb_travel = findViewById(R.id.rb_travel);
        rb_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sharestring = new ShareManager(MyhomeActivity.this, "yzblogin");
                String LoginUserId = sharestring.getShare("Userid");
                if (!LoginUserId.equals("")) {
                    Intent intent = new Intent(MyhomeActivity.this, AddActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(MyhomeActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyhomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //导航栏债管
        RadioButton rb_service = findViewById(R.id.rb_service);
        rb_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sharestring = new ShareManager(MyhomeActivity.this, "yzblogin");
                String LoginUserId = sharestring.getShare("Userid");
                if (!LoginUserId.equals("")) {

                    Intent intent = new Intent(MyhomeActivity.this, FourthActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(MyhomeActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyhomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        //导航栏宝光跳转
        RadioButton rb_baoguang = findViewById(R.id.rb_baoguang);
        rb_baoguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sharestring = new ShareManager(MyhomeActivity.this, "yzblogin");
                String LoginUserId = sharestring.getShare("Userid");
                if (!LoginUserId.equals("")) {

                    Intent intent = new Intent(MyhomeActivity.this, NewsActivity.class);
                    startActivity(intent);
                } else {
                    Toasty.warning(MyhomeActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyhomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    private void HideTitleBar() {
        //隐藏标题栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets reported to the layout constant when system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Press back twice to leave. A press at 0 s shows the toast and sets the flag, and a
            // second press at 2 s finishes. A second press at 4 s instead finds the flag cleared
            // by the delayed reset and shows the toast again.
            if (mIsExit) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // onKeyDown runs on the UI thread, so this Handler uses the main looper and the
                // reset runs there after 3000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 3 * 1000);
            }
            // Returning true consumes every back press, so the default back handling never runs
            // for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume
            () {
        //初始化用户头像,昵称,账号信息等
        initUserView();
        super.onResume();
    }

    //点击事件
    @Override
    public void onClick
    (View
             view) {
        // Each of iv1 to iv5 opens MyorderActivity with the matching int extra "type", from 1 to
        // 5; tv_order_right opens it without the extra. iv5 is listed before iv4, which has no
        // effect since each case ends in break.
        switch (view.getId()) {
            case R.id.iv1:
                Intent intent1 = new Intent(MyhomeActivity.this, MyorderActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.iv2:
                Intent intent2 = new Intent(MyhomeActivity.this, MyorderActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                break;
            case R.id.iv3:
                Intent intent3 = new Intent(MyhomeActivity.this, MyorderActivity.class);
                intent3.putExtra("type", 3);
                startActivity(intent3);
                break;
            case R.id.iv5:
                Intent intent5 = new Intent(MyhomeActivity.this, MyorderActivity.class);
                intent5.putExtra("type", 5);
                startActivity(intent5);
                break;
            case R.id.iv4:
                Intent intent4 = new Intent(MyhomeActivity.this, MyorderActivity.class);
                intent4.putExtra("type", 4);
                startActivity(intent4);
                break;
            case R.id.tv_order_right:
                Intent intent = new Intent(MyhomeActivity.this, MyorderActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
