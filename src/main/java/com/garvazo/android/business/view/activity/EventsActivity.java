/*
 * Keeps the events in one list that the adapter shares. loadEvents fills it on create, createEvent
 * appends to it, updateEvent replaces an entry and deleteEvent removes one, each followed by
 * notifyDataSetChanged. saveEvent checks the dialog's form, builds or copies an Event and hands it
 * to createEvent or updateEvent; both send buildEventParams and change the list only when the
 * server succeeds. The image path runs pickImage, then onActivityResult with code 97, then
 * cropImage, then onActivityResult with UCrop's code, which stores tempImageFile for the next
 * save. showEventDialog overwrites eventImage, saveButton, dialogProgress and tempImageFile, so
 * these always refer to the newest dialog.
 */
package com.garvazo.android.business.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.ui.adapter.EventAdapter;
import app.ui.animation.ImagePicker;
import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.Event;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists the place's events and opens a dialog to create or edit one, as OffersActivity does for
 * offers: an event also has a start and an end, each a Persian date and a time. A picked image
 * goes through the chooser, then a 1:1 crop, then compression before upload.
 */
public class EventsActivity extends LocaleActivity {

    /**
     * The list is handed to the adapter once and changed in place, so the adapter sees every
     * change.
     */
    private List<Event> events;
    private RecyclerView recyclerView;
    private EventAdapter eventsAdapter;
    private FloatingActionButton addButton;
    private LinearLayout noFeedLayout;
    private ProgressBar contentProgress;
    /**
     * The image view of the newest dialog; onActivityResult draws the cropped image into it.
     */
    private CircularImageView eventImage;
    /** Cropped image for the dialog currently open; null means no new image was chosen. */
    private File tempImageFile;

    /** These belong to the most recently opened dialog. */
    private Button saveButton;
    private ProgressBar dialogProgress;

    /**
     * 34 is the permission request code and must equal the one passed to requestPermissions below.
     */
    @AfterPermissionGranted(34)
    private void pickImage(int requestCode) {
        // Both storage permissions must be held before the chooser opens. Otherwise the user is
        // asked with the rationale string, and no chooser starts on this call.
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent chooserIntent = ImagePicker.createChooserIntent(this);
            // requestCode comes back in onActivityResult; the dialog passes 97, and that value is
            // what triggers the crop step.
            startActivityForResult(chooserIntent, requestCode);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.allow_storage_access),
                    34, perms);
        }
    }

    private void updateEvent(Dialog dialog, Event event) {
        // Save is hidden and a spinner is shown while the request runs; the callback reverses both
        // whatever the outcome.
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(dialogProgress);
        // On failure the dialog stays open and the save button reappears for a retry.
        ApiRequests.editEvent(this, event.getId(), buildEventParams(event), isSuccess -> {
            ViewAnimations.fadeIn(saveButton);
            ViewAnimations.fadeOut(dialogProgress);
            if (isSuccess) {
                // Without a new crop, the copy keeps the tempImage it was built with, so an
                // earlier local image still shows.
                if (tempImageFile != null)
                    event.setTempImage(tempImageFile);
                // indexOf is given the copy, so the slot found is whichever list entry
                // Event.equals treats as equal to it, and the copy takes that slot.
                events.set(events.indexOf(event), event);
                eventsAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    private void cropImage(Uri sourceUri, int aspectX, int aspectY) {
        // A null URI from the picker skips cropping, so tempImageFile keeps its previous value.
        if (sourceUri != null) {
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));
            // Every crop gets its own cache file, so a new crop never overwrites an earlier one.
            String timeStamp = String.valueOf(System.currentTimeMillis());
            try {
                // The output goes to the app cache dir, and the timestamp is appended after
                // ".jpg", so the file name ends in digits rather than in the extension.
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg" + timeStamp)))
                        .withOptions(options)
                        .withAspectRatio(aspectX, aspectY)
                        .start(this);
            } catch (Exception e) {
                // A failure to start the crop is only logged, and the dialog keeps its old image.
                e.printStackTrace();
            }
        }
    }

    private void loadImage(ImageView imageView, Uri imageUri) {
        // Glide loads from the URI's file path, so this expects a file URI like the one cropImage
        // gives UCrop.
        Glide.with(this)
                .load(new File(imageUri.getPath()))
                .into(imageView);
    }

    private void showEventDialog(Event event) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_event_dialog);
        dialog.setCancelable(true);

        // Cleared here so that an image picked in a previous dialog is never sent with this one.
        tempImageFile = null;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the window's current attributes keeps its other settings; only width and height
        // change, and they are applied after show() below.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        // With no event, the layout's default title stays, as the add form.
        if (event != null)
            dialogTitle.setText(getResources().getString(R.string.edit_event));

        EditText eventName = dialog.findViewById(R.id.event_name);
        EditText eventDescription = dialog.findViewById(R.id.event_description);
        EditText eventPrice = dialog.findViewById(R.id.event_price);
        TextView startDate = dialog.findViewById(R.id.event_start_date);
        TextView startTime = dialog.findViewById(R.id.event_start_time);
        TextView endDate = dialog.findViewById(R.id.event_end_date);
        TextView endTime = dialog.findViewById(R.id.event_end_time);
        eventImage = dialog.findViewById(R.id.event_image);
        saveButton = dialog.findViewById(R.id.bt_save);
        dialogProgress = dialog.findViewById(R.id.progress_dialog);
        ImageButton imageBtn = dialog.findViewById(R.id.set_event_image_btn);

        // Each picker writes its result back into the tapped TextView, which saveEvent later
        // reads.
        startDate.setOnClickListener(view -> CommonHelper.showDatePicker(getFragmentManager(), (TextView) view));
        endDate.setOnClickListener(view -> CommonHelper.showDatePicker(getFragmentManager(), (TextView) view));
        startTime.setOnClickListener(view -> CommonHelper.showTimePicker(this, (TextView) view));
        endTime.setOnClickListener(view -> CommonHelper.showTimePicker(this, (TextView) view));
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());
        // event is null when adding; saveEvent then builds a new Event.
        saveButton.setOnClickListener(view -> saveEvent(event, eventName, eventDescription, eventPrice,
                startDate, startTime, endDate, endTime, dialog));
        // 97 must match the request code onActivityResult checks before it starts the crop.
        imageBtn.setOnClickListener(view -> pickImage(97));

        if (event != null) {
            eventName.setText(event.getTitle());
            eventDescription.setText(event.getContent());
            eventPrice.setText(String.valueOf(event.getPrice()));
            // The pickers give "HH:mm", so the seconds of the stored time are left out.
            startDate.setText(event.getPersianDate(event.getStarttime()));
            // For example, "14:30:00" becomes "14:30".
            startTime.setText(event.getStartTimeOnly().substring(0, 5));
            endDate.setText(event.getPersianDate(event.getEndtime()));
            endTime.setText(event.getEndTimeOnly().substring(0, 5));

            // A server picture takes priority over a local temp image, and only the "400s" key is
            // read from the picture map.
            if (event.getPicture() != null && event.getPicture().size() > 0)
                CommonHelper.loadImageUrl(this, eventImage, event.getPicture().get("400s"));
            else if (event.getTempImage() != null)
                CommonHelper.loadImageFile(this, eventImage, event.getTempImage());
        }

        ViewGroup viewGroup = dialog.findViewById(android.R.id.content);
        // The font is applied after all views exist and before show, so every view in the dialog
        // content gets it.
        CommonHelper.applyFontFromAssets(viewGroup, this, "fonts/iran_sans_mobile.ttf");

        dialog.show();
        // Set after show() so that the width and height copied above apply to the shown window.
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Builds the create/edit request. Price is cast to int, as for offers; start and end are
     * "yyyy-MM-dd HH:mm:ss".
     */
    private RequestParams buildEventParams(Event event) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", event.getTitle());
        requestParams.put("content", event.getContent());
        requestParams.put("starttime", event.getStarttime());
        requestParams.put("endtime", event.getEndtime());
        // The cast drops the fraction, so 12.9 is sent as 12.
        requestParams.put("price", (int) event.getPrice());

        // If compression throws IOException, the request is still sent, without "eventpicture".
        if (tempImageFile != null) {
            try {
                me.echodev.resizer.Resizer compressor = new me.echodev.resizer.Resizer(this);
                // Target length 1080 at JPEG quality 75, written to the cache dir as
                // "resized_image"; every upload reuses that one file name.
                compressor.setTargetLength(1080);
                compressor.setQuality(75);
                compressor.setOutputFormat("JPEG");
                compressor.setOutputFilename("resized_image");
                compressor.setOutputDirPath(getCacheDir().getPath());
                compressor.setSourceImage(tempImageFile);
                requestParams.put("eventpicture", compressor.getResizedFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestParams;
    }

    /**
     * A null result (a failed request) leaves the list empty without the empty-state layout; an
     * empty result shows it.
     */
    private void loadEvents() {
        // Results are appended to the list, and onCreate is the only caller, so the list starts
        // empty.
        ApiRequests.getEvents(this, listOfEvents -> {
            // The spinner hides on every outcome, including a null result.
            contentProgress.setVisibility(View.GONE);
            if (listOfEvents != null) {
                events.addAll(listOfEvents);
                eventsAdapter.notifyDataSetChanged();
                if (listOfEvents.size() == 0) {
                    noFeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void createEvent(Dialog dialog, Event event) {
        // Events left in the plan. At zero no request is made; the toast shows the plan's limit.
        int eventCount = Global.baseInformation.getEvent_count();
        if (eventCount > 0) {
            ViewAnimations.fadeOut(saveButton);
            ViewAnimations.fadeIn(dialogProgress);
            ApiRequests.addEvent(this, buildEventParams(event), newEventId -> {
                ViewAnimations.fadeIn(saveButton);
                ViewAnimations.fadeOut(dialogProgress);
                // The server's id replaces the placeholder id from saveEvent. A result of zero or
                // less leaves the dialog open and the list unchanged.
                if (newEventId > 0) {
                    event.setId(newEventId);
                    // saveEvent refuses a new event without a crop, so this is the image just
                    // uploaded.
                    event.setTempImage(tempImageFile);

                    events.add(event);
                    eventsAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    // Hides the empty-state layout that loadEvents may have shown for an empty
                    // first result.
                    noFeedLayout.setVisibility(View.GONE);

                    BaseInformation info = Global.baseInformation;
                    // The shared count drops by one so the next createEvent sees it; for example,
                    // 3 left becomes 2, and at 0 the else branch runs instead.
                    info.setEvent_count(eventCount - 1);
                    Global.baseInformation = info;
                }
            });
        } else {
            // The plans' event limits: plan 2 → 5, plan 3 → 15, the free plan none.
            int planID = Global.baseInformation.getPlanid();
            int count;
            if (planID == 2) {
                count = 5;
            } else if (planID == 3) {
                count = 15;
            } else {
                count = 0;
            }

            // The message shows the plan's total, not the remaining count; for example, plan 3
            // shows 15.
            CustomToast.showToast(this, getResources().getString(R.string.events_offers_count_msg, count));
        }
    }

    private void deleteEvent(Event event, SweetAlertDialog sweetAlertDialog) {
        // One alert changes from progress to success or error, so the user sees a single dialog
        // throughout.
        CommonHelper.setupProgressAlert(getResources().getString(R.string.deleting), "", sweetAlertDialog);
        ApiRequests.deleteEvent(this, event.getId(), (isSuccess, statusCode) -> {
            if (isSuccess) {
                // The adapter passed in an entry of this same list, so its index is the row to
                // remove.
                events.remove(events.indexOf(event));
                eventsAdapter.notifyDataSetChanged();
                CommonHelper.setupSuccessAlert(getResources().getString(R.string.delete_success),
                        getResources().getString(R.string.delete_success_content),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog);
            } else {
                // The statusCode of the failed request is passed on to the error alert.
                CommonHelper.setupErrorAlert(getResources().getString(R.string.delete),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog,
                        statusCode);
            }
        });
    }

    private void setupRecyclerView() {
        // Created once and kept by the adapter, so later code must change this list rather than
        // assign a new one.
        events = new ArrayList<>();
        eventsAdapter = new EventAdapter(this, events);
        // Edit reopens the add dialog filled with the event, and delete asks for confirmation
        // first.
        eventsAdapter.setListener((view, event, menuItem) -> {
            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    showEventDialog(event);
                    break;
                case R.id.action_delete:
                    confirmDelete(event);
                    break;
            }
        });
        recyclerView = findViewById(R.id.events_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(eventsAdapter);

        addButton = findViewById(R.id.fab_add);
        noFeedLayout = findViewById(R.id.noFeed_layout);
        contentProgress = findViewById(R.id.content_progressbar);
    }

    private void confirmDelete(Event event) {
        CommonHelper.showSweetAlert(this,
                getResources().getString(R.string.delete_alert_title),
                getResources().getString(R.string.delete_alert_content),
                getResources().getString(R.string.delete_alert_cancel_text),
                getResources().getString(R.string.delete_alert_confirm_text),
                sweetAlertDialog -> deleteEvent(event, sweetAlertDialog));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white_24dp);
        // The arrow drawable is tinted grey_10 over its own colour.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.events));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    private void setupListeners() {
        // null opens the dialog as an add form.
        addButton.setOnClickListener(view -> showEventDialog(null));
    }

    /**
     * Name, description, start and end are required; a new event also needs an image. An empty
     * price field leaves the event's current price.
     */
    public void saveEvent(Event item, EditText etName, EditText etDescription, EditText etPrice,
                          TextView tvStartDate, TextView tvStartTime, TextView tvEndDate,
                          TextView tvEndTime, Dialog eventDialog) {
        // New events get a placeholder id of list size + 1 until the server returns the real id.
        // An edit works on a copy, so the list's event changes only once the server has saved it.
        Event event = item == null ? new Event() : new Event(item.getId(), item.getTitle(), item.getContent(), item.getPrice(), item.getStarttime(), item.getEndtime(), item.getPicture(), item.getTempImage());
        if (item == null) {
            event.setId(events.size() + 1);
        }

        String name = etName.getText().toString();
        String description = etDescription.getText().toString();

        // Checks stop at the first empty field, which gets the error and the focus.
        if (TextUtils.isEmpty(name)) {
            etName.setError(getResources().getString(R.string.requirement));
            etName.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(description)) {
            etDescription.setError(getResources().getString(R.string.requirement));
            etDescription.requestFocus();
            return;
        }
        // Checked in this order, so an empty start date is reported before an empty end time.
        for (TextView required : new TextView[]{tvStartDate, tvStartTime, tvEndDate, tvEndTime}) {
            if (TextUtils.isEmpty(required.getText().toString())) {
                required.setError(getResources().getString(R.string.requirement));
                required.requestFocus();
                return;
            }
        }

        // An edit may keep its existing picture, so only a new event must have a crop.
        if (tempImageFile == null && item == null) {
            CustomToast.showToast(this, getResources().getString(R.string.please_select_item_image));
            return;
        }

        event.setTitle(name);
        event.setContent(description);
        // trim() is used only for the emptiness test; Double.parseDouble also ignores surrounding
        // spaces, so " 12 " parses as 12.0.
        if (!TextUtils.isEmpty(etPrice.getText().toString().trim())) {
            try {
                event.setPrice(Double.parseDouble(etPrice.getText().toString()));
            } catch (NumberFormatException e) {
                etPrice.setError(getResources().getString(R.string.invalid_price));
                etPrice.requestFocus();
                return;
            }
        }
        // Event turns each picked date and time pair into the stored value.
        event.setStarttime(event.getTimeStampFromDateString(tvStartDate.getText().toString(),
                tvStartTime.getText().toString()));
        event.setEndtime(event.getTimeStampFromDateString(tvEndDate.getText().toString(),
                tvEndTime.getText().toString()));

        // The branch is chosen by item, not by the copy, because the copy is never null.
        if (item == null) {
            createEvent(eventDialog, event);
        } else {
            updateEvent(eventDialog, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked image → 1:1 crop → the crop is shown in the dialog and kept for upload.
        if (requestCode == 97 && resultCode == RESULT_OK) {
            Uri imageUri = ImagePicker.getImageFromResult(this, resultCode, data);
            cropImage(imageUri, 1, 1);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // UCrop.getOutput returns the file URI chosen in cropImage, and its path becomes the
            // image uploaded on the next save.
            Uri resultUri = UCrop.getOutput(data);
            loadImage(eventImage, resultUri);
            tempImageFile = new File(resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        // Order matters: setupRecyclerView creates the list and finds the views that
        // setupListeners and loadEvents use.
        setupToolbar();
        setupRecyclerView();
        setupListeners();
        loadEvents();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back and returns to the previous screen.
        onBackPressed();
        return true;
    }
}
