/*
 * Checks the first-run intro. A tap on a language saves it and restarts the intro on its info
 * slide, a Persian locale lays the window out right to left, and Done opens login and closes the
 * intro. Each test builds the activity fresh and reads saved preferences through the application
 * context.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.preferences.UserPreferences;
import app.ui.util.LocaleHelper;

import com.garvazo.android.business.view.activity.IntroActivity;
import com.garvazo.android.business.view.activity.LoginActivity;
import com.kyfe.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Intro: the language slide, then the info slide; Done opens login. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    /**
     * Application context used to read the saved language and the user preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickingALanguageSavesItAndMovesToTheInfoSlide() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // With no language chosen yet, the pager starts on the language slide at position 0.
        assertFalse(LocaleHelper.isLanguageChosen(context));
        assertEquals(0, intro.getPager().getCurrentItem());

        intro.findViewById(R.id.tv_turkish).performClick();

        assertEquals("tr", LocaleHelper.getSavedLanguage(context));
        assertTrue(LocaleHelper.isLanguageChosen(context));
        // Saving the language finishes the intro and starts it again, so the new locale takes
        // effect.
        assertTrue(intro.isFinishing());
        Intent restart = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());

        // Built from the restart intent; with a language now chosen, it opens on the info slide.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, restart).setup().get();
        assertEquals(1, again.getPager().getCurrentItem());
        assertTrue(again.findViewById(R.id.intro_info_title).isShown());
    }

    @Test
    @Config(qualifiers = "fa")
    public void persianPhoneReadsRightToLeft() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The fa qualifier sets the locale, and the decor view's layout direction follows it.
        assertEquals(View.LAYOUT_DIRECTION_RTL, intro.getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void doneOpensLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro-shown flag starts false in fresh preferences.
        assertFalse(new UserPreferences(context).isShowIntro());

        // Called directly with null rather than through a tap on the button.
        intro.onDonePressed(null);

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
