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
    private ImageView iv1,iv2,iv3,iv4;
    private boolean mIsExit = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourth);
        initView();
    }

    protected void initView(){
        tvTitle = findViewById(R.id.tv_middle_text);
        tvTitle.setText("债权转让");
        iv1 = findViewById(R.id.iv_zhaiquanshougou);
        iv2 = findViewById(R.id.iv_xiangmurongzi);
        iv3 = findViewById(R.id.iv_zichanbao);
        iv4 = findViewById(R.id.iv_zhaiquanzhuanrang);

        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FourthActivity.this, BuyInfomaitionHomeActivity.class);
                startActivity(intent);
            }
        });

        iv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FourthActivity.this, BondTransactionHomeActivity.class);

                startActivity(intent);
            }
        });
    }


    @Override
    protected void Bottonclick(){
        final RadioButton rb1 = findViewById(R.id.rb_service);
        rb1.setChecked(true);
        final RadioButton rb2 = findViewById(R.id.rb_home);
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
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
        final RadioButton rb3= findViewById(R.id.rb_mine);
        rb3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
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
        final RadioButton rb5= findViewById(R.id.rb_travel);
        rb5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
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
        final RadioButton rb4 = findViewById(R.id.rb_baoguang);
        rb4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareManager sp = new ShareManager(FourthActivity.this, "yzblogin");
                String userID = sp.getShare("Userid");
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 3000);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
