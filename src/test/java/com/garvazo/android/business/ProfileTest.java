/*
 * Tests the place profile screen under Robolectric against a backend started per test, reaching it
 * the way a user does: splash, then dashboard, then a tap on the header. Each test signs a user
 * in, opens the profile and keeps its activity controller in profileScreen. It then works a tab
 * through its views and checks both the backend's stored place and the copy the app keeps in
 * Global.baseInformation. Image flows answer the chooser with a generated PNG, run the crop
 * activity for real, then download what was uploaded and check its size. The map is replaced by
 * MapSurface, which feeds the map fragment a proxy map through reflection, and settle polls until
 * asynchronous results appear.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.business.fragment.InformationFragment;
import app.business.fragment.LocationPickerFragment;
import app.business.fragment.UploadDocumentsFragment;
import app.business.fragment.WorkTimeFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.OpenHours;
import com.garvazo.android.business.view.activity.ProfileActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kyfe.business.R;
import com.nihaskalam.progressbuttonlibrary.CircularProgressButton;
import com.pchmn.materialchips.ChipsInput;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * The place profile, opened from the dashboard's header: its tabs and status bar, the information
 * form with its chip lists, logo and cover, the map, opening hours, documents, the confirmation
 * request and the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The id of the place owned by the user who signs in with 989121111111; the tests read this
     * place back from the backend.
     */
    private static final int OWNER_PLACE = 1;

    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each openProfile call to the profile opened most recently, so a test can drive that
     * activity's lifecycle directly.
     */
    private ActivityController<ProfileActivity> profileScreen;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Cleared because it is static; informationForm and several assertions read it and must
        // see only this test's place.
        Global.baseInformation = null;
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    // ══════════════════════════ Jobs ══════════════════════════

    @Test
    public void approvedPlaceHasThreeTabsTitledByTabAndNoStatusBar() {
        // An approved place gets three icon-only tabs and no status bar. The action bar title
        // follows the selected tab: 0 is information, 1 is location, 2 is work time.
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");

        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(tabs.getTabAt(i).getIcon() != null && tabs.getTabAt(i).getText() == null);
        }
        assertEquals(View.GONE, profile.findViewById(R.id.account_status_lyt).getVisibility());
        assertEquals(context.getString(R.string.information), profile.getSupportActionBar().getTitle());
        selectTab(profile, 2);
        assertEquals(context.getString(R.string.work_time), profile.getSupportActionBar().getTitle());
        selectTab(profile, 1);
        assertEquals(context.getString(R.string.location), profile.getSupportActionBar().getTitle());
    }

    @Test
    public void editedInformationIsSavedWithChipsFromTheLists() {
        // A plan id above 1 shows the delivery-category list button. informationForm waits for
        // that button, and this test picks from it.
        server.setPlan(OWNER_PLACE, 2);
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        View page = informationForm(profile);

        assertEquals("sara@example.com", text(page, R.id.email_txt));
        assertEquals("12 Valiasr St", text(page, R.id.address_txt));
        assertEquals("50000", text(page, R.id.minOrderPrice_txt));
        assertEquals(List.of("Own courier"), chips(page, R.id.del_cat_chips_input));
        assertEquals(List.of("restaurant"), chips(page, R.id.type_chips_input));
        assertEquals(List.of("Iranian"), chips(page, R.id.style_chips_input));
        assertEquals(List.of("Kebab"), chips(page, R.id.category_chips_input));

        pickFromList(page, R.id.bType_list_button, R.string.business_type, "cafe");
        pickFromList(page, R.id.foodStyle_list_button, R.string.food_style, "Italian");
        pickFromList(page, R.id.cat_list_button, R.string.category, "Pizza");
        pickFromList(page, R.id.del_cat_list_button, R.string.delivery_category, "Pick-up");
        // Each pick adds a chip next to the saved one, so the style list goes from one chip to
        // two.
        assertEquals(List.of("Iranian", "Italian"), chips(page, R.id.style_chips_input));
        ((EditText) page.findViewById(R.id.email_txt)).setText("hello@saras.example");
        ((EditText) page.findViewById(R.id.site_txt)).setText("saras.example");
        ((EditText) page.findViewById(R.id.deliveryCost_txt)).setText("20000");
        CircularProgressButton save = page.findViewById(R.id.save_btn);
        save.performClick();

        // The save button's text turns into a check mark after a successful save; a failed save
        // shows a cross instead.
        settle(() -> "\u2713".contentEquals(save.getText()));
        JsonObject stored = server.baseInformation(OWNER_PLACE);
        // Types are stored as names, while cuisines, categories and delivery categories are stored
        // as ids: the saved chip's id first, then the picked row's id.
        assertEquals("[\"restaurant\",\"cafe\"]", stored.get("types").toString());
        assertEquals("[1,2]", stored.get("cuisines").toString());
        assertEquals("[1,2]", stored.get("categories").toString());
        assertEquals("[101,102]", stored.get("delivery_categories").toString());
        assertEquals("hello@saras.example", stored.get("email").getAsString());
        assertEquals("saras.example", stored.get("website").getAsString());
        assertEquals(20000, stored.get("deliveryprice").getAsInt());
        // The app's own copy is updated after the save, so other screens see the new values
        // without reloading.
        assertEquals("hello@saras.example", Global.baseInformation.getEmail());
        assertEquals(List.of("restaurant", "cafe"), Global.baseInformation.getTypes());
    }

    @Test
    public void logoIsCroppedSquareAndCoverWideThenShrunkAndUploaded() throws Exception {
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        View page = page(profile, InformationFragment.class);
        allowPickingImages();
        ImageView logoView = page.findViewById(R.id.logo_imageView);
        ImageView coverView = page.findViewById(R.id.cover_imageView);
        // Both images must finish loading first, so that the identity comparison at the end
        // detects a real replacement and not just the first load.
        settle(() -> logoView.getDrawable() != null && coverView.getDrawable() != null);
        Drawable oldLogo = logoView.getDrawable();
        Drawable oldCover = coverView.getDrawable();

        // The first button opens the image menu, and the second starts the chooser for the logo;
        // the cover uses the same two-step path.
        page.findViewById(R.id.fab_change_image).performClick();
        page.findViewById(R.id.fab_logo).performClick();
        pickAndCrop(profile, picture(2000, 1500));
        // A stored URL that ends in placeholder.png means nothing has been uploaded yet, so the
        // test waits until it stops ending that way.
        settle(() -> !server.baseInformation(OWNER_PLACE).getAsJsonObject("profilephoto")
                .get("400s").getAsString().endsWith("placeholder.png"));
        page.findViewById(R.id.fab_change_image).performClick();
        page.findViewById(R.id.fab_cover).performClick();
        pickAndCrop(profile, picture(1600, 1600));
        settle(() -> !server.baseInformation(OWNER_PLACE).getAsJsonObject("cover")
                .get("960orig").getAsString().endsWith("placeholder.png"));

        JsonObject stored = server.baseInformation(OWNER_PLACE);
        BufferedImage logo = download(stored.getAsJsonObject("profilephoto").get("400s").getAsString());
        // The 2000×1500 picture is cropped square and then shrunk to 1080×1080.
        assertEquals(1080, logo.getWidth());
        assertEquals(1080, logo.getHeight());
        BufferedImage cover = download(stored.getAsJsonObject("cover").get("960orig").getAsString());
        // The 1600×1600 cover is cropped to a wide frame and shrunk to 1080 wide: 1080 × 9/16 =
        // 607.5, which gives 608.
        assertEquals(1080, cover.getWidth());
        assertEquals(608, cover.getHeight());
        settle(() -> Global.baseInformation.getCover().get("960orig").equals(
                stored.getAsJsonObject("cover").get("960orig").getAsString()));
        assertEquals(stored.getAsJsonObject("profilephoto").get("400s").getAsString(),
                Global.baseInformation.getProfilephoto().get("400s"));
        // New drawable objects in both views show that the screen reloaded the images after the
        // upload.
        settle(() -> logoView.getDrawable() != oldLogo && coverView.getDrawable() != oldCover);
    }

    @Test
    public void tapOnMapPlacesMarkerAndSaveStoresThePoint() throws Exception {
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        selectTab(profile, 1);
        Fragment location = fragment(profile, LocationPickerFragment.class);
        // There are no Play services in the test, so MapSurface stands in and records what the app
        // does with the map.
        MapSurface map = new MapSurface();

        map.ready((SupportMapFragment) location.getChildFragmentManager().findFragmentById(R.id.map));
        // On ready, the app marks the place's stored point and moves the camera to it.
        assertEquals(List.of(new LatLng(35.7219, 51.4051)), map.markers);
        assertEquals(new LatLng(35.7219, 51.4051), map.camera);
        CircularProgressButton save = location.getView().findViewById(R.id.save_btn);
        // The save button stays hidden until a tap moves the point.
        assertEquals(View.GONE, save.getVisibility());
        map.tap(new LatLng(35.75, 51.5));
        // The old marker's remove call takes it out of the list, so exactly one marker remains, at
        // the tapped point.
        assertEquals(List.of(new LatLng(35.75, 51.5)), map.markers);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();

        settle(() -> "\u2713".contentEquals(save.getText()));
        JsonObject address = server.baseInformation(OWNER_PLACE).getAsJsonObject("address");
        assertEquals(35.75, address.get("latitude").getAsDouble(), 1e-9);
        assertEquals(51.5, address.get("longitude").getAsDouble(), 1e-9);
        // The app's copy keeps the coordinates as strings, while the backend stores numbers.
        assertEquals("35.75", Global.baseInformation.getAddress().getLatitude());
        assertEquals("51.5", Global.baseInformation.getAddress().getLongitude());
    }

    @Test
    public void openingHoursAreSavedForTheOpenDays() {
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        selectTab(profile, 2);
        View page = page(profile, WorkTimeFragment.class);

        // Tapping a day's expand toggle while the day is switched off only shows a toast; turning
        // the switch on is what expands the day.
        page.findViewById(R.id.bt_toggle_wednesday).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.please_active_day_first), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.lyt_expand_wednesday).getVisibility());
        ((SwitchCompat) page.findViewById(R.id.wednesday_switch_btn)).setChecked(true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_expand_wednesday).getVisibility());
        setTime(page, R.id.wednesday_start_time, 10, 30);
        setTime(page, R.id.wednesday_end_time, 23, 0);
        ((SwitchCompat) page.findViewById(R.id.tuesday_switch_btn)).setChecked(false);
        CircularProgressButton save = page.findViewById(R.id.save_btn);
        save.performClick();

        settle(() -> "\u2713".contentEquals(save.getText()));
        JsonArray hours = server.baseInformation(OWNER_PLACE).getAsJsonArray("openhours");
        // The stored hours were weekdays 1, 2 and 6. Tuesday (2) drops out and Wednesday (3) comes
        // in with 10:30 to 23:00, while Monday keeps 09:00 to 22:00 and day 6 stays whole-day.
        assertEquals(3, hours.size());
        assertEquals("{\"weekday\":1,\"starttime\":\"09:00\",\"endtime\":\"22:00\",\"iswholeday\":0}", hours.get(0).toString());
        assertEquals("{\"weekday\":3,\"starttime\":\"10:30\",\"endtime\":\"23:00\",\"iswholeday\":0}", hours.get(1).toString());
        assertEquals(6, hours.get(2).getAsJsonObject().get("weekday").getAsInt());
        assertEquals(1, hours.get(2).getAsJsonObject().get("iswholeday").getAsInt());
        assertEquals(List.of(1, 3, 6), weekdays(Global.baseInformation.getOpenhours()));
    }

    @Test
    public void documentsAreCroppedShrunkAndSentAfterConfirming() throws Exception {
        // A newly added place is not approved, so the profile gets a fourth tab for documents.
        int place = newPlaceOwnedBy("989122222222", "newbie-pass");
        ProfileActivity profile = openProfile();
        selectTab(profile, 3);
        assertEquals(context.getString(R.string.documents), profile.getSupportActionBar().getTitle());
        View page = page(profile, UploadDocumentsFragment.class);
        allowPickingImages();
        // Denying storage access makes the button ask for it first, which lets the test check the
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        page.findViewById(R.id.business_license_btn).performClick();
        // Storage access is asked first; once given, the picker opens.
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                List.of(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Zero is PackageManager.PERMISSION_GRANTED, so both permissions are reported as granted,
        // and the picker opens.
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        pickAndCrop(profile, picture(1600, 1600));
        // No confirmation dialog appears after one document; it shows only once both have been
        // picked.
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        page.findViewById(R.id.electric_bill_btn).performClick();
        pickAndCrop(profile, picture(900, 1600));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.are_you_sure_for_upload_images), dialog.getContentText());
        dialog.findViewById(R.id.confirm_button).performClick();

        settle(() -> dialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals(context.getString(R.string.upload_success), dialog.getTitleText());
        // Both images arrive in a single document entry together with the place name.
        JsonArray documents = server.placeList(place, "documents");
        assertEquals(1, documents.size());
        JsonObject sent = documents.get(0).getAsJsonObject();
        assertEquals("Reza's Cafe", sent.get("placename").getAsString());
        BufferedImage license = download(sent.get("license").getAsString());
        BufferedImage bill = download(sent.get("electricbill").getAsString());
        // Both documents are cropped wide and shrunk to at most 1080 wide. The license goes from
        // 1600 to 1080×608. The 900-wide bill is not enlarged and becomes 900×506, since 900 ×
        // 9/16 = 506.25.
        assertEquals(1080, license.getWidth());
        assertEquals(608, license.getHeight());
        assertEquals(900, bill.getWidth());
        assertEquals(506, bill.getHeight());
    }

    @Test
    public void confirmationRequestMakesThePlacePending() {
        int place = newPlaceOwnedBy("989122222222", "newbie-pass");
        ProfileActivity profile = openProfile();
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        // An unapproved place shows the status bar, but its status text stays hidden until a
        // request has been made.
        assertEquals(4, tabs.getTabCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.account_status_lyt).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.account_status).getVisibility());

        profile.findViewById(R.id.account_status_lyt).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.confirmation_request), dialog.getTitleText());
        dialog.findViewById(R.id.confirm_button).performClick();

        settle(() -> dialog.getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        // After the request, the backend marks the place with isapproved 0, and the bar shows the
        // account_status text filled with pending.
        assertEquals(0, server.baseInformation(place).get("isapproved").getAsInt());
        String pending = context.getString(R.string.account_status, context.getString(R.string.pending));
        assertEquals(pending, ((TextView) profile.findViewById(R.id.account_status)).getText().toString());
        // Opened again, the status comes from the place itself.
        profile = openProfile();
        assertEquals(pending, ((TextView) profile.findViewById(R.id.account_status)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.account_status).getVisibility());
    }

    @Test
    public void previewOpensThePlaceInTheCustomerApp() {
        PackageInfo customerApp = new PackageInfo();
        customerApp.packageName = "com.example.customer";
        // Installing a package gives the preview intent something on the device to resolve to.
        shadowOf(context.getPackageManager()).installPackage(customerApp);
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");

        assertTrue(shadowOf(profile).clickMenuItem(R.id.item_preview));

        Intent preview = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.example.android.views.activities.PLACE_PROFILE_ACTIVITY", preview.getAction());
        // The intent carries the place id, so the other app can open this place.
        assertEquals(OWNER_PLACE, preview.getIntExtra("place_id", 0));
    }

    // ══════════════════════════ Rules and slips ══════════════════════════

    @Test
    public void saveWithoutFoodStyleShowsItsErrorAndSendsNothing() {
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        View page = informationForm(profile);

        // Both chip lists are emptied. Only the food-style label gets the requirement error, and
        // no saveInformation request appears in the backend's log.
        removeChip(page, R.id.style_chips_input, "Iranian");
        removeChip(page, R.id.type_chips_input, "restaurant");
        page.findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.requirement), ((TextView) page.findViewById(R.id.style_lbl)).getError().toString());
        assertNull(((TextView) page.findViewById(R.id.type_lbl)).getError());
        assertFalse(server.requestLog().toString().contains("saveInformation"));
    }

    @Test
    public void savedFoodStyleWithLargeIdComesBackAsChip() {
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        View page = informationForm(profile);
        // This place has no setPlan call in this test, and here the food-order section stays
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.food_order_parent_lyt).getVisibility());
        pickFromList(page, R.id.foodStyle_list_button, R.string.food_style, "Bakery");
        CircularProgressButton save = page.findViewById(R.id.save_btn);
        save.performClick();
        settle(() -> "\u2713".contentEquals(save.getText()));
        // Bakery's id is 200. Reopening the profile checks that a saved id this large still comes
        // back as a chip in the right order.
        assertEquals("[1,200]", server.baseInformation(OWNER_PLACE).get("cuisines").toString());

        View reopened = informationForm(openProfile());
        assertEquals(List.of("Iranian", "Bakery"), chips(reopened, R.id.style_chips_input));
    }

    @Test
    public void failedHoursSaveKeepsTheStoredHours() {
        ProfileActivity profile = openProfileAs("989121111111", "owner-pass");
        selectTab(profile, 2);
        View page = page(profile, WorkTimeFragment.class);
        // With the backend stopped, the save fails and the button shows a cross. The app's copy
        // keeps weekdays 1, 2 and 6 instead of dropping Monday.
        server.stop();

        ((SwitchCompat) page.findViewById(R.id.monday_switch_btn)).setChecked(false);
        CircularProgressButton save = page.findViewById(R.id.save_btn);
        save.performClick();

        settle(() -> "\u2717".contentEquals(save.getText()));
        assertEquals(List.of(1, 2, 6), weekdays(Global.baseInformation.getOpenhours()));
    }

    @Test
    public void documentsNeedAPlaceNameAndShowAFailedUpload() throws Exception {
        newPlaceOwnedBy("989122222222", "newbie-pass");
        ProfileActivity profile = openProfile();
        View page = pickBothDocuments(profile);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        EditText name = page.findViewById(R.id.place_name_txt);

        // A name made only of spaces counts as empty: the field shows the requirement error, and
        // the dialog stays a warning without uploading.
        name.setText("  ");
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(context.getString(R.string.requirement), name.getError().toString());
        assertEquals(SweetAlertDialog.WARNING_TYPE, dialog.getAlertType());
        name.setText("Reza's Cafe");
        // Stopping the backend turns the same confirmation into a failed upload, which the dialog
        // shows as an error.
        server.stop();
        dialog.findViewById(R.id.confirm_button).performClick();

        settle(() -> dialog.getAlertType() == SweetAlertDialog.ERROR_TYPE);
        assertEquals(context.getString(R.string.upload_failed), dialog.getTitleText());
    }

    @Test
    public void leavingWhileTheDocumentsUploadLetsTheUploadFinish() throws Exception {
        int place = newPlaceOwnedBy("989122222222", "newbie-pass");
        pickBothDocuments(openProfile());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();

        // The profile is torn down right after the confirmation, and the backend must still
        // receive the document entry.
        profileScreen.pause().stop().destroy();
        AppDriver.waitUntil(() -> server.placeList(place, "documents").size() == 1);
    }

    // ══════════════════════════ Helpers ══════════════════════════

    /** Opens the documents tab and picks and crops a license and a bill; returns the tab's page. */
    private View pickBothDocuments(ProfileActivity profile) throws Exception {
        selectTab(profile, 3);
        View page = page(profile, UploadDocumentsFragment.class);
        allowPickingImages();
        page.findViewById(R.id.business_license_btn).performClick();
        // Small 320×180 pictures are enough here, since these tests do not check sizes.
        pickAndCrop(profile, picture(320, 180));
        page.findViewById(R.id.electric_bill_btn).performClick();
        pickAndCrop(profile, picture(320, 180));
        return page;
    }

    /** A user without a place adds one through the app's request; it is not approved yet. */
    private int newPlaceOwnedBy(String mobile, String password) {
        AppDriver.logIn(mobile, password);
        // A one-element array lets the lambda write the id back. The wait assumes 0 is never a
        // real place id.
        int[] id = new int[1];
        // A plain activity only gives addPlace a context to run with.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiRequests.addPlace(host, 1, 1, 1, "Reza's Cafe", placeId -> id[0] = placeId);
        AppDriver.waitUntil(() -> id[0] != 0);
        // Signed in again, the stored user carries the new place.
        AppDriver.logIn(mobile, password);
        return id[0];
    }

    private ProfileActivity openProfileAs(String mobile, String password) {
        AppDriver.logIn(mobile, password);
        return openProfile();
    }

    /** From the start: the splash loads the place, the dashboard's header opens the profile. */
    private ProfileActivity openProfile() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity main = AppDriver.launch(AppDriver.nextStarted(splash));
        main.findViewById(R.id.header_lyt).performClick();
        // The profile is built from the intent that the header tap started, so its extras match a
        // real launch.
        profileScreen = Robolectric.buildActivity(ProfileActivity.class, AppDriver.nextStarted(main)).setup();
        ProfileActivity profile = profileScreen.get();
        // Idling runs the loading that the screen posted before the test touches its views.
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    /** The information form, once its lists have come: their buttons show, the saved chips are back. */
    private static View informationForm(ProfileActivity profile) {
        View page = page(profile, InformationFragment.class);
        List<Integer> buttons = new ArrayList<>(List.of(R.id.bType_list_button, R.id.foodStyle_list_button, R.id.cat_list_button));
        // This reads Global.baseInformation, so the profile must already have loaded the place.
        // The delivery-category button shows only on plans above 1.
        if (Global.baseInformation.getPlanid() > 1) {
            buttons.add(R.id.del_cat_list_button);
        }
        settle(() -> buttons.stream().allMatch(id -> page.findViewById(id).getVisibility() == View.VISIBLE));
        return page;
    }

    private static void selectTab(ProfileActivity profile, int index) {
        ((TabLayout) profile.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Idling one second lets the page switch and the action bar title update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Fragment fragment(ProfileActivity profile, Class<? extends Fragment> type) {
        // Returns the first of the activity's fragments that has the type, and fails the test if
        // there is none.
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View page(ProfileActivity profile, Class<? extends Fragment> type) {
        return fragment(profile, type).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Idles the main looper and lets its clock run, since results show after a delay. */
    private static void settle(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time. The condition is checked before each
        // round, so one that already holds costs nothing.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round moves the main looper's clock ahead 100 ms and sleeps 20 ms of real time,
            // so that backend calls on other threads can deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The labels of the chips a chips input shows, in order. */
    private static List<String> chips(View page, int id) {
        List<String> labels = new ArrayList<>();
        // The chip views sit in the ChipsInput's first child. Each label loses its close mark and
        // surrounding spaces.
        ViewGroup row = (ViewGroup) ((ChipsInput) page.findViewById(id)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            labels.add(((TextView) row.getChildAt(i)).getText().toString().replace("\u2715", "").trim());
        }
        return labels;
    }

    private static void removeChip(View page, int id, String label) {
        ViewGroup row = (ViewGroup) ((ChipsInput) page.findViewById(id)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            // This is a prefix match: the first chip whose text starts with the label is clicked,
            // which removes it.
            if (((TextView) row.getChildAt(i)).getText().toString().startsWith(label)) {
                row.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + label);
    }

    /** Opens a chip list with its button, checks the dialog's title and taps the row. */
    private static void pickFromList(View page, int button, int title, String row) {
        page.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(page.getContext().getString(title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Dialog lists are not laid out in the test, so the list is measured at 480 by up to 2000
        // pixels. Rows that fall outside that height get no view holder, and looking them up
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (row.equals(((TextView) item.findViewById(R.id.type_title)).getText().toString())) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    private static void setTime(View page, int field, int hour, int minute) {
        page.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        // The hour and minute are set on the dialog's picker, and OK writes them into the field.
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    private static List<Integer> weekdays(List<OpenHours> hours) {
        List<Integer> days = new ArrayList<>();
        for (OpenHours day : hours) {
            days.add(day.getWeekday());
        }
        return days;
    }

    /** The device has storage access and a gallery app that the chooser offers. */
    private void allowPickingImages() {
        // Mounted storage, both permissions and a gallery that answers ACTION_PICK for images give
        // the app's chooser a target.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    /** A picture of the given size in the gallery, as a file. */
    private File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The picture is one solid colour saved as a PNG in the cache folder. Only its size
        // matters to the crop and shrink checks.
        bitmap.eraseColor(0xFF3366CC);
        File file = File.createTempFile("gallery", ".png", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers the chooser the screen opened with the picture, then confirms the crop screen it
     * opens next, and hands the crop result back.
     */
    private static void pickAndCrop(ProfileActivity profile, File picture) {
        ShadowActivity screen = shadowOf(profile);
        // The chooser must be the next activity the screen started. Its result carries the
        // picture's file URI.
        ShadowActivity.IntentForResult chooser = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        screen.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // After the pick, the screen starts the crop activity. It is run for real, and its OK
        // button is found by text.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        button(cropScreen.getWindow().getDecorView(), "OK").performClick();
        // The crop activity's own result code and intent are handed back to the profile as its
        // activity result.
        screen.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button button(View view, String text) {
        // Searches the views depth-first and returns the first Button whose text matches, or null
        // if there is none.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static BufferedImage download(String url) throws Exception {
        // ImageIO.read returns null when it cannot read the downloaded content.
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }

    /**
     * Stands in for the map that Google Play services would draw (it is absent here): it hands the
     * map fragment's waiting callbacks a map that keeps the markers, the camera target and the
     * click listener the app gives it, and taps it where a test says.
     */
    private static final class MapSurface {
        /**
         * The positions of the markers currently on the map: a position is added when a marker is
         * created and removed when that marker is removed.
         */
        final List<LatLng> markers = new ArrayList<>();
        LatLng camera;
        private Object clickListener;
        /**
         * The click method is looked up from the listener's parameter type, so tap can call
         * whatever listener the app set.
         */
        private Method onMapClick;

        /** Runs the callbacks the fragment left with the map fragment, as a ready map would. */
        @SuppressWarnings("unchecked")
        void ready(SupportMapFragment mapFragment) throws Exception {
            // zza is given a factory proxy. Calls whose first argument is a LatLng return that
            // point wrapped, and other calls return their method name, so only point updates
            // become a camera target.
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) ->
                    ObjectWrapper.wrap(args != null && args.length > 0 && args[0] instanceof LatLng ? args[0] : method.getName())));
            GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class, this::onMapCall));
            // Searches the fragment's fields for the DeferredLifecycleHelper, then searches that
            // helper for its list of waiting callbacks. It runs each callback with the proxy map
            // and stops after the first list it finds.
            for (Field helper : SupportMapFragment.class.getDeclaredFields()) {
                if (DeferredLifecycleHelper.class.isAssignableFrom(helper.getType())) {
                    helper.setAccessible(true);
                    for (Field waiting : helper.getType().getDeclaredFields()) {
                        if (List.class.isAssignableFrom(waiting.getType())) {
                            waiting.setAccessible(true);
                            List<OnMapReadyCallback> callbacks = (List<OnMapReadyCallback>) waiting.get(helper.get(mapFragment));
                            assertFalse(callbacks.isEmpty());
                            for (OnMapReadyCallback callback : callbacks) {
                                callback.onMapReady(map);
                            }
                            return;
                        }
                    }
                }
            }
            throw new AssertionError("the map fragment keeps no callbacks");
        }

        void tap(LatLng point) throws Exception {
            // Idling 300 ms lets any delayed work from the click run before the test asserts.
            onMapClick.invoke(clickListener, point);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }

        private Object onMapCall(Method method, Object[] args) throws Exception {
            switch (method.getName()) {
                case "addMarker": {
                    LatLng position = ((MarkerOptions) args[0]).getPosition();
                    markers.add(position);
                    // Each marker is a proxy that removes its own position on remove and returns
                    // that position from getPosition.
                    return proxy(method.getReturnType(), (markerCall, markerArgs) -> {
                        if (markerCall.getName().equals("remove")) {
                            markers.remove(position);
                        }
                        return markerCall.getName().equals("getPosition") ? position : null;
                    });
                }
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback": {
                    // Only camera updates that unwrap to a LatLng change the target; updates built
                    // from other factory calls unwrap to a name and are ignored.
                    Object update = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    if (update instanceof LatLng) {
                        camera = (LatLng) update;
                    }
                    return null;
                }
                case "setOnMapClickListener":
                    clickListener = args[0];
                    onMapClick = method.getParameterTypes()[0].getMethod("onMapClick", LatLng.class);
                    return null;
                case "getProjection":
                    // A plain linear projection, a million pixels a degree.
                    return proxy(method.getReturnType(), (projectionCall, projectionArgs) -> {
                        if (projectionCall.getName().equals("toScreenLocation")) {
                            LatLng point = (LatLng) projectionArgs[0];
                            return ObjectWrapper.wrap(new Point((int) Math.round(point.longitude * 1e6), (int) Math.round(point.latitude * 1e6)));
                        }
                        Point point = (Point) ObjectWrapper.unwrap((IObjectWrapper) projectionArgs[0]);
                        return new LatLng(point.y / 1e6, point.x / 1e6);
                    });
                case "getUiSettings":
                    // UI settings accept every call and do nothing.
                    return proxy(method.getReturnType(), (uiCall, uiArgs) -> null);
                default:
                    // Any other map call returns null, which the proxy turns into 0 or false when
                    // the method returns a primitive.
                    return null;
            }
        }

        interface Call {
            /**
             * Like the proxy handler but without the proxy itself, and able to throw checked
             * exceptions such as those from reflection.
             */
            Object handle(Method method, Object[] args) throws Exception;
        }

        /** Object's own methods answer as for any object; the rest go to the call, 0 or false for none. */
        private static <T> T proxy(Class<T> type, Call call) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
                // equals compares identity, hashCode uses the identity hash, and any other Object
                // method returns the type's name.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? self == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
                }
                Object answer = call.handle(method, args);
                // A null answer cannot be unboxed into a primitive return, so false is used for
                // boolean returns, 0f for float, and an int 0 for the rest.
                if (answer == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                    return method.getReturnType() == boolean.class ? Boolean.FALSE
                            : method.getReturnType() == float.class ? (Object) 0f : (Object) 0;
                }
                return answer;
            }));
        }
    }
}
