/*
 * Shows an About screen: a toolbar with Up navigation above a preference list loaded from an XML
 * resource. The about and privacy entries open OptionActivity, each with a fragment_type extra
 * naming the page to show. The email entry builds a send intent addressed to the address in its
 * own summary and offers it through an app chooser, with a toast when no email app is found.
 */
package com.garvazo.android.business.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import androidx.appcompat.widget.Toolbar;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;

public class AboutActivity extends LocaleActivity {

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getResources().getString(R.string.about));
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupToolbar();
        // The framework fragment manager is used rather than the support one, because
        // PreferenceFragment is a framework fragment.
        getFragmentManager().beginTransaction().replace(R.id.container, new AboutPreferenceFragment()).commit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public static class AboutPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.about_preference);
            // Each listener returns false, so the preference's default click handling still runs
            // after the intent is started.
            findPreference("about_preference").setOnPreferenceClickListener(preference -> {
                Intent i = new Intent(getActivity(), OptionActivity.class);
                i.putExtra("fragment_type", "about");
                startActivity(i);
                return false;
            });
            findPreference("privacy_preference").setOnPreferenceClickListener(preference -> {
                Intent i = new Intent(getActivity(), OptionActivity.class);
                i.putExtra("fragment_type", "privacy");
                startActivity(i);
                return false;
            });
            findPreference("email_preference").setOnPreferenceClickListener(preference -> {
                Intent sendEmail = new Intent(Intent.ACTION_SEND);
                // The recipient is taken from the preference summary, so the address shown on
                // screen is the one used; the summary must be non-null for toString to work.
                sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{preference.getSummary().toString()});
                sendEmail.putExtra(Intent.EXTRA_SUBJECT, "");
                sendEmail.putExtra(Intent.EXTRA_TEXT, "");
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                sendEmail.setType("message/rfc822");
                try {
                    startActivity(Intent.createChooser(sendEmail, getString(R.string.choose_email_client)));
                } catch (ActivityNotFoundException exception) {
                    CustomToast.showToast(getActivity(), getResources().getString(R.string.no_email_clients));
                }
                return false;
            });
        }
    }
}
