/*
 * Only onTextChanged does any work: on every edit it passes the whole current text to the
 * adapter's filter. The city list therefore narrows or widens as characters are typed or deleted.
 */
package com.garvazo.android.business.view.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.adapter.CityAdapter;

/**
 * Filters the city list of AddPlaceActivity's popup as the search text changes.
 */
class CityFilterWatcher implements TextWatcher {
    final AddPlaceActivity activity;
    final CityAdapter adapter;

    CityFilterWatcher(AddPlaceActivity addPlaceActivity, CityAdapter adapter) {
        this.activity = addPlaceActivity;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full text s is used rather than the changed range, so each call refilters from the
        // complete query and not just the last edit.
        adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
