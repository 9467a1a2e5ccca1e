/*
 * Builds the home screen from the shared Global.baseInformation: the plan name, the visitor and
 * subscriber counts, a drawer menu whose entries depend on the plan id, a slide banner, shortcut
 * tiles and a toolbar notification badge. onCreate sets the layout (the overridden setContentView
 * binds the name view), wires the drawer, binds views, builds the menu, attaches tile listeners,
 * may show a one-time upgrade dialog, handles a deep link and starts loading slides. Drawer
 * entries report numeric ids to handleMenuItem, which opens the matching screen, dialog or
 * fragment. Plan id checks decide whether orders, accounting and in-person orders open directly or
 * offer the packages screen instead. onResume hands over to SplashActivity when no base
 * information is held and refreshes the notification count.
 */
package com.garvazo.android.business.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.api.client.NetworkUtils;
import app.preferences.UserPreferences;
import app.ui.adapter.MenuAdapter;
import app.business.fragment.LanguageFragment;
import app.ui.util.CommonHelper;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.AccountPackage;
import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.MenuType;
import com.garvazo.android.business.model.SliderSlide;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends LocaleActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code sent with the location permission request that the profile entry makes.
     */
    static final Integer PERMISSION_REQUEST_CODE = 1;
    DrawerLayout drawerLayout;
    private Button planButton;
    BGABanner banner;
    TextView nameTextView;
    LinearLayout beenHereLayout;
    LinearLayout subscriptionLayout;
    LinearLayout inPersonLayout;
    LinearLayout eventsLayout;
    LinearLayout offersLayout;
    LinearLayout feedbackLayout;
    LinearLayout headerLayout;
    /**
     * Preferences that are cleared on logout and read for the new-password and one-time package
     * dialog flags.
     */
    private UserPreferences sessionManager;
    TextView beenHereCountView;
    TextView subscriptionCountView;
    private RecyclerView mainRecycler;
    private MenuAdapter menuAdapter;
    TextView notificationBadge;
    /**
     * Last count received from the server. It starts at 0, so the badge stays hidden until a count
     * arrives.
     */
    int notificationCount = 0;

    private void openPackages() {
        Intent intent = new Intent(MainActivity.this, PackagesActivity.class);
        startActivity(intent);
    }

    private void openProfile() {
        Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Fills the count and plan views from base information and does nothing when none is loaded.
     * This method only ever makes the counts visible, so a zero count keeps whatever visibility
     * the layout gives the view.
     */
    private void updatePlanInfo() {
        if (Global.baseInformation != null) {
            beenHereCountView.setText(getResources().getString(R.string.count,
                    Global.baseInformation.getBeenherecount()));
            subscriptionCountView.setText(getResources().getString(R.string.count,
                    Global.baseInformation.getSubscriberscount()));

            if (Global.baseInformation.getBeenherecount() > 0) {
                beenHereCountView.setVisibility(View.VISIBLE);
            }
            if (Global.baseInformation.getSubscriberscount() > 0) {
                subscriptionCountView.setVisibility(View.VISIBLE);
            }
            planButton.setText(getResources().getString(R.string.Subscribe,
                    Global.baseInformation.getPlan_title()));
        }
    }

    /**
     * notificationBadge is null until onCreateOptionsMenu binds it, so a count that arrives
     * earlier is only kept in notificationCount and shown when the menu calls this method. Counts
     * above 99 display as 99, so 150 shows "99". Visibility is set only when it actually changes.
     */
    private void updateNotificationBadge() {
        if (notificationBadge != null) {
            if (notificationCount == 0) {
                if (notificationBadge.getVisibility() != View.GONE) {
                    notificationBadge.setVisibility(View.GONE);
                }
            } else {
                notificationBadge.setText(String.valueOf(Math.min(notificationCount, 99)));
                if (notificationBadge.getVisibility() != View.VISIBLE) {
                    notificationBadge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Clears the stored preferences and returns to login only when the callback reports true;
     * otherwise the user stays on this screen.
     */
    final void logout() {
        ApiRequests.logout(MainActivity.this,
                isLogin -> {
                    if (isLogin) {
                        sessionManager.clear();
                        openLogin();
                    }
                });
    }

    /**
     * The ids match those set in buildMenuItems: 101 profile, 110 packages, 102 menu, 103 events,
     * 104 offers, 105 orders, 106 accounting, 107 language, 108 exit, 1 about and 109 help. Any
     * other id, such as the -1 on dividers, does nothing, and the drawer is closed after every
     * selection.
     */
    private void handleMenuItem(int menuItemId) {
        switch (menuItemId) {
            case 101:
                // The profile entry goes through the location permission check. The profile opens
                // right away when the permission is already granted, and otherwise from
                // onRequestPermissionsResult.
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_REQUEST_CODE);
                break;
            case 110:
                openPackages();
                break;
            case 102:
                openMenu();
                break;
            case 103:
                openEvents();
                break;
            case 104:
                openOffers();
                break;
            case 105:
                openOrders();
                break;
            case 106:
                openAccounting();
                break;
            case 107:
                openLanguage();
                break;
            case 108:
                confirmExit();
                break;
            case 1:
                openAbout();
                break;
            case 109:
                openHelp();
                break;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Acts only on a link with the scheme checked here and the host "panel", fetching the plan to
     * show the purchase result. Other links, and intents without data, are ignored.
     */
    private void handleDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            String host = data.getHost();
            if (scheme.equals("mobofoodbusiness")) {
                if (host.equals("panel")) {
                    fetchPlanResult();
                }
            }
        }
    }

    /**
     * When the permission is already granted, the system prompt is skipped and the profile opens
     * directly.
     */
    private void requestPermission(String permission,
                                   Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            openProfile();
        }
    }

    /**
     * The delegate and the item binding are set before setData, so each slide is bound as the
     * banner builds its page. Every page loads the slide's media with Glide, center-cropped, and
     * hands that page's progress view to ImageLoadListener.
     */
    private void setupBanner(List<SliderSlide> slides) {
        banner.setDelegate(new MainBannerListener(MainActivity.this));
        banner.setAdapter((banner, itemView, model, position) -> {
            SliderSlide slide = (SliderSlide) model;
            ImageView imageView = itemView.findViewById(R.id.imageView);
            ProgressBar progressBar = itemView.findViewById(R.id.progress);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RequestOptions options = new RequestOptions();
            options.centerCrop();
            RequestBuilder<Drawable> request = Glide.with(MainActivity.this).load(slide.getMedia());
            request.addListener(new ImageLoadListener(MainActivity.this, progressBar));
            request.apply(options);
            request.into(imageView);
        });
        banner.setData(R.layout.item_banner, slides, null);
    }

    /**
     * Shows a dialog that can be closed only with its button, after comparing the fetched plan
     * with the stored one.
     */
    private void showPurchaseResultDialog(AccountPackage ap) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.buy_panel_result_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageView icon = dialog.findViewById(R.id.icon);
        TextView title = dialog.findViewById(R.id.title);
        TextView content = dialog.findViewById(R.id.content);
        Button closeBtn = dialog.findViewById(R.id.bt_close);
        LinearLayout headerLyt = dialog.findViewById(R.id.dialog_header_lyt);

        // Equal ids mean the plan did not change, so the dialog gets the failure look: a red
        // header and button, the close icon and the failure texts. With a different id, the new id
        // and title are copied into base information and the plan button, and the dialog keeps its
        // layout's own content.
        if (ap.getId() == Global.baseInformation.getPlanid()) {
            icon.setImageResource(R.drawable.close_x);
            title.setText(getResources().getString(R.string.payment_failed));
            content.setText(getResources().getString(R.string.your_plane_upgrade_failed));
            closeBtn.setBackgroundResource(R.drawable.btn_rounded_red);
            headerLyt.setBackgroundColor(ContextCompat.getColor(this, R.color.red_400));
        } else {
            // The shared object is changed in place, so every later read of Global.baseInformation
            // sees the new plan.
            BaseInformation baseInformation = Global.baseInformation;
            baseInformation.setPlanid(ap.getId());
            baseInformation.setPlan_title(ap.getTitle());
            Global.baseInformation = baseInformation;
            planButton.setText(ap.getTitle());
        }

        closeBtn.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void fetchPlanResult() {
        ApiRequests.getPlanInfo(this,
                ap -> {
                    if (ap != null) {
                        showPurchaseResultDialog(ap);
                    }
                });
    }

    /**
     * Asks for confirmation; MainExitListener receives the yes or no answer.
     */
    private void confirmExit() {
        CommonHelper.createAlertDialog(MainActivity.this,
                getResources().getString(R.string.exit),
                getResources().getString(R.string.exit_message),
                R.drawable.ic_cancel_black_24dp,
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                new MainExitListener(this));
    }

    /**
     * The order of this list is the drawer order. Plan id 1 adds the upgrade entry (110) near the
     * top, and plan ids above 1 add accounting (106). Plan 1 therefore gets upgrade but no
     * accounting, plan 2 the reverse, and missing base information neither. Dividers carry id -1
     * and no icon.
     */
    private List<MenuAdapter.MenuEntry> buildMenuItems() {
        List<MenuAdapter.MenuEntry> menuItems = new ArrayList<>();
        menuItems.add(new MenuAdapter.MenuEntry(-1, null, -1, MenuType.DIVIDER));
        if (Global.baseInformation != null && Global.baseInformation.getPlanid() == 1) {
            menuItems.add(new MenuAdapter.MenuEntry(110,
                    getResources().getString(R.string.upgrade_your_account),
                    R.drawable.ic_lightbulb_outline_black_24dp,
                    MenuType.NORMAL));
        }
        menuItems.add(new MenuAdapter.MenuEntry(101,
                getResources().getString(R.string.profile),
                R.drawable.ic_person_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(102,
                getResources().getString(R.string.menu),
                R.drawable.ic_restaurant_menu_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(103,
                getResources().getString(R.string.events),
                R.drawable.ic_event_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(104,
                getResources().getString(R.string.offers),
                R.drawable.ic_local_offer_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(105,
                getResources().getString(R.string.orders),
                R.drawable.ic_shopping_basket,
                MenuType.NORMAL));
        if (Global.baseInformation != null && Global.baseInformation.getPlanid() > 1)
            menuItems.add(new MenuAdapter.MenuEntry(106,
                    getResources().getString(R.string.accounting),
                    R.drawable.ic_account_balance_wallet_black_24dp,
                    MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(-1, getResources().getString(R.string.action_settings),
                -1,
                MenuType.DIVIDER));
        menuItems.add(new MenuAdapter.MenuEntry(107,
                getResources().getString(R.string.change_language),
                R.drawable.ic_language_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(1,
                getResources().getString(R.string.about),
                R.drawable.ic_help_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(109,
                getResources().getString(R.string.help),
                R.drawable.ic_video_library_black_24dp,
                MenuType.NORMAL));
        menuItems.add(new MenuAdapter.MenuEntry(108,
                getResources().getString(R.string.exit),
                R.drawable.ic_cancel_black_24dp,
                MenuType.NORMAL));
        return menuItems;
    }

    /**
     * Called from every onResume, so the count is fetched again each time this screen comes back
     * to the foreground.
     */
    private void refreshNotifications() {
        ApiRequests.getNotificationCount(this,
                count -> {
                    notificationCount = count;
                    updateNotificationBadge();
                });
    }

    private void loadSliders() {
        // Offline, no request is made and the banner gets no data; a null slide list also leaves
        // it unset.
        if (NetworkUtils.isNetworkAvailable(this)) {
            ApiRequests.getSliders(this,
                    slides -> {
                        if (slides != null) {
                            setupBanner(slides);
                        }
                    });
        }
    }

    private void bindViews() {
        banner = findViewById(R.id.banner_main_fade);
        planButton = findViewById(R.id.btn_plan);
        beenHereLayout = findViewById(R.id.been_hear_lyt);
        subscriptionLayout = findViewById(R.id.subscription_lyt);
        inPersonLayout = findViewById(R.id.in_person_lyt);
        eventsLayout = findViewById(R.id.events_lyt);
        offersLayout = findViewById(R.id.offers_lyt);
        feedbackLayout = findViewById(R.id.feedback_lyt);
        beenHereCountView = findViewById(R.id.been_hear_count);
        subscriptionCountView = findViewById(R.id.subscription_count);
        headerLayout = findViewById(R.id.header_lyt);
        // Plan views are filled as soon as they are bound, from base information that is already
        // loaded.
        updatePlanInfo();
    }

    /**
     * Relies on nameTextView, which the overridden setContentView binds. The profile photo is a
     * map read at key "200s", and it is loaded only when that map is non-empty.
     */
    private void setupMenu() {
        mainRecycler = findViewById(R.id.main_recycler);
        ImageView userImage = findViewById(R.id.user_image_iv);

        if (Global.baseInformation != null) {
            nameTextView.setText(Global.baseInformation.getName());
            if (Global.baseInformation.getProfilephoto() != null &&
                    Global.baseInformation.getProfilephoto().size() > 0) {
                CommonHelper.loadImageUrl(this,
                        userImage,
                        (String) Global.baseInformation.getProfilephoto().get("200s"));
            }
        }
        // Menu entries are built once here, from the plan held at creation time.
        menuAdapter = new MenuAdapter(this,
                buildMenuItems(),
                (view, menuItemId) -> handleMenuItem(menuItemId));
        menuAdapter.setSelectionMode(1);
        mainRecycler.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list moves with its surrounding layout.
        mainRecycler.setNestedScrollingEnabled(false);
        mainRecycler.setAdapter(menuAdapter);
    }

    private void setupClickListeners() {
        offersLayout.setOnClickListener(view -> { openOffers(); });
        eventsLayout.setOnClickListener(view -> { openEvents(); });
        inPersonLayout.setOnClickListener(view -> { openInPersonOrder(); });
        feedbackLayout.setOnClickListener(view -> { shareMyPlace(); });
        headerLayout.setOnClickListener(view -> { openProfile(); });
    }

    private void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    private void openAccounting() {
        Intent intent = new Intent(this, AccountingActivity.class);
        startActivity(intent);
    }

    private void openEvents() {
        Intent intent = new Intent(this, EventsActivity.class);
        startActivity(intent);
    }

    private void openHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Plan ids above 1 open in-person orders. Plan 1, any lower id or missing base information
     * show the upgrade dialog instead, and confirming it opens packages.
     */
    private void openInPersonOrder() {
        if (Global.baseInformation != null && Global.baseInformation.getPlanid() > 1) {
            Intent intent = new Intent(this, InPersonOrderActivity.class);
            startActivity(intent);
        } else {
            String title = getResources().getString(R.string.upgrade_your_account);
            String message = getResources().getString(R.string.improve_your_account_msg);
            CommonHelper.showPackageDialog(this,
                    title,
                    message,
                    () -> openPackages());
        }
    }

    /**
     * Swaps the language fragment into main_container and adds it to the back stack, so Back
     * returns to the dashboard; onBackPressed resets the title when leaving it.
     */
    private void openLanguage() {
        LanguageFragment languageFragment = new LanguageFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.main_container, languageFragment);
        transaction.addToBackStack(LanguageFragment.class.getName());
        transaction.commit();
    }

    private void openLogin() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void openMenu() {
        Intent intent = new Intent(MainActivity.this, MenuActivity.class);
        startActivity(intent);
    }

    private void openNotifications() {
        Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
        startActivity(intent);
    }

    private void openOffers() {
        Intent intent = new Intent(MainActivity.this, OffersActivity.class);
        startActivity(intent);
    }

    /**
     * Plan ids above 1 open orders directly. Otherwise the current plan is fetched and its content
     * is shown with the upgrade message, or a no-internet toast appears when offline; a null plan
     * result shows nothing.
     */
    private void openOrders() {
        if (Global.baseInformation.getPlanid() > 1) {
            Intent intent = new Intent(MainActivity.this, OrdersActivity.class);
            startActivity(intent);
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                ApiRequests.getPlanInfo(this,
                        ap -> {
                            if (ap != null) {
                                // The content has three parts: the subscription label, the plan's
                                // content and, after a blank line, the upgrade message.
                                String content = getResources().getString(R.string.your_subscribe) + "\n" +
                                        ap.getContent() + "\n\n" +
                                        getResources().getString(R.string.improve_your_account_msg);
                                CommonHelper.showPackageDialog(MainActivity.this,
                                        getResources().getString(R.string.plan_detail),
                                        content,
                                        () -> openPackages());
                            }
                        });
            } else {
                CustomToast.showToast(this, getResources().getString(R.string.no_internet_msg));
            }
        }
    }

    /**
     * Only closes the drawer, because drawer actions arrive through the RecyclerView menu and
     * handleMenuItem.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Opens the place profile with the flag set to true; viewMyPlace_onClick passes false.
     */
    public void shareMyPlace() {
        CommonHelper.openPlaceProfile(this, Global.baseInformation, true);
    }

    /**
     * Back first closes an open drawer and does nothing else. When the language fragment is on
     * top, the title is reset to the app name before the fragment is popped.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(R.id.main_container);
            if (fragment instanceof LanguageFragment) {
                setTitle(getResources().getString(R.string.app_name));
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sessionManager = new UserPreferences(this);
        // The new-password screen is started on top without finishing this one, so the dashboard
        // setup below still runs.
        if (sessionManager.isShowSetNewPassword()) {
            Intent intent = new Intent(this, NewPasswordActivity.class);
            startActivity(intent);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        CommonHelper.applyToolbarTypeface(toolbar, this);

        drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation button to the drawer, and syncState shows the
        // icon that matches the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        bindViews();
        setupMenu();
        setupClickListeners();
        // The upgrade prompt appears only for plan id 1 and only once. The flag is stored before
        // the dialog is shown, so later launches skip it even if this dialog is dismissed.
        if (Global.baseInformation != null &&
                Global.baseInformation.getPlanid() == 1 &&
                !sessionManager.isPackageDialogShowed()) {
            sessionManager.setPackageDialogShowed();
            String title = getResources().getString(R.string.upgrade_your_account);
            String message = getResources().getString(R.string.improve_your_account_msg);
            CommonHelper.showPackageDialog(this,
                    title,
                    message,
                    () -> openPackages());
        }
        // Reads the deep link from the intent that started this activity.
        handleDeepLink(getIntent());
        loadSliders();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.item_notifications);
        View actionView = item.getActionView();
        notificationBadge = actionView.findViewById(R.id.notification_badge);
        updateNotificationBadge();
        // A custom action view does not pass its clicks to the menu item, so they are forwarded to
        // onOptionsItemSelected.
        actionView.setOnClickListener((View view) -> { onOptionsItemSelected(item); });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_notifications) {
            openNotifications();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the profile whatever the outcome: granted, denied, or any request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        openProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without base information, this activity hands over to SplashActivity and finishes; the
        // notification refresh below still runs.
        if (Global.baseInformation == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
        refreshNotifications();
    }

    /**
     * Every layout set here must contain name_text_view, because it is bound and given the bold
     * typeface straight after inflating; setupMenu relies on this binding.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        nameTextView = findViewById(R.id.name_text_view);
        nameTextView.setTypeface(CommonHelper.getBoldTypeface(this));
    }

    /**
     * Shows the fetched plan. Id 2 shows its content with a packages option, id 1 the same plus
     * the upgrade message, and any other id a plain detail dialog; a null result shows nothing.
     */
    public void showPlanDialog(View view) {
        ApiRequests.getPlanInfo(this,
                ap -> {
                    if (ap != null) {
                        if (ap.getId() == 2) {
                            String content = getResources().getString(R.string.your_subscribe) +
                                    "\n" + ap.getContent();
                            CommonHelper.ConfirmListener listener =
                                    () -> openPackages();
                            CommonHelper.showPackageDialog(MainActivity.this,
                                    getResources().getString(R.string.plan_detail),
                                    content,
                                    listener);
                        } else if (ap.getId() == 1) {
                            String content = getResources().getString(R.string.your_subscribe) +
                                    "\n" + ap.getContent() + "\n\n" +
                                    getResources().getString(R.string.improve_your_account_msg);
                            CommonHelper.ConfirmListener listener =
                                    () -> openPackages();
                            CommonHelper.showPackageDialog(MainActivity.this,
                                    getResources().getString(R.string.plan_detail),
                                    content,
                                    listener);
                        } else {
                            CommonHelper.showPlanDetailDialog(MainActivity.this, ap.getContent());
                        }
                    }
                });
    }

    /**
     * Opens the place profile with the flag set to false; shareMyPlace passes true.
     */
    public void viewMyPlace_onClick(View view) {
        CommonHelper.openPlaceProfile(this, Global.baseInformation, false);
    }
}
