/*
 * Lets a user create a place by typing a name and choosing a state and then a city from
 * full-screen searchable dialogs. States load when the screen opens, and choosing a state clears
 * any chosen city and loads that state's cities. Submitting validates the input and calls
 * addPlace. When the returned id is positive, it is stored on the saved user and the device is
 * registered. Base information is then fetched into Global, and the main screen opens in place of
 * this one.
 */
package com.garvazo.android.business.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.preferences.UserPreferences;
import app.ui.adapter.CityAdapter;
import app.ui.adapter.StateAdapter;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.City;
import com.garvazo.android.business.model.State;
import com.garvazo.android.business.model.User;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AddPlaceActivity extends LocaleActivity {
    private ProgressBar progressBar;
    private TextView placeNameText, stateLabel, cityLabel;
    private Button addPlaceButton;
    /**
     * These lists are filled in place by the load callbacks and are also passed to the dialog
     * adapters.
     */
    private List<State> states;
    private List<City> cities;
    private UserPreferences userManager;
    private State selectedState;
    private City selectedCity;
    private LoadingDialog loadingDialog;
    /**
     * placeType is sent to addPlace, and onCreate also passes it as the country id when loading
     * states.
     */
    private int placeType = 1;

    /**
     * The loading dialog is shown only when it is not already visible, so overlapping requests do
     * not stack it. On a null result the current states are kept.
     */
    private void loadStates(int countryId) {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        ApiRequests.getStates(this, countryId, states -> {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            if (states != null) {
                this.states.clear();
                this.states.addAll(states);
            }
        });
    }

    /**
     * Unlike loadStates, the city list is always cleared first. A failed load therefore leaves it
     * empty, and showCityDialog then takes its loading branch.
     */
    private void loadCities(int countryId, int stateId) {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        ApiRequests.getCities(this, countryId, stateId, loadedCities -> {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            this.cities.clear();
            if (loadedCities != null)
                this.cities.addAll(loadedCities);
        });
    }

    /**
     * Runs only after validateInput passes, which ensures that selectedState and selectedCity are
     * non-null for the getId calls. A placeId of zero or less counts as failure: the progress bar
     * hides and nothing else happens.
     */
    private void submitPlace() {
        if (validateInput()) {
            String placeName = placeNameText.getText().toString();
            progressBar.setVisibility(View.VISIBLE);
            ApiRequests.addPlace(this, placeType, selectedState.getId(), selectedCity.getId(), placeName, placeId -> {
                progressBar.setVisibility(View.GONE);
                if (placeId > 0) {
                    // Starts the chain that registers the device, fetches base information and
                    // ends in openMain; the new place id is then stored on the saved user.
                    registerDeviceAndLoadInformation();
                    User user = userManager.getUser();
                    user.setPlaceid(placeId);
                    userManager.saveUser(user);
                }
            });
        }
    }

    private void fetchBaseInformation() {
        progressBar.setVisibility(View.VISIBLE);
        // Whatever the callback delivers is stored in Global.baseInformation without being
        // checked, and the main screen opens either way.
        ApiRequests.getBaseInformation(this, baseInformation -> {
            progressBar.setVisibility(View.GONE);
            Global.baseInformation = baseInformation;
            openMain();
        });
    }

    private void bindViews() {
        // The loading dialog cannot be cancelled, so it blocks the screen until a load callback
        // dismisses it.
        loadingDialog = new LoadingDialog(AddPlaceActivity.this);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        loadingDialog.setCancelable(false);
        progressBar = findViewById(R.id.progress_bar);
        cityLabel = findViewById(R.id.city_lbl);
        stateLabel = findViewById(R.id.state_lbl);
        addPlaceButton = findViewById(R.id.add_place_btn);
        placeNameText = findViewById(R.id.place_name_txt);
    }

    /**
     * Only an empty name gets an error message and focus. A missing state or city just returns
     * false, so pressing the button shows nothing.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(placeNameText.getText().toString())) {
            placeNameText.setError(getResources().getString(R.string.requirement));
            placeNameText.requestFocus();
            return false;
        }
        if (selectedState == null)
            return false;
        return selectedCity != null;
    }

    private void setupListeners() {
        addPlaceButton.setOnClickListener(v -> submitPlace());
        cityLabel.setOnClickListener(v -> showCityDialog());
        stateLabel.setOnClickListener(v -> showStateDialog());
    }

    final void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void registerDeviceAndLoadInformation() {
        ApiRequests.registerDevice(this, null, deviceToken -> fetchBaseInformation());
    }

    /**
     * With no cities loaded, a separate cancelable loading dialog appears instead of the picker,
     * and the user closes it by cancelling.
     */
    public void showCityDialog() {
        if (cities.size() > 0) {
            final Dialog mBottomSheetDialog = new Dialog(AddPlaceActivity.this);
            mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mBottomSheetDialog.setContentView(R.layout.city_popup);
            mBottomSheetDialog.setCancelable(false);
            // The window attributes are copied and widened to match the parent, then applied after
            // show so that the dialog fills the screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(mBottomSheetDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            CityAdapter adapter = new CityAdapter(this, cities);
            // Choosing a city records it, shows it on the label and closes the dialog.
            adapter.setListener(city -> {
                selectedCity = city;
                cityLabel.setText(selectedCity.toString());
                mBottomSheetDialog.dismiss();
            });
            EditText cityText = mBottomSheetDialog.findViewById(R.id.city_srch_txt);
            ((TextView) mBottomSheetDialog.findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.select_your_City));
            // Typing in the search box filters the adapter through CityFilterWatcher.
            cityText.addTextChangedListener(new CityFilterWatcher(this, adapter));
            RecyclerView recyclerView = mBottomSheetDialog.findViewById(R.id.city_recyclerview);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);

            // Applies the bundled font to the dialog's root layout, which is the first child of
            // its content view.
            CommonHelper.applyFontFromAssets((ViewGroup) ((ViewGroup) mBottomSheetDialog.findViewById(android.R.id.content)).getChildAt(0), this, "fonts/iran_sans_mobile.ttf");
            mBottomSheetDialog.show();
            mBottomSheetDialog.getWindow().setAttributes(params);
        } else {
            LoadingDialog loadingDialog = new LoadingDialog(AddPlaceActivity.this);
            loadingDialog.setMessage(getResources().getString(R.string.loading));
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    /**
     * Builds the same full-screen picker on the same popup layout as showCityDialog, but does
     * nothing when no states are loaded.
     */
    public void showStateDialog() {
        if (states.size() > 0) {
            final Dialog mBottomSheetDialog = new Dialog(AddPlaceActivity.this);
            mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mBottomSheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mBottomSheetDialog.setContentView(R.layout.city_popup);
            mBottomSheetDialog.setCancelable(false);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(mBottomSheetDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            StateAdapter adapter = new StateAdapter(this, states);
            adapter.setOnStateClickListener(state -> {
                selectedState = state;
                stateLabel.setText(selectedState.toString());
                // A city picked before belongs to the previous state.
                selectedCity = null;
                cityLabel.setText("");
                mBottomSheetDialog.dismiss();
                // Requests the chosen state's cities; the loading dialog blocks input until they
                // arrive.
                loadCities(1, state.getId());
            });
            EditText cityText = mBottomSheetDialog.findViewById(R.id.city_srch_txt);
            ((TextView) mBottomSheetDialog.findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.select_your_State));
            // The search box id comes from the shared popup layout, but here it filters states.
            cityText.addTextChangedListener(new StateFilterWatcher(this, adapter));
            RecyclerView recyclerView = mBottomSheetDialog.findViewById(R.id.city_recyclerview);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);

            CommonHelper.applyFontFromAssets((ViewGroup) ((ViewGroup) mBottomSheetDialog.findViewById(android.R.id.content)).getChildAt(0), this, "fonts/iran_sans_mobile.ttf");
            mBottomSheetDialog.show();
            mBottomSheetDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * The View parameter matches the signature of a handler attached through a layout's onClick
     * attribute.
     */
    public void exit(View v) {
        // What happens after Yes or No is handled by AddPlaceExitListener.
        CommonHelper.createAlertDialog(this, getResources().getString(R.string.exit), getResources().getString(R.string.exit_message), R.drawable.ic_cancel_black_24dp, getResources().getString(R.string.yes), getResources().getString(R.string.no), new AddPlaceExitListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_place);
        userManager = new UserPreferences(this);
        // The lists are created before loadStates runs, because its callback writes into states
        // and the dialogs read both lists.
        states = new ArrayList<>();
        cities = new ArrayList<>();
        bindViews();
        setupListeners();
        // Depends on loadingDialog, which bindViews creates, and passes placeType as the country
        // id for the state request.
        loadStates(placeType);
    }
}
