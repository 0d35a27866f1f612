/*
 * Stand-in for CityPicker 2.0.x (com.zaaach.citypicker): the caller's listener. A cancelled
 * picker reports onPick(-1, null); a tap on a failed located city asks the caller to locate.
 */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}
