/*
 * Lets the user pick a location on a Google map and send it to the server, then copies it into the
 * address held in Global.baseInformation. onCreateView inflates the layout; onViewCreated binds
 * the save button and asks for the map asynchronously, and setupMap runs only once the map has
 * arrived. A tap moves the marker and records the selection, which saveLocation sends. If
 * Global.baseInformation is missing, the app restarts from the splash screen.
 */
package app.business.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import app.api.ApiRequests;
import app.ui.animation.ViewAnimations;
import app.ui.animation.ViewUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.Address;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.garvazo.android.business.view.base.BaseFragment;
import com.nihaskalam.progressbuttonlibrary.CircularProgressButton;

import java.util.Objects;

public class LocationPickerFragment extends BaseFragment {

    private GoogleMap map;

    /**
     * Set only by a map tap; the initial marker placed by setupMap does not set it.
     */
    private LatLng selectedLatLng;

    private View mView;

    private Marker marker;

    private CircularProgressButton saveButton;

    public static LocationPickerFragment newInstance() {
        return new LocationPickerFragment();
    }

    /**
     * Returns null when neither fine nor coarse location permission is granted; getBestProvider is
     * called with enabledOnly false, so a disabled provider may be chosen.
     */
    private Location findLastLocation() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(new Criteria(), false);
        return locationManager.getLastKnownLocation(provider);
    }

    private void bindViews() {
        saveButton = mView.findViewById(R.id.save_btn);
        saveButton.setIndeterminateProgressMode(true);
        saveButton.setOnClickListener(view -> saveLocation());
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(googleMap -> {
            ViewUtils.configureMap(googleMap);
            this.map = googleMap;
            setupMap();
        });
    }

    private void saveLocation() {
        // 50 puts the indeterminate button into its spinning state while the request runs.
        saveButton.setProgress(50);
        // The result is shown after a 1000 ms delay, as 100 on success or -1 on failure, and the
        // button returns to its idle state 0 two seconds later.
        ApiRequests.sendLocation(getContext(), selectedLatLng, success -> new Handler().postDelayed(() -> {
            saveButton.setProgress(success ? 100 : -1);
            if (success) updateAddress();
            new Handler().postDelayed(() -> saveButton.setProgress(0), 2000);
        }, 1000));
    }

    /**
     * Writes the selected coordinates as strings into Global's address and stores it back; the
     * app-wide copy changes only after a successful send.
     */
    private void updateAddress() {
        Address address = Global.baseInformation.getAddress();
        address.setLatitude(String.valueOf(selectedLatLng.latitude));
        address.setLongitude(String.valueOf(selectedLatLng.longitude));
        Global.baseInformation.setAddress(address);
    }

    private void setupMap() {
        // The blue my-location layer is turned on only when both fine and coarse permissions are
        // granted.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
        // Each tap replaces the single marker, moves the camera to the tapped point over 1000 ms,
        // records it and reveals the save button.
        map.setOnMapClickListener(latLng -> {
            if (marker != null) marker.remove();
            marker = map.addMarker(new MarkerOptions().position(latLng));
            Projection projection = map.getProjection();
            Point point = projection.toScreenLocation(marker.getPosition());
            LatLng mapCenterLatLng = projection.fromScreenLocation(new Point(point.x, point.y));
            map.animateCamera(CameraUpdateFactory.newLatLng(mapCenterLatLng), 1000, null);
            selectedLatLng = latLng;
            ViewAnimations.slideIn(saveButton);
        });
        Location lastLocation = findLastLocation();
        // Falls back to fixed coordinates when no last-known location is available.
        LatLng defaultLatlng = new LatLng(lastLocation != null ? lastLocation.getLatitude() : 32.4279, lastLocation != null ? lastLocation.getLongitude() : 53.688);

        if (Global.baseInformation != null) {
            if (Global.baseInformation.getAddress() != null) {
                double latitude = Double.parseDouble(Global.baseInformation.getAddress().getLatitude());
                double longitude = Double.parseDouble(Global.baseInformation.getAddress().getLongitude());
                // A stored address wins over the device location only when both coordinates are
                // above zero.
                if (latitude > 0d && longitude > 0d)
                    defaultLatlng = new LatLng(latitude, longitude);
            }
            if (this.map != null) {
                marker = map.addMarker(new MarkerOptions().position(defaultLatlng));
                this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatlng, 16.0f));
                this.map.animateCamera(CameraUpdateFactory.zoomIn());
                this.map.animateCamera(CameraUpdateFactory.zoomTo(16.0f), 1000, null);
            }
        } else {
            // With no base information the map is not positioned; the task is cleared and the app
            // restarts from SplashActivity.
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_location, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        initMap();
    }
}
