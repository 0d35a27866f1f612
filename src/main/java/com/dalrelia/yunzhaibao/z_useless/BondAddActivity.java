/*
 * Shows the activity_bond_add layout with the middle title set to the title_sendgoods string and a
 * visible back arrow that closes the screen. HideTitleBar then lets the content draw under a
 * transparent status bar on API 21 and later. The screen has no other logic or data handling.
 */
package com.dalrelia.yunzhaibao.z_useless;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrelia.yunzhaibao.R;
import com.dalrelia.yunzhaibao.ui.BaseActivity;

public class BondAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bond_add);
        TextView textView = findViewById(R.id.tv_middle_text);
        textView.setText(R.string.title_sendgoods);
        ImageView imageView = findViewById(R.id.iv_back);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BondAddActivity.this.finish();
            }
        });
        HideTitleBar();
    }

    //设置无标题影藏
    private void HideTitleBar() {
        // Guarded because setStatusBarColor exists only from API 21; older devices keep their
        // default status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            final Window window = getWindow();

            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
