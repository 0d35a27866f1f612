/*
 * Shows the bond-transfer hub screen, where two image tiles open the purchase-info and
 * bond-transaction home screens. The bottom radio bar opens the home, mine, add and news screens
 * only when a user id is stored in the "yzblogin" shared preferences, and otherwise sends the user
 * to LoginActivity. onCreate inflates the layout and calls initView, while the bottom bar is wired
 * in the Bottonclick override of the BaseActivity hook. The back key must be pressed twice within
 * three seconds to finish the activity, which is tracked by the mIsExit flag and a delayed reset.
 */
package com.dalrelia.yunzhaibao.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.common.utils.ShareManager;
import com.dalrelia.yunzhaibao.ui.BaseActivity;
import com.dalrelia.yunzhaibao.ui.market.MainHomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.MyhomeActivity;
import com.dalrelia.yunzhaibao.ui.mine.mytransfer.AddActivity;
import com.dalrelia.yunzhaibao.ui.news.ui.NewsActivity;
import com.dalrelia.yunzhaibao.ui.purchase.BuyInfomaitionHomeActivity;
import com.dalrelia.yunzhaibao.ui.user.LoginActivity;

import es.dmoral.toasty.Toasty;

public class FourthActivity extends BaseActivity{
    private TextView tvTitle;
    private ImageView iv_zhaiquanshougou,iv_xiangmurongzi,iv_zichanbao,iv_zhaiquanzhuanrang;
    /**
     * Set by the first back press and cleared 3000 ms later; while it is true, the next back press
     * finishes the activity.
     */
    private boolean mIsExit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth);
        initView();
    }

    /**
     * Must run after setContentView, because every findViewById here searches the activity_fourth
     * views.
     */
    protected void initView(){
        tvTitle = findViewById(R.id.tv_middle_text);
        tvTitle.setText("债权转让");
        iv_zhaiquanshougou = findViewById(R.id.iv_zhaiquanshougou);
        iv_xiangmurongzi = findViewById(R.id.iv_xiangmurongzi);
        iv_zichanbao = findViewById(R.id.iv_zichanbao);
        iv_zhaiquanzhuanrang = findViewById(R.id.iv_zhaiquanzhuanrang);

        // Opens the purchase-information home directly, without the login check that the
        // bottom-bar tabs apply.
        iv_zhaiquanshougou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FourthActivity.this, BuyInfomaitionHomeActivity.class);
                startActivity(intent);
            }
        });

        iv_zhaiquanzhuanrang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FourthActivity.this, BondTransactionHomeActivity.class);

                startActivity(intent);
            }
        });
    }


    /**
     * Overrides the BaseActivity bottom-bar hook. Each tab listener reads Userid at click time, so
     * a login completed in LoginActivity, which writes that key, takes effect on the next tap
     * without recreating this screen.
     */
    @Override
    protected void Bottonclick(){
        // Marks this screen's own tab as the selected one.
        final RadioButton rb_service = findViewById(R.id.rb_service);
        rb_service.setChecked(true);
        final RadioButton rb_home = findViewById(R.id.rb_home);
        rb_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preferences are opened fresh on each click rather than cached, so the value
                // read is always the latest stored one.
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
                // An empty stored Userid means not logged in, so a warning toast is shown and
                // LoginActivity opens instead of MainHomeActivity.
                if (!userID.equals("")) {

                    Intent intent = new Intent(FourthActivity.this, MainHomeActivity.class);

                    startActivity(intent);
                } else {

                    Toasty.warning(FourthActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FourthActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        final RadioButton rb_mine= findViewById(R.id.rb_mine);
        rb_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
                // Same login gate as the home tab; a logged-in user goes to MyhomeActivity.
                if (!userID.equals("")) {

                    Intent intent = new Intent(FourthActivity.this, MyhomeActivity.class);

                    startActivity(intent);
                } else {

                    Toasty.warning(FourthActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FourthActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        final RadioButton rb_travel= findViewById(R.id.rb_travel);
        rb_travel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
                // Same login gate; a logged-in user goes to AddActivity.
                if (!userID.equals("")) {

                    Intent intent = new Intent(FourthActivity.this, AddActivity.class);

                    startActivity(intent);
                } else {

                    Toasty.warning(FourthActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FourthActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
        final RadioButton rb_baoguang = findViewById(R.id.rb_baoguang);
        rb_baoguang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
                // Same login gate; a logged-in user goes to NewsActivity.
                if (!userID.equals("")) {

                    Intent intent = new Intent(FourthActivity.this, NewsActivity.class);

                    startActivity(intent);
                } else {

                    Toasty.warning(FourthActivity.this,"没有登录",Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(FourthActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; every other key falls through to the default handling
        // below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                // The first press warns the user and arms mIsExit. For example, presses at 0 s and
                // 2 s finish the activity, while presses at 0 s and 4 s show the toast twice
                // because the reset already ran at 3 s.
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // A Handler created without arguments uses the current thread's looper, which is
                // the UI thread for key events, so the reset runs on the same thread that reads
                // mIsExit.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 3000);
            }
            // Returning true consumes the back key, so the default back action never runs and
            // finish() is the only way this handler closes the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
