/*
 * Callback through which a list hands back the city the user picked.
 */
package com.evnetor.Cliiink.city;

import com.evnetor.Cliiink.register.model.City;

interface CityCallback {
    void onCitySelected(City city);
}
