/*
 * Application class that prepares the process before any screen runs. A static block enables
 * vector drawables from resources, attachBaseContext wraps the base context with a locale picked
 * from the device language and installs MultiDex, and onCreate starts Crashlytics through Fabric.
 * It also holds one static BaseInformation that any code in the app can read or replace.
 */
package com.garvazo.android.business.config;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import app.ui.util.LocaleHelper;

import com.crashlytics.android.Crashlytics;
import com.garvazo.android.business.model.BaseInformation;
import com.orm.SugarApp;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class Global extends SugarApp {



    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base, getLanguageCode()));
        MultiDex.install(this);
    }

    /**
     * A listed language code is returned unchanged; any other, such as de, falls back to fa.
     */
    public String getLanguageCode() {
        switch (Locale.getDefault().getLanguage()) {
            case "en": {
                return "en";
            }
            case "az": {
                return "az";
            }
            case "az_AZ": {
                return "az_AZ";
            }
            case "ru": {
                return "ru";
            }
            case "tr": {
                return "tr";
            }
            default: {
                return "fa";
            }
        }
    }

    public static BaseInformation baseInformation = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
