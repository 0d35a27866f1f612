/*
 * Gives every screen one hook, Bottonclick, which runs once the content view exists; screens
 * without bottom navigation inherit the empty version.
 */
package com.dalrelia.yunzhaibao.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Android calls onPostCreate after onCreate and onStart, so views set with setContentView in a
     * subclass's onCreate can be found when Bottonclick runs.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //底部导航在内容布局设置之后绑定
        Bottonclick();
    }

    //底部导航点击，有底部导航的页面重写
    protected void Bottonclick() {
    }
}
