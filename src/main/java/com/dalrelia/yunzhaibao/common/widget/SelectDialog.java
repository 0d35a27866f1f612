/*
 * Builds a bottom-anchored dialog in code: a ListView of the given names above a cancel text, on a
 * white background. A row tap goes to the listener and then dismisses the dialog; cancel only
 * dismisses.
 */
package com.dalrelia.yunzhaibao.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

//底部选择对话框
public class SelectDialog extends Dialog {

    public interface SelectDialogListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public SelectDialog(Activity activity, int theme, final SelectDialogListener listener, List<String> names) {
        super(activity, theme);
        ListView listView = new ListView(activity);
        // Each name is one row, so the reported position is its index in names.
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss and is called without a null check, so it must
                // be set.
                listener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        // Raw pixels, not dp: 32 above and 32 below.
        cancel.setPadding(0, 32, 0, 32);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(listView);
        root.addView(cancel);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anchors the window to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
