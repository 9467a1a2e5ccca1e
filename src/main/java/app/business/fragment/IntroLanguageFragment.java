/*
 * Builds the language screen. onCreateView inflates the layout, creates UserPreferences, binds the
 * four labels and attaches their click handlers, in that order because the handlers need both the
 * labels and prefs. Each handler compares a fixed language code with the language saved at setup.
 * If they differ, it calls changeLanguage. That method records that a language was chosen, updates
 * resources, sets the show-intro preference, starts IntroActivity and finishes the host activity.
 */
package app.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.preferences.UserPreferences;
import app.ui.util.LocaleHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.view.activity.IntroActivity;
import com.garvazo.android.business.view.base.BaseFragment;

/**
 * Language picker. Choosing a language other than the saved one applies it and restarts the app at
 * IntroActivity.
 */
public class IntroLanguageFragment extends BaseFragment {

    /**
     * Package-private, and assigned only in initViews.
     */
    TextView englishLabel, persianLabel, turkishLabel, azerbaijaniLabel;
    /**
     * Created in onCreateView before setupListeners, and read by changeLanguage.
     */
    private UserPreferences prefs;

    private void initViews(View view) {
        englishLabel = view.findViewById(R.id.tv_english);
        persianLabel = view.findViewById(R.id.tv_persian);
        turkishLabel = view.findViewById(R.id.tv_turkish);
        azerbaijaniLabel = view.findViewById(R.id.tv_azerbaijani);
    }

    /**
     * Example: with "en" saved, tapping the Turkish label calls changeLanguage("tr"), which runs
     * every step below once.
     */
    private void changeLanguage(String language) {
        // The language is marked as chosen and resources are updated before the new activity
        // starts, so IntroActivity opens in the new language.
        LocaleHelper.setLanguageChosen(getContext());
        LocaleHelper.updateResources(getContext(), language);
        prefs.setShowIntro(true);
        Intent intent = new Intent(getContext(), IntroActivity.class);
        startActivity(intent);
        // Finishing here removes the screen in the old language from the back stack.
        getActivity().finish();
    }

    private void setupListeners() {
        // The saved language is read once, at setup. Tapping the label for it does nothing.
        String currentLocale = LocaleHelper.getSavedLanguage(getContext());
        azerbaijaniLabel.setOnClickListener(v -> {
            // getSavedLanguage must not return null here, because equals is called on the captured
            // value at tap time.
            if (!currentLocale.equals("az"))
                changeLanguage("az");
        });
        persianLabel.setOnClickListener(v -> {
            if (!currentLocale.equals("ru"))
                changeLanguage("ru");
        });
        englishLabel.setOnClickListener(v -> {
            if (!currentLocale.equals("en"))
                changeLanguage("en");
        });
        turkishLabel.setOnClickListener(v -> {
            if (!currentLocale.equals("tr"))
                changeLanguage("tr");
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_first_slide, container, false);
        // Must come before setupListeners, since the handlers end up in changeLanguage, which uses
        // prefs.
        prefs = new UserPreferences(getContext());
        initViews(view);
        setupListeners();
        return view;
    }
}
