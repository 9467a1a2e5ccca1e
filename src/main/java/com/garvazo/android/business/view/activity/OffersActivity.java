/*
 * Lists the business's offers and lets the user add, edit and delete them. loadOffers fills the
 * shared offers list that OfferAdapter displays. The add button and the adapter's edit menu open
 * showOfferDialog, whose save button calls saveOffer; saveOffer validates the form and passes a
 * copy to createOffer or updateOffer. Picking an image goes through pickImage, the chooser,
 * cropImage and onActivityResult, which leaves the cropped file in tempImageFile for
 * buildOfferParams to resize and upload. The dialog views and tempImageFile are fields, so they
 * always belong to the dialog opened most recently.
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
import app.ui.animation.ImagePicker;
import app.ui.animation.ViewAnimations;
import app.ui.adapter.OfferAdapter;
import app.ui.util.CommonHelper;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.Offer;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class OffersActivity extends LocaleActivity {

    /**
     * The same list object is passed to OfferAdapter in setupRecyclerView. Each change made here
     * in loadOffers, createOffer, updateOffer and deleteOffer is followed by notifyDataSetChanged.
     */
    private List<Offer> offers;
    private RecyclerView recyclerView;
    private OfferAdapter offersAdapter;
    private FloatingActionButton addButton;
    private LinearLayout noFeedLayout;
    private ProgressBar contentProgress;
    private CircularImageView offerImage;
    /**
     * Cropped image for the current dialog. It is reset to null when a dialog opens and set in
     * onActivityResult after a successful crop. saveOffer, buildOfferParams and the create and
     * update callbacks read it.
     */
    private File tempImageFile;

    /**
     * These are rebound on every showOfferDialog, so the create and update callbacks fade the
     * buttons of the latest dialog.
     */
    private Button saveButton;
    private ProgressBar dialogProgress;

    @AfterPermissionGranted(34)
    private void pickImage(int requestCode) {
        // Both storage permissions must already be held for the chooser to open. Otherwise
        // EasyPermissions asks for them under request code 34, and this call does not open the
        // chooser.
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent chooserIntent = ImagePicker.createChooserIntent(this);
            // The request code comes back to onActivityResult, which only handles 97 for
            // picked images.
            startActivityForResult(chooserIntent, requestCode);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.allow_storage_access),
                    34, perms);
        }
    }

    private void updateOffer(Dialog dialog, Offer item, Offer offer) {
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(dialogProgress);
        // The request is built from the edited copy, not from item. On failure the list is
        // untouched and the dialog stays open for another try.
        ApiRequests.editOffer(this, offer.getId(), buildOfferParams(offer), isSuccess -> {
            ViewAnimations.fadeIn(saveButton);
            ViewAnimations.fadeOut(dialogProgress);
            if (isSuccess) {
                // A newly cropped image is attached to the saved copy. Without one, the copy keeps
                // the temp image copied from item in saveOffer.
                if (tempImageFile != null)
                    offer.setTempImage(tempImageFile);
                // item is the list's own offer; the saved copy takes its place.
                offers.set(offers.indexOf(item), offer);
                offersAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    private void cropImage(Uri sourceUri, int aspectX, int aspectY) {
        // A null URI skips cropping, and the preview and tempImageFile stay as they were.
        if (sourceUri != null) {
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));
            String timeStamp = String.valueOf(System.currentTimeMillis());
            try {
                // The fixed name gets the millisecond clock appended, so each crop writes a
                // separate file in the cache directory.
                UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), "SampleCropImage.jpg" + timeStamp)))
                        .withOptions(options)
                        .withAspectRatio(aspectX, aspectY)
                        .start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadImage(ImageView imageView, Uri imageUri) {
        // Loads from the URI's path, which matches the file URI that cropImage gives UCrop as its
        // output.
        Glide.with(this)
                .load(new File(imageUri.getPath()))
                .into(imageView);
    }

    private void showOfferDialog(Offer offer) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_offer_dialog);
        dialog.setCancelable(true);

        // Clearing it here keeps an image picked in an earlier dialog from being uploaded with
        // this one.
        tempImageFile = null;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        // Without an offer, the title keeps the layout's text. The same null test decides between
        // create and edit later in saveOffer.
        if (offer != null)
            dialogTitle.setText(getResources().getString(R.string.edit_offer));

        EditText offerName = dialog.findViewById(R.id.offer_name);
        EditText offerDescription = dialog.findViewById(R.id.offer_description);
        EditText offerPrice = dialog.findViewById(R.id.offer_price);
        TextView offerExpirationDate = dialog.findViewById(R.id.offer_exp_date);
        offerImage = dialog.findViewById(R.id.offer_image);
        saveButton = dialog.findViewById(R.id.bt_save);
        dialogProgress = dialog.findViewById(R.id.progress_dialog);
        ImageButton imageBtn = dialog.findViewById(R.id.set_offer_image_btn);

        offerExpirationDate.setOnClickListener(view -> CommonHelper.showDatePicker(getFragmentManager(), (TextView) view));
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());
        // The lambda captures offer, so a dialog opened for editing always saves against that same
        // list entry.
        saveButton.setOnClickListener(view -> saveOffer(offer, offerName, offerDescription, offerExpirationDate, offerPrice, dialog, view));
        imageBtn.setOnClickListener(view -> pickImage(97));

        if (offer != null) {
            offerName.setText(offer.getTitle());
            offerDescription.setText(offer.getContent());
            // The stored expiry is shown in the form getPersianDate returns, and saveOffer turns
            // the shown text back into a timestamp with getTimeStampFromDateString.
            if (offer.getExpired() != null && !TextUtils.isEmpty(offer.getExpired())) {
                offerExpirationDate.setText(offer.getPersianDate());
            }
            offerPrice.setText(String.valueOf(offer.getPrice()));

            // Server pictures take priority. The local temp image shows only when the picture map
            // is null or empty, for example for an offer created earlier in this session.
            if (offer.getPicture() != null && offer.getPicture().size() > 0)
                CommonHelper.loadImageUrl(this, offerImage, offer.getPicture().get("400s"));
            else if (offer.getTempImage() != null)
                CommonHelper.loadImageFile(OffersActivity.this, offerImage, offer.getTempImage());
        }

        ViewGroup viewGroup = dialog.findViewById(android.R.id.content);
        CommonHelper.applyFontFromAssets(viewGroup, this, "fonts/iran_sans_mobile.ttf");

        dialog.show();
        // The attributes are applied after show, making the dialog full width with its height
        // fitted to its content.
        dialog.getWindow().setAttributes(layoutParams);
    }

    private RequestParams buildOfferParams(Offer offer) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("title", offer.getTitle());
        requestParams.put("content", offer.getContent());
        if (offer.getExpired() != null)
            requestParams.put("endtime", offer.getExpired());
        // The cast drops the fraction, so a price of 12.75 is sent as 12.
        requestParams.put("price", (int) offer.getPrice());
        requestParams.put("type", 1);

        // Without a newly cropped image, no offerpicture field is added to the request.
        if (tempImageFile != null) {
            try {
                // Resize the picked image into the cache directory before uploading it
                me.echodev.resizer.Resizer compressor = new me.echodev.resizer.Resizer(this);
                // Output goes to the cache directory under the fixed name resized_image, so each
                // upload reuses that name.
                compressor.setTargetLength(1080);
                compressor.setQuality(75);
                compressor.setOutputFormat("JPEG");
                compressor.setOutputFilename("resized_image");
                compressor.setOutputDirPath(getCacheDir().getPath());
                compressor.setSourceImage(tempImageFile);
                // If resizing throws, the stack trace is printed and the request is still returned
                // without the picture.
                requestParams.put("offerpicture", compressor.getResizedFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return requestParams;
    }

    private void loadOffers() {
        // Results are appended to the list rather than replacing it; onCreate calls this once, on
        // an empty list.
        ApiRequests.getOffers(this, listOfOffers -> {
            contentProgress.setVisibility(View.GONE);
            if (listOfOffers != null) {
                offers.addAll(listOfOffers);
                offersAdapter.notifyDataSetChanged();
                // The empty layout appears only for an empty, non-null result. A null result only
                // hides the spinner.
                if (listOfOffers.size() == 0) {
                    noFeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void createOffer(Dialog dialog, Offer offer) {
        // offer_count is read as the remaining allowance. At zero or below, no request is made and
        // the toast names the plan's limit instead.
        int offerCount = Global.baseInformation.getOffer_count();
        if (offerCount > 0) {
            ViewAnimations.fadeOut(saveButton);
            ViewAnimations.fadeIn(dialogProgress);
            ApiRequests.addOffer(this, buildOfferParams(offer), newOfferId -> {
                ViewAnimations.fadeIn(saveButton);
                ViewAnimations.fadeOut(dialogProgress);
                // A positive id means success, and the server id replaces the placeholder set in
                // saveOffer.
                if (newOfferId > 0) {
                    offer.setId(newOfferId);
                    offer.setTempImage(tempImageFile);

                    offers.add(offer);
                    offersAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                    noFeedLayout.setVisibility(View.GONE);

                    BaseInformation info = Global.baseInformation;
                    // offerCount was read before the request, so a count of 3 becomes 2 after one
                    // successful create.
                    info.setOffer_count(offerCount - 1);
                    Global.baseInformation = info;
                }
            });
        } else {
            int planID = Global.baseInformation.getPlanid();
            int count;
            // The plan id picks the number shown in the message: planid 3 puts 30 into the text,
            // and an id of 1 falls to the default 3.
            if (planID == 2) {
                count = 10;
            } else if (planID == 3) {
                count = 30;
            } else {
                count = 3;
            }

            CustomToast.showToast(this, getResources().getString(R.string.events_offers_count_msg, count));
        }
    }

    private void deleteOffer(Offer offer, SweetAlertDialog sweetAlertDialog) {
        CommonHelper.setupProgressAlert(getResources().getString(R.string.deleting), "", sweetAlertDialog);
        // On failure the status code is passed to the error alert and the list keeps the offer.
        ApiRequests.deleteOffer(this, offer.getId(), (isSuccess, statusCode) -> {
            if (isSuccess) {
                offers.remove(offers.indexOf(offer));
                offersAdapter.notifyDataSetChanged();
                CommonHelper.setupSuccessAlert(getResources().getString(R.string.delete_success),
                        getResources().getString(R.string.delete_success_content),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog);
            } else {
                CommonHelper.setupErrorAlert(getResources().getString(R.string.delete),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog,
                        statusCode);
            }
        });
    }

    private void setupRecyclerView() {
        offers = new ArrayList<>();
        offersAdapter = new OfferAdapter(this, offers);
        // Menu ids other than edit and delete are ignored.
        offersAdapter.setListener((view, offer, menuItem) -> {
            switch (menuItem.getItemId()) {
                case R.id.action_edit:
                    showOfferDialog(offer);
                    break;
                case R.id.action_delete:
                    confirmDelete(offer);
                    break;
            }
        });
        recyclerView = findViewById(R.id.offers_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(offersAdapter);

        // These views are looked up here because setupListeners and loadOffers use them, so
        // onCreate must call this before both.
        addButton = findViewById(R.id.fab_add);
        noFeedLayout = findViewById(R.id.noFeed_layout);
        contentProgress = findViewById(R.id.content_progressbar);
    }

    private void confirmDelete(Offer offer) {
        CommonHelper.showSweetAlert(this,
                getResources().getString(R.string.delete_alert_title),
                getResources().getString(R.string.delete_alert_content),
                getResources().getString(R.string.delete_alert_cancel_text),
                getResources().getString(R.string.delete_alert_confirm_text),
                sweetAlertDialog -> deleteOffer(offer, sweetAlertDialog));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white_24dp);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.offers));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, this);
    }

    private void setupListeners() {
        addButton.setOnClickListener(view -> showOfferDialog(null));
    }

    public void saveOffer(Offer item, EditText etName, EditText etDescription, TextView
            tvExpirationDate, EditText etPrice, Dialog offerDialog, View saveButtonView) {
        // New offers get a placeholder id of list size + 1 until the server returns the real id.
        // An edit works on a copy, so the list's offer changes only once the server has saved it.
        Offer offer = item == null ? new Offer() : new Offer(item.getId(), item.getTitle(), item.getContent(), item.getExpired(), item.getPrice(), item.getPicture(), item.getTempImage());
        // With four offers on screen, the placeholder id is 5.
        if (item == null) {
            offer.setId(offers.size() + 1);
        }

        // Name and description are checked untrimmed, so a field holding only spaces passes.
        String name = etName.getText().toString();
        String description = etDescription.getText().toString();
        String expirationDate = tvExpirationDate.getText().toString();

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

        // A new offer needs an image; an edit may keep its existing picture.
        if (tempImageFile == null && item == null) {
            CustomToast.showToast(this, getResources().getString(R.string.please_select_item_image));
            return;
        }

        offer.setTitle(name);
        offer.setContent(description);
        // A blank price leaves the copy's price as it was: the item's price when editing, or
        // whatever new Offer() starts with when creating.
        if (!TextUtils.isEmpty(etPrice.getText().toString().trim())) {
            try {
                // Double.parseDouble ignores leading and trailing whitespace, so " 12 " parses as
                // 12.0.
                offer.setPrice(Double.parseDouble(etPrice.getText().toString()));
            } catch (NumberFormatException e) {
                etPrice.setError(getResources().getString(R.string.invalid_price));
                etPrice.requestFocus();
                return;
            }
        }

        // A blank date leaves expired unchanged, so clearing the field during an edit keeps the
        // old expiry.
        if (!TextUtils.isEmpty(expirationDate)) {
            offer.setExpired(offer.getTimeStampFromDateString(expirationDate));
        }

        if (item == null) {
            createOffer(offerDialog, offer);
        } else {
            updateOffer(offerDialog, item, offer);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First step of the image flow: the chooser's result is sent on to be cropped to a 1:1
        // square.
        if (requestCode == 97 && resultCode == RESULT_OK) {
            Uri imageUri = ImagePicker.getImageFromResult(this, resultCode, data);
            cropImage(imageUri, 1, 1);
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            loadImage(offerImage, resultUri);
            tempImageFile = new File(resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error is read but not shown, and tempImageFile keeps its previous value.
            UCrop.getError(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        setupToolbar();
        setupRecyclerView();
        setupListeners();
        loadOffers();

        CommonHelper.showInfoDialog(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
