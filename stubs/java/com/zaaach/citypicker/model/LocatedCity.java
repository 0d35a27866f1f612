/*
 * Stand-in for CityPicker 2.0.x (com.zaaach.citypicker): the city the caller reports as located.
 */
package com.zaaach.citypicker.model;

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
