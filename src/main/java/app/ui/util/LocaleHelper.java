/*
 * Stores the chosen language code in the default shared preferences and returns a Context whose
 * resources use it. wrapContext prefers the stored code over the one passed in, so the argument
 * matters only before any language has been saved. updateResources saves its argument, then takes
 * one of two paths: from API 24 it builds a new configuration context, and below that it updates
 * the given context's resources in place. A separate flag records whether the user has picked a
 * language, and only setLanguageChosen sets it.
 */
package app.ui.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Helper for creating Context according to desired language
 */

@SuppressWarnings("deprecation")
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";
    private static final String LANGUAGE_CHOSEN = "Locale.Helper.Language.Chosen";

    /**
     * Callers must use the returned context; from API 24 it is a new object, not the one passed
     * in.
     */
    public static Context wrapContext(Context context, String language) {
        // Default locale will retrieved from shared preferences later if locale has been set
        language = getPersistedLanguage(context, language);
        return updateResources(context, language);
    }

    /**
     * Falls back to the device's default language when none has been saved; nothing is written.
     */
    public static String getSavedLanguage(Context context) {
        return getPersistedLanguage(context, Locale.getDefault().getLanguage());
    }

    /* Desired language is a code like "fa" or "en". Use ISO 639-1 language codes */
    @SuppressWarnings("SameParameterValue")
    public static Context updateResources(Context context, String language) {
        persistLanguage(context, language);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesApi24(context, language);
        } else {
            return updateResourcesLegacy(context, language);
        }
    }

    public static boolean isLanguageChosen(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(LANGUAGE_CHOSEN, false);
    }

    private static String getPersistedLanguage(Context context, String defaultLanguage) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(SELECTED_LANGUAGE, defaultLanguage);
    }

    public static void setLanguageChosen(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(LANGUAGE_CHOSEN, true).apply();
    }

    private static void persistLanguage(Context context, String language) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SELECTED_LANGUAGE, language);
        editor.apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context updateResourcesApi24(Context context, String language) {
        Locale locale = new Locale(language);
        // Locale.setDefault changes the process-wide default, so later Locale.getDefault calls,
        // including the fallback in getSavedLanguage, see this language.
        Locale.setDefault(locale);

        Configuration configuration = context.getResources()
                .getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;

        // setLayoutDirection exists from API 17, so older devices keep their current layout
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
