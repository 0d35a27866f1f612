/*
 * Stand-in for imagepicker's ImagePreviewDelActivity (com.lzy.imagepicker): shows the picked
 * images one at a time from the tapped one; "删除" drops the shown one, "完成" returns the rest.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> items;
    private int current;
    private ImageView image;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>((ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS));
        current = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        image = new ImageView(this);
        Button delete = new Button(this);
        delete.setText("删除");
        // Deletes at once, without the confirmation dialog the library shows first. With no
        // swiping, the shown image changes only through deletion.
        delete.setOnClickListener(v -> {
            if (!items.isEmpty()) {
                items.remove(current);
                current = Math.max(0, Math.min(current, items.size() - 1));
                show();
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(delete);
        root.addView(done);
        root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        image.setImageDrawable(null);
        if (!items.isEmpty() && ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(this, items.get(current).path, image, 800, 800);
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        super.finish();
    }
}
