/*
 * Stand-in for CityPicker 2.0.x (com.zaaach.citypicker): the picker dialog. One row for the
 * located city (a tap picks it, or asks the caller to locate again when locating failed), then
 * one row per hot city. A tap on a city closes the dialog and calls onPick(position, city);
 * cancelling it calls onPick(-1, null).
 */
package com.zaaach.citypicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends DialogFragment {
    private LocatedCity locatedCity;
    private int locateState = LocateState.FAILURE;
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener onPickListener;
    private TextView locatedView;

    public void setLocatedCity(LocatedCity location) {
        locatedCity = location;
        locateState = location == null ? LocateState.FAILURE : LocateState.SUCCESS;
    }

    public void setHotCities(List<HotCity> data) {
        // A null list gives no hot cities in this stub, whereas CityPicker fills in its own
        // default hot cities.
        hotCities = data == null ? new ArrayList<HotCity>() : data;
    }

    public void setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
    }

    /**
     * The view is built in code with only the located city and the hot cities. CityPicker also
     * lists every city by initial, with a search box and an index bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        list.addView(row(context, "当前定位城市", Color.GRAY));
        locatedView = row(context, "", Color.BLACK);
        locatedView.setOnClickListener(v -> {
            if (locateState == LocateState.SUCCESS) {
                pick(0, locatedCity);
            } else if (locateState == LocateState.FAILURE) {
                locateState = LocateState.LOCATING;
                showLocated();
                if (onPickListener != null) {
                    onPickListener.onLocate();
                }
            }
        });
        list.addView(locatedView);
        showLocated();
        list.addView(row(context, "热门城市", Color.GRAY));
        for (int i = 0; i < hotCities.size(); i++) {
            final int position = i + 1;
            final HotCity city = hotCities.get(i);
            TextView cityView = row(context, city.getName(), Color.BLACK);
            cityView.setOnClickListener(v -> pick(position, city));
            list.addView(cityView);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    /** The caller's answer to onLocate(). */
    public void locationChanged(LocatedCity location, int state) {
        locatedCity = location;
        locateState = state;
        showLocated();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onPickListener != null) {
            onPickListener.onPick(-1, null);
        }
    }

    private void pick(int position, City city) {
        dismiss();
        if (onPickListener != null) {
            onPickListener.onPick(position, city);
        }
    }

    private void showLocated() {
        if (locatedView == null) {
            return;
        }
        if (locateState == LocateState.LOCATING) {
            locatedView.setText("正在定位…");
        } else if (locateState == LocateState.SUCCESS && locatedCity != null) {
            locatedView.setText(locatedCity.getName());
        } else {
            locatedView.setText("定位失败，点击重试");
        }
    }

    private static TextView row(Context context, String text, int color) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
