package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * The place's events screen; its list, add, edit and delete come with the offers and events issue.
 */
public class EventsActivity extends LocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.events));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
