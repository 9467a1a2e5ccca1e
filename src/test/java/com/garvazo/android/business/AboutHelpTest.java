/*
 * Robolectric tests that go from the dashboard drawer to the about and help screens. They follow
 * each started intent with AppDriver and check titles, the texts shown, the mail chooser and video
 * playback. setUp gives each test a fresh backend and clears Global.baseInformation so no cached
 * base data carries over; tearDown stops the backend.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.MainActivity;
import com.garvazo.android.business.view.activity.OptionActivity;
import com.garvazo.android.business.view.activity.VideoActivity;
import com.kyfe.business.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendServer;

/** The drawer's about and help entries. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** Taps the about screen's preference row at this position. */
    private static void tapPreference(Activity about, int position) {
        ListView list = about.getFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(android.R.id.list);
        // The preference list fills asynchronously, so the wait for exactly three rows (about,
        // privacy, mail) ensures the positions tapped below exist.
        AppDriver.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // performItemClick needs a row view, so one is built from the adapter; the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aboutOpensItsPagesAndOffersMail() {
        MainActivity main = DashboardTest.openDashboard();
        DashboardTest.tapDrawerEntry(main, R.string.about);
        // nextStarted gives the intent the drawer tap started, and launch builds its activity,
        // because Robolectric never starts activities on its own.
        Activity about = AppDriver.launch(AppDriver.nextStarted(main));

        tapPreference(about, 0);
        Intent aboutPage = AppDriver.nextStarted(about);
        assertEquals("about", aboutPage.getStringExtra("fragment_type"));
        Activity option = AppDriver.launch(aboutPage);
        assertEquals(about.getString(R.string.about), option.getTitle().toString());
        assertTrue(AppDriver.visibleTexts(option).contains(about.getString(R.string.about_description)));

        // The about screen stays open after the first tap, so its later rows can be tapped without
        // going back.
        tapPreference(about, 1);
        Intent privacyPage = AppDriver.nextStarted(about);
        assertEquals(OptionActivity.class.getName(), privacyPage.getComponent().getClassName());
        Activity privacy = AppDriver.launch(privacyPage);
        assertEquals(about.getString(R.string.privacy_policy), privacy.getTitle().toString());
        assertTrue(AppDriver.visibleTexts(privacy).contains(about.getString(R.string.privacy_policy_text)));

        tapPreference(about, 2);
        // The mail intent is wrapped in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = AppDriver.nextStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aboutPageClosesWithOneBackAfterTurningThePhone() {
        MainActivity main = DashboardTest.openDashboard();
        DashboardTest.tapDrawerEntry(main, R.string.about);
        Activity about = AppDriver.launch(AppDriver.nextStarted(main));
        tapPreference(about, 0);
        ActivityController<OptionActivity> page =
                Robolectric.buildActivity(OptionActivity.class, AppDriver.nextStarted(about)).setup();

        page.recreate();
        OptionActivity option = page.get();
        assertEquals(about.getString(R.string.about), option.getTitle().toString());
        assertTrue(AppDriver.visibleTexts(option).contains(about.getString(R.string.about_description)));
        // After recreation, a single back press must finish the activity.
        option.onBackPressed();
        assertTrue(option.isFinishing());
    }

    @Test
    public void helpPlaysTheHelpVideo() {
        MainActivity main = DashboardTest.openDashboard();
        DashboardTest.tapDrawerEntry(main, R.string.help);
        Activity help = AppDriver.launch(AppDriver.nextStarted(main));

        // The help screen starts the video and finishes itself at once, with no tap needed.
        Intent video = AppDriver.nextStarted(help);
        assertTrue(help.isFinishing());
        String url = help.getString(R.string.help_video_url);
        assertEquals(url, video.getStringExtra("video_url"));
        Activity player = AppDriver.launch(video);
        tcking.github.com.giraffeplayer2.VideoView view = player.findViewById(R.id.video_view);
        // The player's VideoView wraps a platform player, and the shadow of that player reports
        // its path and state.
        ShadowVideoView shadow = shadowOf(view.getPlayer());
        assertEquals(url, shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void videoWithoutAnAddressCloses() {
        // Started with no extras, so there is no video_url, and the player must close at once.
        Activity player = Robolectric.buildActivity(VideoActivity.class).setup().get();

        assertTrue(player.isFinishing());
    }
}
