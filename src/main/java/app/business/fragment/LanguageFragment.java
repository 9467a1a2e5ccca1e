/*
 * Lets the user pick one of four app languages. onCreateView finds the toolbar and the four
 * language views, then setupListeners gives each view a click handler with a fixed language code.
 * Picking a code that differs from the saved one passes it to LocaleHelper.updateResources and
 * restarts MainActivity, finishing the current activity.
 */
package app.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.ui.util.CommonHelper;
import app.ui.util.LocaleHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.base.BaseFragment;

public class LanguageFragment extends BaseFragment {

    Toolbar toolbar;
    TextView titleView;
    ImageButton toggleButton;
    TextView english;
    TextView persian;
    TextView azerbaijani;
    TextView turkish;

    private void changeLanguage(String lang) {
        LocaleHelper.updateResources(getContext(), lang);
        // Starts MainActivity and finishes the current activity instead of updating the visible
        // views in place.
        Intent intent = new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        titleView = view.findViewById(R.id.fTitle);
        toggleButton = view.findViewById(R.id.bt_toggle);

        toolbar.setTitle(R.string.change_language);
        titleView.setTypeface(CommonHelper.getBoldTypeface(getContext()));
    }

    private void setupListeners() {

        // Read once here, so a click on the already saved language does nothing.
        String currentLang = LocaleHelper.getSavedLanguage(getContext());

        azerbaijani.setOnClickListener(v -> {
            if (!currentLang.equals("az")) changeLanguage("az");
        });
        persian.setOnClickListener(v -> {
            if (!currentLang.equals("ru")) changeLanguage("ru");
        });
        english.setOnClickListener(v -> {
            if (!currentLang.equals("en")) changeLanguage("en");
        });
        turkish.setOnClickListener(v -> {
            if (!currentLang.equals("tr")) changeLanguage("tr");
        });

        // The toolbar button acts as the back button.
        toggleButton.setOnClickListener(v -> getActivity().onBackPressed());
    }

    private void initViews(View view) {
        getActivity().setTitle(R.string.change_language);
        english = view.findViewById(R.id.tv_english);
        persian = view.findViewById(R.id.tv_persian);
        turkish = view.findViewById(R.id.tv_turkish);
        azerbaijani = view.findViewById(R.id.tv_azerbaijani);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_change_language, container, false);

        initToolbar(view);
        // initViews must run before setupListeners, which attaches handlers to the views it finds.
        initViews(view);
        setupListeners();
        return view;
    }
}
