package com.garvazo.android.business.view.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;

/**
 * The help screen; its list of help videos comes with the dashboard issue.
 */
public class HelpActivity extends LocaleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.help));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
