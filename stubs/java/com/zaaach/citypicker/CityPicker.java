/*
 * Stand-in for CityPicker 2.0.x (com.zaaach.citypicker, not served by a reachable registry):
 * the builder the screens call. show() opens CityPickerDialogFragment (the located city and the
 * hot cities) in the given FragmentManager; a pick or a cancel calls the listener.
 */
package com.zaaach.citypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.List;

public class CityPicker {
    public static final String TAG = "CityPicker";
    private static CityPicker instance;

    private FragmentManager fragmentManager;
    private boolean enableAnim;
    private LocatedCity location;
    private List<HotCity> hotCities;
    private OnPickListener onPickListener;

    private CityPicker() {
    }

    public static synchronized CityPicker getInstance() {
        if (instance == null) {
            instance = new CityPicker();
        }
        return instance;
    }

    public CityPicker setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
        return this;
    }

    /** The slide-in animation of the library; this stand-in opens the dialog without one. */
    public CityPicker enableAnimation(boolean enable) {
        enableAnim = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity location) {
        this.location = location;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        hotCities = data;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        onPickListener = listener;
        return this;
    }

    public void show() {
        if (fragmentManager == null) {
            throw new UnsupportedOperationException("CityPicker: method setFragmentManager() must be called.");
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev).commit();
            ft = fragmentManager.beginTransaction();
        }
        ft.addToBackStack(null);
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.setLocatedCity(location);
        fragment.setHotCities(hotCities);
        fragment.setOnPickListener(onPickListener);
        fragment.show(ft, TAG);
    }

    /** The caller's answer to onLocate(): the located city and its LocateState. */
    public void locateComplete(LocatedCity location, int state) {
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) fragment).locationChanged(location, state);
        }
    }
}
