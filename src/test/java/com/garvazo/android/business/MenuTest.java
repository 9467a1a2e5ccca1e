/*
 * Runs MenuActivity through its real widgets under Robolectric and checks both what the screen
 * lists and what the BackendServer then stores for place 1. setUp reaches the menu the way a user
 * does: it logs in, starts the splash, picks "menu" in the dashboard drawer and waits until
 * categories arrive. Helpers find category and item rows by their visible titles after a tall
 * layout pass, choose popup entries by id, fill the add and edit dialogs and wait for them to
 * close. Server state is read as JSON through placeList(1, "items") and placeList(1, "folders").
 * Tests that rebuild the activity reassign menu and list, so every helper reads the new screen.
 */
package com.garvazo.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.view.activity.MenuActivity;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kyfe.business.R;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The menu screen, opened from the dashboard's drawer as the owner does: categories and their
 * items against the backend stand-in (seed place 1: "Kebabs" 11 with items 21 and 22, "Drinks" 12
 * with item 23).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * A fresh server per test, started in setUp and stopped in tearDown, so edits made by one test
     * never reach the next.
     */
    private BackendServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced by tests that build a second MenuActivity; all row helpers read this field and
     * list, not the activity setUp opened.
     */
    private MenuActivity menu;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = AppDriver.startBackend();
        // Static state that survives between tests, cleared before the login so the screens
        // started here see nothing left by an earlier test.
        Global.baseInformation = null;
        menu = openMenuFromDrawer();
        list = menu.findViewById(R.id.menu_recycler);
    }

    @After
    public void tearDown() {
        AppDriver.stopBackend(server);
    }

    /** Logs in, starts as the app does, and picks "menu" in the dashboard's drawer. */
    private MenuActivity openMenuFromDrawer() {
        AppDriver.logIn("989121111111", "owner-pass");
        // The splash screen decides where to go; nextStarted yields the intent it started, and
        // launch builds that activity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity main = AppDriver.launch(AppDriver.nextStarted(splash));
        RecyclerView drawer = main.findViewById(R.id.main_recycler);
        // Without this pass the drawer binds no rows, findViewHolderForAdapterPosition returns
        // null and the loop below would throw.
        layOut(drawer);
        String label = main.getString(R.string.menu);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            View row = drawer.findViewHolderForAdapterPosition(i).itemView;
            TextView name = row.findViewById(R.id.item_menu_group_name);
            // Rows without a group-name view are skipped. If no row carries the label, nothing is
            // clicked and no MenuActivity gets started.
            if (name != null && label.equals(name.getText().toString())) {
                row.performClick();
                break;
            }
        }
        MenuActivity opened = (MenuActivity) AppDriver.launch(AppDriver.nextStarted(main));
        RecyclerView recycler = opened.findViewById(R.id.menu_recycler);
        // Categories load asynchronously; waiting for the first row means every test starts from
        // the server's data, not an empty adapter.
        AppDriver.waitUntil(() -> recycler.getAdapter().getItemCount() > 0);
        return opened;
    }

    /** A layout pass tall enough for every row, so that each is bound. */
    private static void layOut(View view) {
        // An exact 1080 by 20000 pixel pass is far taller than the menu's rows, so the
        // RecyclerView binds a holder for every position; a screen-sized pass would leave later
        // positions without holders and the lookups would get null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    private List<String> categoryTitles() {
        // Laid out again on every call because saves and deletes change the adapter, and new
        // positions have no holder until the next pass.
        layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.category_title));
        }
        return titles;
    }

    private View categoryRow(String title) {
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(text(row, R.id.category_title))) {
                return row;
            }
        }
        // The message lists the titles that are shown, so a failed lookup says what the screen had
        // instead.
        throw new AssertionError("no category " + title + " in " + categoryTitles());
    }

    /** The item views of a category's panel. */
    private List<View> itemRows(String category) {
        // Items are plain child views of the category row's menuItem_parent. Tests read them
        // without expanding the panel first, so the children exist whether or not lyt_expand is
        // shown.
        ViewGroup items = categoryRow(category).findViewById(R.id.menuItem_parent);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            rows.add(items.getChildAt(i));
        }
        return rows;
    }

    private List<String> itemTitles(String category) {
        List<String> titles = new ArrayList<>();
        for (View row : itemRows(category)) {
            titles.add(text(row, R.id.menuItem_title));
        }
        return titles;
    }

    private View itemRow(String category, String title) {
        for (View row : itemRows(category)) {
            if (title.equals(text(row, R.id.menuItem_title))) {
                return row;
            }
        }
        throw new AssertionError("no item " + title + " in " + itemTitles(category));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Picks the entry with the id in the popup menu that is showing, as a tap on it would. */
    private static void pickFromPopup(int itemId) {
        // The popup is shown through posted work, so the main looper is drained before the latest
        // popup window is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = findList(popup.getContentView());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Entries are matched by menu item id, not by position, so a change in entry order
            // does not change which action is picked.
            if (((MenuItem) entries.getAdapter().getItem(i)).getItemId() == itemId) {
                // A click with no view at position i runs the list's item listener as a tap would;
                // draining the looper again lets the dialog that the entry opens appear before the
                // caller reads ShadowDialog.getLatestDialog().
                entries.performItemClick(null, i, entries.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no popup entry " + itemId);
    }

    /**
     * Depth-first search returning the first ListView in the popup's content, or null when there
     * is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the speed-dial and taps one of its two buttons. */
    private Dialog speedDial(int fab) {
        // The first click opens the speed-dial; the second taps either its category or its item
        // button, and the dialog that button opened is the latest one.
        menu.findViewById(R.id.fab_add).performClick();
        menu.findViewById(fab).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private void save(Dialog dialog) {
        dialog.findViewById(R.id.bt_save).performClick();
        // Waits until the screen dismisses the dialog, which happens once the save has been
        // answered, so assertions after this see the saved state. Tests that expect the save to be
        // refused click bt_save themselves instead.
        AppDriver.waitUntil(() -> !dialog.isShowing());
    }

    /** Fills one price row of the item dialog. */
    private static void price(View row, String size, String price) {
        ((EditText) row.findViewById(R.id.item_size)).setText(size);
        ((EditText) row.findViewById(R.id.item_price)).setText(price);
    }

    private static View priceRow(Dialog dialog, int index) {
        // Price rows are direct children of price_parent in the order shown; row 0 is there when
        // the dialog opens, and add_new_row appends more.
        return ((LinearLayout) dialog.findViewById(R.id.price_parent)).getChildAt(index);
    }

    private JsonObject serverItem(String name) {
        // Returns the first stored item with that name, or null, which is how tests check that a
        // delete or a refused save left nothing behind.
        for (JsonElement element : server.placeList(1, "items")) {
            JsonObject item = element.getAsJsonObject();
            if (name.equals(item.get("name").getAsString())) {
                return item;
            }
        }
        return null;
    }

    private JsonObject serverFolder(String name) {
        for (JsonElement element : server.placeList(1, "folders")) {
            JsonObject folder = element.getAsJsonObject();
            if (name.equals(folder.get("name").getAsString())) {
                return folder;
            }
        }
        return null;
    }

    /** Confirms the delete question and waits for the dialog to show how it ended. */
    private SweetAlertDialog confirmDelete() {
        // The title is checked first, so a different dialog showing here fails the test instead of
        // being confirmed.
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.delete_alert_title), text(alert.getWindow().getDecorView(), R.id.title_text));
        alert.findViewById(R.id.confirm_button).performClick();
        // The same alert is reused: warning while it asks, progress while the request runs, then
        // success or error. Waiting past the first two yields the final state for the caller.
        AppDriver.waitUntil(() -> alert.getAlertType() != SweetAlertDialog.PROGRESS_TYPE
                && alert.getAlertType() != SweetAlertDialog.WARNING_TYPE);
        return alert;
    }

    /** Adds an item with one price row through the speed-dial, without a picture. */
    private void addItem(int categoryPosition, String title, String size, String price) {
        // No picture is picked here, so the item is stored with the server's placeholder photo.
        Dialog dialog = speedDial(R.id.fab_menu);
        ((Spinner) dialog.findViewById(R.id.spn_cateories)).setSelection(categoryPosition);
        ((EditText) dialog.findViewById(R.id.foodTitle_txt)).setText(title);
        ((EditText) dialog.findViewById(R.id.menuItem_description)).setText(title + " of the day");
        price(priceRow(dialog, 0), size, price);
        save(dialog);
    }

    /** Picks a picture in the item dialog: storage permission, the chooser, then the 1:1 crop. */
    private void pickPicture(Dialog dialog) throws IOException {
        // Granted up front, so tapping the picture button goes straight to the chooser and not to
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A gallery is installed, so the chooser has something to offer.
        ResolveInfo gallery = new ResolveInfo();
        // A ResolveInfo registered for ACTION_PICK on external images gives the chooser one
        // gallery to offer.
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "test.gallery";
        gallery.activityInfo.name = "test.gallery.Pick";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        // A 300 by 200 PNG written to the cache directory; its file Uri is what the gallery is
        // made to return.
        File picture = new File(context.getCacheDir(), "dish.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFCC3300);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The picker path needs mounted external storage, so its state is set before the tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowActivity shadowMenu = shadowOf(menu);
        while (shadowMenu.getNextStartedActivityForResult() != null) {
            // Screens started earlier in the test, not by this pick.
        }
        dialog.findViewById(R.id.set_food_image_btn).performClick();
        // The tap starts a chooser for a result, and answering it with RESULT_OK and the file's
        // Uri plays the part of the gallery.
        ShadowActivity.IntentForResult chooser = shadowMenu.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowMenu.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picked file leads the screen to start UCropActivity for a result. That activity is
        // built from the same intent, its OK button pressed, and its result code and intent handed
        // back to the menu screen.
        ShadowActivity.IntentForResult crop = shadowMenu.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        findButton(cropScreen.getWindow().getDecorView(), cropScreen.getString(android.R.string.ok)).performClick();
        shadowMenu.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
    }

    private static Button findButton(View view, String label) {
        // Depth-first search for a Button whose text equals the label, returning null if none
        // matches.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuListsCategoriesAndTheirItems() {
        // Categories appear in the seed's order, Kebabs then Drinks.
        assertEquals(List.of("Kebabs", "Drinks"), categoryTitles());
        View kebabs = categoryRow("Kebabs");
        // Toggling expands the panel through posted work, so the looper is drained before the
        // visibility check.
        kebabs.findViewById(R.id.bt_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, kebabs.findViewById(R.id.lyt_expand).getVisibility());

        assertEquals(List.of("Joojeh kebab", "Koobideh"), itemTitles("Kebabs"));
        View joojeh = itemRow("Kebabs", "Joojeh kebab");
        assertEquals("Saffron chicken", text(joojeh, R.id.menuItem_description));
        LinearLayout prices = joojeh.findViewById(R.id.menu_item_price_parent);
        assertEquals(2, prices.getChildCount());
        // Index 1 of menu_item_type is the label expected for the second price row of Joojeh
        // kebab. It is read from resources, so the check does not rest on the label's wording or
        // language.
        String number = menu.getResources().getStringArray(R.array.menu_item_type)[1];
        View second = prices.getChildAt(1);
        // The size is shown as a decimal, so a stored 2 reads "2.0".
        assertEquals("2.0", text(second, R.id.item_size));
        assertEquals(number, text(second, R.id.item_type));
        assertEquals("320000", text(second, R.id.item_price));
        assertEquals(List.of("Doogh"), itemTitles("Drinks"));
    }

    @Test
    public void addedCategoryIsKeptAndSaysItIsEmpty() {
        Dialog dialog = speedDial(R.id.fab_category);
        ((EditText) dialog.findViewById(R.id.category_title)).setText("Desserts");
        save(dialog);

        // The new category is appended after the existing ones and stored as a folder.
        assertEquals(List.of("Kebabs", "Drinks", "Desserts"), categoryTitles());
        assertNotNull(serverFolder("Desserts"));
        categoryRow("Desserts").findViewById(R.id.bt_toggle).performClick();
        // Toggling an empty category shows a toast instead of an empty panel.
        assertEquals(menu.getString(R.string.has_no_item_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryIsRenamedFromItsPopup() {
        categoryRow("Kebabs").findViewById(R.id.bt_more).performClick();
        pickFromPopup(R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The edit dialog reuses the category dialog with its own title and the current name
        // filled in.
        assertEquals(menu.getString(R.string.edit_category), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        EditText title = dialog.findViewById(R.id.category_title);
        assertEquals("Kebabs", title.getText().toString());
        title.setText("Grills");
        save(dialog);

        assertEquals(List.of("Grills", "Drinks"), categoryTitles());
        // The folder keeps id 11 under the new name, so the rename updated the record rather than
        // adding one and deleting the old.
        assertEquals(11, serverFolder("Grills").get("id").getAsInt());
        assertNull(serverFolder("Kebabs"));
    }

    @Test
    public void categoryIsDeletedWithItsItemsAfterConfirming() {
        categoryRow("Kebabs").findViewById(R.id.bt_more).performClick();
        pickFromPopup(R.id.action_delete);
        SweetAlertDialog alert = confirmDelete();

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlertType());
        assertEquals(menu.getString(R.string.delete_success), text(alert.getWindow().getDecorView(), R.id.title_text));
        assertEquals(List.of("Drinks"), categoryTitles());
        assertNull(serverFolder("Kebabs"));
        // Deleting Kebabs removes its items 21 and 22 as well; of the three seeded items only 23,
        // Doogh, remains.
        assertEquals(1, server.placeList(1, "items").size());
    }

    @Test
    public void failedCategoryDeleteShowsTheServersMessage() {
        // Another device of the owner has removed the category already.
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteCategory(menu, 12, listener));

        categoryRow("Drinks").findViewById(R.id.bt_more).performClick();
        pickFromPopup(R.id.action_delete);
        SweetAlertDialog alert = confirmDelete();

        // The server refuses to delete folder 12 once it is gone, and the alert turns into an
        // error with the server's message.
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        assertEquals(menu.getString(R.string.parameters_are_missed_or_wrong),
                text(alert.getWindow().getDecorView(), R.id.content_text));
        // A failed delete leaves the category on screen.
        assertEquals(List.of("Kebabs", "Drinks"), categoryTitles());
    }

    @Test
    public void menuItemIsAddedWithItsPricesAndPicture() throws IOException {
        Dialog dialog = speedDial(R.id.fab_menu);
        ((Spinner) dialog.findViewById(R.id.spn_cateories)).setSelection(1);
        ((Spinner) dialog.findViewById(R.id.spn_menuItem_type)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.foodTitle_txt)).setText("Lemonade");
        ((EditText) dialog.findViewById(R.id.menuItem_description)).setText("Fresh lemons");
        // The first price row cannot be removed; a later one can.
        assertEquals(View.GONE, priceRow(dialog, 0).findViewById(R.id.delete_button).getVisibility());
        // Row 0 stores as size 300.0 and price 40000. Two taps on add_new_row make three rows, row
        // 1 gets half a portion, and row 2, left empty, is removed, leaving 2 rows.
        price(priceRow(dialog, 0), "300", "40000");
        dialog.findViewById(R.id.add_new_row).performClick();
        dialog.findViewById(R.id.add_new_row).performClick();
        price(priceRow(dialog, 1), "0.5", "60000");
        priceRow(dialog, 2).findViewById(R.id.delete_button).performClick();
        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.price_parent)).getChildCount());
        pickPicture(dialog);
        save(dialog);

        JsonObject item = serverItem("Lemonade");
        assertNotNull(item);
        assertEquals("Fresh lemons", item.get("description").getAsString());
        assertEquals(12, item.get("folderid").getAsInt());
        assertEquals(3, item.get("typeid").getAsInt());
        // Prices are stored in row order, each price as an integer and each size as a decimal.
        assertEquals("[{\"price\":40000,\"size\":300.0},{\"price\":60000,\"size\":0.5}]",
                item.get("prices").toString());
        // A photo URL that does not end in placeholder.png shows the cropped picture was uploaded
        // with the item.
        assertFalse(item.getAsJsonObject("photo").get("400s").getAsString().endsWith("placeholder.png"));
        assertEquals(List.of("Doogh", "Lemonade"), itemTitles("Drinks"));
        // The next visit reads the half portion back from the backend.
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Reassigned so the row helpers read the rebuilt screen, and waited on because its
        // categories load asynchronously.
        list = menu.findViewById(R.id.menu_recycler);
        AppDriver.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        LinearLayout prices = itemRow("Drinks", "Lemonade").findViewById(R.id.menu_item_price_parent);
        // "0.5" read back from a fresh load shows the fractional size was kept, not rounded.
        assertEquals("0.5", text(prices.getChildAt(1), R.id.item_size));
    }

    @Test
    public void menuItemIsEditedFromItsPopup() {
        itemRow("Kebabs", "Koobideh").findViewById(R.id.menuItem_bt_more).performClick();
        pickFromPopup(R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.edit_menu), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        EditText title = dialog.findViewById(R.id.foodTitle_txt);
        assertEquals("Koobideh", title.getText().toString());
        // The edit dialog is filled from the item, including its first price of 150000.
        assertEquals("150000", ((EditText) priceRow(dialog, 0).findViewById(R.id.item_price)).getText().toString());
        title.setText("Koobideh special");
        price(priceRow(dialog, 0), "1", "165000");
        save(dialog);

        JsonObject item = serverItem("Koobideh special");
        // The same id 22 under folder 11 shows the edit updated Koobideh in place and left its
        // category as it was.
        assertEquals(22, item.get("id").getAsInt());
        assertEquals(11, item.get("folderid").getAsInt());
        assertEquals(165000, item.getAsJsonArray("prices").get(0).getAsJsonObject().get("price").getAsInt());
        assertEquals(List.of("Joojeh kebab", "Koobideh special"), itemTitles("Kebabs"));
    }

    @Test
    public void menuItemMovesToAnotherCategory() {
        itemRow("Kebabs", "Koobideh").findViewById(R.id.menuItem_bt_more).performClick();
        pickFromPopup(R.id.action_change);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner categories = dialog.findViewById(R.id.spn_cateories);
        // The move dialog starts on the item's current category.
        assertEquals("Kebabs", categories.getSelectedItem().toString());
        categories.setSelection(1);
        save(dialog);

        // Position 1 is Drinks, so the item now belongs to folder 12, and both panels reflect the
        // move without a reload.
        assertEquals(12, serverItem("Koobideh").get("folderid").getAsInt());
        assertEquals(List.of("Joojeh kebab"), itemTitles("Kebabs"));
        assertEquals(List.of("Doogh", "Koobideh"), itemTitles("Drinks"));
    }

    @Test
    public void menuItemIsDeletedAfterConfirming() {
        itemRow("Drinks", "Doogh").findViewById(R.id.menuItem_bt_more).performClick();
        pickFromPopup(R.id.action_delete);
        SweetAlertDialog alert = confirmDelete();

        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlertType());
        assertNull(serverItem("Doogh"));
        // The Drinks panel is empty after Doogh goes.
        assertEquals(List.of(), itemTitles("Drinks"));
    }

    @Test
    public void newItemIsEditedOnTheServerBeforeAReload() {
        addItem(1, "Tea", "1", "20000");
        // The item count right after the add; an edit that created another record instead of
        // updating Tea would change it.
        int served = server.placeList(1, "items").size();

        itemRow("Drinks", "Tea").findViewById(R.id.menuItem_bt_more).performClick();
        pickFromPopup(R.id.action_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.foodTitle_txt)).setText("Green tea");
        save(dialog);

        // The count stays the same and all three seeded items still exist, so the edit went to the
        // id the server gave Tea rather than to a seeded item.
        assertEquals(served, server.placeList(1, "items").size());
        assertNotNull(serverItem("Green tea"));
        assertNotNull(serverItem("Joojeh kebab"));
        assertNotNull(serverItem("Koobideh"));
        assertNotNull(serverItem("Doogh"));
    }

    @Test
    public void pictureIsNotSentAgainWithTheNextItem() throws IOException {
        // The category spinner is left at its default position, so this item goes into the first
        // category.
        Dialog first = speedDial(R.id.fab_menu);
        ((EditText) first.findViewById(R.id.foodTitle_txt)).setText("Jujeh wrap");
        ((EditText) first.findViewById(R.id.menuItem_description)).setText("Wrapped");
        price(priceRow(first, 0), "1", "90000");
        pickPicture(first);
        save(first);
        addItem(0, "Salad", "1", "50000");

        String withPicture = serverItem("Jujeh wrap").getAsJsonObject("photo").get("400s").getAsString();
        assertFalse(withPicture.endsWith("placeholder.png"));
        // Salad is saved with no picture, and a placeholder photo shows the picture picked for the
        // earlier item was not attached again.
        assertTrue(serverItem("Salad").getAsJsonObject("photo").get("400s").getAsString().endsWith("placeholder.png"));
    }

    @Test
    public void itemMovesIntoANewlyAddedCategory() {
        Dialog dialog = speedDial(R.id.fab_category);
        ((EditText) dialog.findViewById(R.id.category_title)).setText("Specials");
        save(dialog);

        itemRow("Kebabs", "Koobideh").findViewById(R.id.menuItem_bt_more).performClick();
        pickFromPopup(R.id.action_change);
        Dialog move = ShadowDialog.getLatestDialog();
        ((Spinner) move.findViewById(R.id.spn_cateories)).setSelection(2);
        save(move);

        // The item's folderid is the id the server assigned to Specials, so the category list
        // offered for the move holds that new id.
        assertEquals(serverFolder("Specials").get("id").getAsInt(), serverItem("Koobideh").get("folderid").getAsInt());
        assertEquals(List.of("Koobideh"), itemTitles("Specials"));
    }

    @Test
    public void itemWithoutPriceIsNotSent() {
        Dialog dialog = speedDial(R.id.fab_menu);
        ((EditText) dialog.findViewById(R.id.foodTitle_txt)).setText("Tea");
        ((EditText) dialog.findViewById(R.id.menuItem_description)).setText("Hot");
        ((EditText) priceRow(dialog, 0).findViewById(R.id.item_size)).setText("1");
        // Counting requests before the tap shows that the refused save sent nothing.
        int requests = server.requestLog().size();
        dialog.findViewById(R.id.bt_save).performClick();
        // Draining the looper lets anything the click posted run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        EditText priceEdit = priceRow(dialog, 0).findViewById(R.id.item_price);
        // The empty price is flagged on its field and the dialog stays open for the user to fill
        // it in.
        assertEquals(menu.getString(R.string.requirement), priceEdit.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(requests, server.requestLog().size());
        assertNull(serverItem("Tea"));
    }

    @Test
    public void failedSavesLeaveTheMenuAsItWas() {
        // Drinks (folder 12) and Koobideh (item 22) are removed on the server only, while the
        // screen still lists both.
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteCategory(menu, 12, listener));
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteMenuItem(menu, 22, listener));

        Dialog add = speedDial(R.id.fab_menu);
        ((Spinner) add.findViewById(R.id.spn_cateories)).setSelection(1);
        ((EditText) add.findViewById(R.id.foodTitle_txt)).setText("Tea");
        ((EditText) add.findViewById(R.id.menuItem_description)).setText("Hot");
        price(priceRow(add, 0), "1", "20000");
        // Both saves fail; Kebabs stays first in the spinner, so Salad is added there.
        AppDriver.saveFailsAndClose(add);
        itemRow("Kebabs", "Koobideh").findViewById(R.id.menuItem_bt_more).performClick();
        pickFromPopup(R.id.action_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.foodTitle_txt)).setText("Koobideh special");
        AppDriver.saveFailsAndClose(edit);
        addItem(0, "Salad", "1", "50000");

        // The failed add left nothing in Drinks, the failed edit kept the old name Koobideh, and
        // the later successful add still shows Salad under Kebabs.
        assertEquals(List.of("Doogh"), itemTitles("Drinks"));
        assertEquals(List.of("Joojeh kebab", "Koobideh", "Salad"), itemTitles("Kebabs"));
    }

    @Test
    public void itemIsNotSentBeforeThereIsACategory() {
        // With both categories gone the rebuilt screen gets no rows at all, so the test waits on
        // the progress bar hiding rather than on an item count.
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteCategory(menu, 11, listener));
        AppDriver.removedElsewhere(listener -> ApiRequests.deleteCategory(menu, 12, listener));
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AppDriver.waitUntil(() -> menu.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        Dialog dialog = speedDial(R.id.fab_menu);
        ((EditText) dialog.findViewById(R.id.foodTitle_txt)).setText("Tea");
        ((EditText) dialog.findViewById(R.id.menuItem_description)).setText("Hot");
        price(priceRow(dialog, 0), "1", "20000");
        int requests = server.requestLog().size();
        dialog.findViewById(R.id.bt_save).performClick();

        // Without a category the save is refused with a toast, the dialog stays open and no
        // request is sent.
        assertEquals(menu.getString(R.string.add_category_first), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(requests, server.requestLog().size());
    }
}
