/*
 * Shows and edits the business profile kept in Global.baseInformation: onViewCreated fills the
 * form from it, fetches four lookup lists and turns the saved selections into chips once each list
 * arrives. Logo and cover changes go picker → crop → local preview → resize → upload, with the
 * static changeImageType carrying the target across the activity-result round trips. Saving
 * validates the chip selections, posts the form via ApiRequests.saveInformation and, only on
 * success, copies the form back into Global.baseInformation. bindViews must run before
 * setListeners and the loaders, because all of them use the views and lists it creates.
 */
package app.business.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import app.api.ApiRequests;
import app.ui.util.CommonHelper;
import app.ui.animation.ViewUtils;
import app.ui.animation.ViewAnimations;
import app.ui.animation.ImagePicker;
import app.ui.adapter.BusinessTypeAdapter;
import app.ui.adapter.PlaceCategoryAdapter;
import app.ui.adapter.FoodStyleAdapter;
import me.echodev.resizer.Resizer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.BusinessType;
import com.garvazo.android.business.model.ChangeImageType;
import com.garvazo.android.business.model.FoodStyle;
import com.garvazo.android.business.model.PlaceCategory;
import com.garvazo.android.business.view.activity.SplashActivity;
import com.garvazo.android.business.view.base.BaseFragment;
import com.nihaskalam.progressbuttonlibrary.CircularProgressButton;
import com.pchmn.materialchips.ChipsInput;
import com.pchmn.materialchips.model.ChipInterface;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InformationFragment extends BaseFragment {

    /**
     * True while the logo and cover panels are slid in; it starts false to match the panels being
     * hidden instantly in bindViews, and only toggleEditMode flips it.
     */
    private boolean isEditing = false;
    
    /**
     * Selected chips per chips input, created empty in bindViews; validateSelections, saveToGlobal
     * and the request builders read them, and the chip listeners built in setListeners are handed
     * this fragment.
     */
    List<ChipInterface> selectedCategories;
    List<ChipInterface> selectedCuisines;
    List<ChipInterface> selectedDeliveryCategories;
    
    /**
     * Type chips carry the type's slug as their info, which buildTypesJson and saveToGlobal read
     * back.
     */
    List<ChipInterface> selectedTypes;
    /**
     * Backs the business type dialog's adapter; loadBusinessTypes appends the fetched types, so
     * the dialog lists whatever has arrived when it opens.
     */
    private List<BusinessType> businessTypes;
    private ImageButton businessTypeButton;
    private ProgressBar businessTypeProgress;
    private List<PlaceCategory> categories;
    private ImageButton categoryButton;
    private ChipsInput categoryChipsInput;
    private ProgressBar categoryProgress;
    /**
     * Set by the logo or cover FAB before the picker starts, and read again in onActivityResult
     * after cropping to choose the preview view and the upload field; being static it is shared by
     * every instance of this fragment.
     */
    private static ChangeImageType changeImageType;
    private FloatingActionButton changeImageFab;
    private FloatingActionButton coverFab;
    private View coverLayout;
    private ProgressBar coverProgress;
    private List<PlaceCategory> deliveryCategories;
    private EditText addressInput;
    private EditText descriptionInput;
    private EditText deliveryDescInput;
    private EditText deliveryCostInput;
    private EditText websiteInput;
    private EditText phoneCodeInput;
    private EditText phoneInput;
    private EditText minOrderPriceInput;
    private EditText instagramInput;
    private EditText emailInput;
    private EditText orderPhoneCodeInput;
    private EditText orderPhoneInput;
    private View logoLayout;
    private ProgressBar profileProgress;
    private List<FoodStyle> foodStyles;
    private LinearLayout foodOrderParent;
    private ImageButton foodStyleButton;
    private ProgressBar foodStyleProgress;
    private ImageView logoImageView;
    private ImageView coverImageView;
    private ChipsInput styleChipsInput;
    private CircularProgressButton saveButton;
    private ChipsInput deliveryCategoryChipsInput;
    private ImageButton deliveryCategoryButton;
    private ProgressBar deliveryCategoryProgress;
    private NestedScrollView scrollView;
    private FloatingActionButton logoFab;
    private ChipsInput typeChipsInput;
    private TextView typeLabel;
    private TextView styleLabel;



    /**
     * Creates the lists, looks up every view and fills the inputs from Global.baseInformation,
     * which must be non-null (onViewCreated checks it) and must have a non-null address.
     */
    private void bindViews(View view) {
        // Fresh lists on each view creation, so a recreated view does not append fetched items to
        // those of an earlier one.
        this.businessTypes = new ArrayList();
        selectedTypes = new ArrayList();
        this.foodStyles = new ArrayList();
        selectedCuisines = new ArrayList();
        this.categories = new ArrayList();
        this.deliveryCategories = new ArrayList();
        selectedCategories = new ArrayList();
        selectedDeliveryCategories = new ArrayList();
        this.foodOrderParent = view.findViewById(R.id.food_order_parent_lyt);
        this.typeChipsInput = view.findViewById(R.id.type_chips_input);
        this.styleChipsInput = view.findViewById(R.id.style_chips_input);
        this.categoryChipsInput = view.findViewById(R.id.category_chips_input);
        this.deliveryCategoryChipsInput = view.findViewById(R.id.del_cat_chips_input);
        this.categoryButton = view.findViewById(R.id.cat_list_button);
        this.deliveryCategoryButton = view.findViewById(R.id.del_cat_list_button);
        this.categoryProgress = view.findViewById(R.id.cat_progressBar);
        this.deliveryCategoryProgress = view.findViewById(R.id.del_cat_progressBar);
        this.coverFab = view.findViewById(R.id.fab_cover);
        this.logoFab = view.findViewById(R.id.fab_logo);
        this.changeImageFab = view.findViewById(R.id.fab_change_image);
        this.coverLayout = view.findViewById(R.id.lyt_cover);
        this.logoLayout = view.findViewById(R.id.lyt_logo);
        this.profileProgress = view.findViewById(R.id.profile_progressBar);
        this.coverProgress = view.findViewById(R.id.cover_progressBar);
        // Hidden with no animation so the first toggleEditMode, which sets isEditing to true,
        // slides them in from hidden.
        ViewAnimations.hideInstantly(this.coverLayout);
        ViewAnimations.hideInstantly(this.logoLayout);
        this.coverImageView = view.findViewById(R.id.cover_imageView);
        this.logoImageView = view.findViewById(R.id.logo_imageView);
        this.saveButton = view.findViewById(R.id.save_btn);
        // save drives this button with progress values: 50 while the request runs, 100 on success,
        // -1 on failure and 0 to reset.
        this.saveButton.setIndeterminateProgressMode(true);
        this.businessTypeButton = view.findViewById(R.id.bType_list_button);
        this.foodStyleButton = view.findViewById(R.id.foodStyle_list_button);
        this.businessTypeProgress = view.findViewById(R.id.bType_progressBar);
        this.foodStyleProgress = view.findViewById(R.id.fStyle_progressBar);
        this.scrollView = view.findViewById(R.id.nested_scroll_view);
        this.phoneInput = view.findViewById(R.id.phone_txt);
        this.phoneCodeInput = view.findViewById(R.id.phoneCode_txt);
        this.orderPhoneInput = view.findViewById(R.id.orderPhone_txt);
        this.orderPhoneCodeInput = view.findViewById(R.id.orderPhoneCode_txt);
        this.emailInput = view.findViewById(R.id.email_txt);
        this.websiteInput = view.findViewById(R.id.site_txt);
        this.instagramInput = view.findViewById(R.id.instagram_txt);
        this.descriptionInput = view.findViewById(R.id.description_txt);
        this.deliveryDescInput = view.findViewById(R.id.deliveryDesc_txt);
        this.deliveryCostInput = view.findViewById(R.id.deliveryCost_txt);
        this.minOrderPriceInput = view.findViewById(R.id.minOrderPrice_txt);
        this.addressInput = view.findViewById(R.id.address_txt);
        this.typeLabel = view.findViewById(R.id.type_lbl);
        this.styleLabel = view.findViewById(R.id.style_lbl);
        LinearLayout orderPhoneParent = view.findViewById(R.id.orderphone_lyt);
        LinearLayout deliveryCostParent = view.findViewById(R.id.deliverycost_lyt);
        LinearLayout minimumOrderPriceParent = view.findViewById(R.id.minimumdelivery_lyt);
        LinearLayout deliveryDescParent = view.findViewById(R.id.deliverydesc_lyt);
        // Only the number part goes into the phone inputs; buildRequest later joins it with the
        // separate phone code input.
        this.phoneInput.setText(CommonHelper.stripCountryCode(Global.baseInformation.getPhone()));
        this.orderPhoneInput.setText(CommonHelper.stripCountryCode(Global.baseInformation.getPhoneorder()));
        // Numeric prices are shown as text even when they are zero, unlike the optional text
        // fields below.
        this.deliveryCostInput.setText(String.valueOf(Global.baseInformation.getDeliveryprice()));
        this.minOrderPriceInput.setText(String.valueOf(Global.baseInformation.getMinorderprice()));
        // Optional fields are set only when non-empty, so an empty stored value leaves the input
        // as the layout defines it.
        if (!TextUtils.isEmpty(Global.baseInformation.getEmail())) {
            this.emailInput.setText(Global.baseInformation.getEmail());
        }
        if (!TextUtils.isEmpty(Global.baseInformation.getWebsite())) {
            this.websiteInput.setText(Global.baseInformation.getWebsite());
        }
        if (!TextUtils.isEmpty(Global.baseInformation.getInstagram())) {
            this.instagramInput.setText(Global.baseInformation.getInstagram());
        }
        if (!TextUtils.isEmpty(Global.baseInformation.getDescription())) {
            this.descriptionInput.setText(Global.baseInformation.getDescription());
        }
        if (!TextUtils.isEmpty(Global.baseInformation.getDeliverydescription())) {
            this.deliveryDescInput.setText(Global.baseInformation.getDeliverydescription());
        }
        if (!TextUtils.isEmpty(Global.baseInformation.getAddress().getName())) {
            this.addressInput.setText(Global.baseInformation.getAddress().getName());
        }
        // A plan id of exactly 1 hides the food-order and delivery sections, and any other value
        // shows them; onViewCreated uses the same plan id to decide whether delivery categories
        // are fetched.
        if (Global.baseInformation.getPlanid() == 1) {
            this.foodOrderParent.setVisibility(View.GONE);
            orderPhoneParent.setVisibility(View.GONE);
            deliveryCostParent.setVisibility(View.GONE);
            minimumOrderPriceParent.setVisibility(View.GONE);
            deliveryDescParent.setVisibility(View.GONE);
        } else {
            this.foodOrderParent.setVisibility(View.VISIBLE);
            orderPhoneParent.setVisibility(View.VISIBLE);
            deliveryCostParent.setVisibility(View.VISIBLE);
            minimumOrderPriceParent.setVisibility(View.VISIBLE);
            deliveryDescParent.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Needs the views from bindViews; the chip listeners receive this fragment rather than a copy
     * of the lists.
     */
    private void setListeners() {
        // This FAB only opens or closes the logo and cover panel; the image FABs below also flip
        // it back through toggleEditMode.
        this.changeImageFab.setOnClickListener(view -> toggleEditMode(changeImageFab));
        // The type is recorded before the picker starts because the later results do not carry it;
        // request code 97 makes onActivityResult crop at 16:9.
        this.coverFab.setOnClickListener(view -> {
            changeImageType = ChangeImageType.COVER;
            toggleEditMode(changeImageFab);
            pickImage(97);
        });
        // Request code 98 makes onActivityResult crop the logo at 1:1.
        this.logoFab.setOnClickListener(view -> {
            changeImageType = ChangeImageType.LOGO;
            toggleEditMode(changeImageFab);
            pickImage(98);
        });
        this.saveButton.setOnClickListener(view -> save());
        this.businessTypeButton.setOnClickListener(view -> showBusinessTypeDialog());
        this.foodStyleButton.setOnClickListener(view -> showFoodStyleDialog());
        this.categoryButton.setOnClickListener(view -> showCategoryDialog());
        this.deliveryCategoryButton.setOnClickListener(view -> showDeliveryCategoryDialog());
        this.typeChipsInput.addChipsListener(new TypeChipsListener(this));
        this.styleChipsInput
                .addChipsListener(new FoodStyleChipsListener(this));
        this.categoryChipsInput.addChipsListener(new CategoryChipsListener(this));
        this.deliveryCategoryChipsInput
                .addChipsListener(new DeliveryCategoryChipsListener(this));
    }

    /**
     * Asynchronous; a null result changes nothing, so the progress bar and button keep their state
     * and no chips are restored. Chips are restored only after the list is filled, because they
     * are matched against it.
     */
    private void loadBusinessTypes() {
        ApiRequests.getBusinessTypes(getContext(), businessTypes -> {
            if (businessTypes != null) {
                InformationFragment.this.businessTypes.addAll(businessTypes);
                InformationFragment.this.businessTypeProgress.setVisibility(View.GONE);
                InformationFragment.this.businessTypeButton.setVisibility(View.VISIBLE);
                restoreBusinessTypeChips();
            }
        });
    }

    private void loadFoodStyles() {
        ApiRequests.getFoodStyles(getContext(), foodStyles -> {
            if (foodStyles != null) {
                InformationFragment.this.foodStyles.addAll(foodStyles);
                InformationFragment.this.foodStyleProgress.setVisibility(View.GONE);
                InformationFragment.this.foodStyleButton.setVisibility(View.VISIBLE);
                restoreFoodStyleChips();
            }
        });
    }

    /**
     * Unlike the type and style loaders, the spinner is hidden and the button shown even on a null
     * result, so the dialog can then open with an empty list.
     */
    private void loadCategories() {
        this.categoryProgress.setVisibility(View.VISIBLE);
        ApiRequests.getCategories(getActivity(), category -> {
            categoryProgress.setVisibility(View.GONE);
            categoryButton.setVisibility(View.VISIBLE);
            if (category != null) {
                categories.addAll(category);
                restoreCategoryChips();
            }
        });
    }

    /**
     * Called only when the plan id is above 1; otherwise deliveryCategories stays empty and so do
     * its chips.
     */
    private void loadDeliveryCategories() {
        this.deliveryCategoryProgress.setVisibility(View.VISIBLE);
        ApiRequests.getDeliveryCategories(getActivity(), category -> {
            deliveryCategoryProgress.setVisibility(View.GONE);
            deliveryCategoryButton.setVisibility(View.VISIBLE);
            if (category != null) {
                deliveryCategories.addAll(category);
                restoreDeliveryCategoryChips();
            }
        });
    }

    /**
     * Loads a logo URL center-cropped into the logo view, with an ImageLoadListener that is given
     * this fragment.
     */
    private void loadLogo(String src) {
        RequestOptions opt = new RequestOptions();
        opt.centerCrop();

        RequestBuilder<Drawable> imageRequestBuilder = Glide.with(getContext()).load(src);
        imageRequestBuilder.addListener(new ImageLoadListener(this));
        imageRequestBuilder.apply(opt);
        imageRequestBuilder.into(this.logoImageView);
    }

    /**
     * With both storage permissions already held, opens the image chooser under the caller's
     * request code; otherwise it only asks for them under request code 34 and does not open the
     * chooser.
     */
    @AfterPermissionGranted(34)
    private void pickImage(int request) {

        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            Intent chooseImageIntent = ImagePicker.createChooserIntent(getContext());
            startActivityForResult(chooseImageIntent, request);
            return;
        }
        EasyPermissions.requestPermissions(this, getString(R.string.allow_storage_access), 34, perms);
    }

    /**
     * Resizes the cropped file to target length 1080 at quality 75 as a JPEG in the cache
     * directory, then uploads it under a field and action chosen by the image type. If resizing
     * throws IOException, the trace is printed and imageFile stays null when passed to the upload
     * call.
     */
    private void uploadImage(Uri uri, final ChangeImageType changeImageType) {
        File file = new File(uri.getPath());
        Resizer imageCompressor = null;
        File imageFile = null;
        try {
            imageCompressor = new Resizer(getActivity());
            imageCompressor.setTargetLength(1080);
            imageCompressor.setQuality(75);
            imageCompressor.setOutputFormat("JPEG");
            imageCompressor.setOutputFilename("resized_image");
            imageCompressor.setOutputDirPath(getActivity().getCacheDir().getPath());
            imageCompressor.setSourceImage(file);
            imageFile = imageCompressor.getResizedFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A type that is neither LOGO nor COVER uploads nothing and shows no progress.
        if (changeImageType == ChangeImageType.LOGO) {
            this.profileProgress.setVisibility(View.VISIBLE);
            ApiRequests.uploadImage(getContext(), imageFile, "profileimage", "information.setProfilePicture", images -> {
                profileProgress.setVisibility(View.GONE);
                if (images != null) {
                    // The returned image map replaces the stored one, so later calls to
                    // loadLogoImage or loadCoverImage read the new URLs; a null result keeps the
                    // old map.
                    Global.baseInformation.setProfilephoto(images);
                }
            });
        } else if (changeImageType == ChangeImageType.COVER) {
            this.coverProgress.setVisibility(View.VISIBLE);
            ApiRequests.uploadImage(getContext(), imageFile, "coverimage", "information.setCoverPicture", images -> {
                coverProgress.setVisibility(View.GONE);
                if (images != null) {
                    Global.baseInformation.setCover(images);
                }
            });
        }
    }

    /**
     * Flips isEditing and slides both panels in or out, swapping the given FAB's icon between
     * cancel (open) and camera (closed). Example: from closed, tapping the change FAB opens the
     * panels; tapping the logo FAB then closes them as the picker opens.
     */
    private void toggleEditMode(FloatingActionButton floatingActionButton) {
        isEditing = !isEditing;
        if (isEditing) {
            ViewAnimations.slideIn(this.logoLayout);
            ViewAnimations.slideIn(this.coverLayout);
            floatingActionButton.setImageResource(R.drawable.ic_action_cancel_white_24dp);
        } else {
            ViewAnimations.slideOut(this.logoLayout);
            ViewAnimations.slideOut(this.coverLayout);
            floatingActionButton.setImageResource(R.drawable.ic_menu_camera);
        }
    }

    /**
     * Skips a missing or empty cover map; otherwise reads the "960orig" entry, which is null if
     * that key is absent.
     */
    private void loadCoverImage() {
        if (Global.baseInformation.getCover() != null && Global.baseInformation.getCover().size() > 0) {
            String coverURL = Global.baseInformation.getCover().get("960orig");
            CommonHelper.loadImageUrl(getContext(), this.coverImageView, coverURL);
        }
    }

    /**
     * Same guard as the cover; the logo URL is the "400s" entry.
     */
    private void loadLogoImage() {
        if (Global.baseInformation.getProfilephoto() != null && Global.baseInformation.getProfilephoto().size() > 0) {
            loadLogo(Global.baseInformation.getProfilephoto().get("400s"));
        }
    }

    /**
     * Shows the cropped file right away, before the upload finishes; the uri is built with
     * Uri.fromFile in cropImage, so its path is a file path.
     */
    private void showLocalImage(ImageView imageView, Uri uri) {
        Glide.with(getContext()).load(new File(uri.getPath())).into(imageView);
    }

    /**
     * Runs only when validateSelections passes. The result waits 1000 ms before showing 100 or -1,
     * Global is updated only on success, and the button resets 2000 ms later. Example: a response
     * at time t shows the result at t+1 s and resets at t+3 s.
     */
    private void save() {
        if (validateSelections()) {
            this.saveButton.setProgress(50);
            ApiRequests.saveInformation(getContext(), buildRequest(), saved -> new Handler().postDelayed(() -> {
                saveButton.setProgress(saved ? 100 : -1);
                if (saved) {
                    saveToGlobal();
                }
                new Handler().postDelayed(() -> saveButton.setProgress(0), 2000);
            }, 1000));
        }
    }

    /**
     * Copies the saved form into Global.baseInformation so a later bindViews shows it without
     * another fetch; the phone code inputs are not stored, and each phone string has the literal
     * "+98" removed.
     */
    private void saveToGlobal() {
        String description = this.descriptionInput.getText().toString();
        String deliverDescription = this.deliveryDescInput.getText().toString();
        String email = this.emailInput.getText().toString();
        String website = this.websiteInput.getText().toString();
        String instagram = this.instagramInput.getText().toString();
        String phone = this.phoneInput.getText().toString();
        phone = phone.replace("+98", "");
        String orderPhone = this.orderPhoneInput.getText().toString();
        orderPhone = orderPhone.replace("+98", "");
        String address = this.addressInput.getText().toString();
        Global.baseInformation.setPhone(phone);
        Global.baseInformation.setDescription(description);
        Global.baseInformation.setDeliverydescription(deliverDescription);
        Global.baseInformation.setEmail(email);
        Global.baseInformation.setWebsite(website);
        Global.baseInformation.setInstagram(instagram);
        Global.baseInformation.setPhoneorder(orderPhone);
        Global.baseInformation.getAddress().setName(address);

        // convert types slug chips to list of strings for save to the global object :/
        List<String> types = new ArrayList<>();
        // Types are stored as slugs, which restoreBusinessTypeChips matches against on the next
        // load.
        for (ChipInterface type : selectedTypes) {
            types.add(type.getInfo());
        }
        Global.baseInformation.setTypes(types);


        // convert cuisines id chips to list of integers for save to the global object :/
        List<Integer> cuisines = new ArrayList<>();
        for (ChipInterface cuisine : selectedCuisines) {
            // getId() is turned into text and parsed, so an id of 12, either as a number or as the
            // text "12", becomes 12; an id that is not a number throws NumberFormatException.
            cuisines.add(Integer.parseInt(cuisine.getId().toString()));
        }
        Global.baseInformation.setCuisines(cuisines);


        // convert categories id chips to list of integers for save to the global object :/
        List<Integer> categories = new ArrayList<>();
        for (ChipInterface category : selectedCategories) {
            categories.add(Integer.parseInt(category.getId().toString()));
        }
        Global.baseInformation.setCategories(categories);

        // convert delivery categories id chips to list of integers for save to the global object :/
        List<Integer> deliveryCategories = new ArrayList<>();
        for (ChipInterface category : selectedDeliveryCategories) {
            deliveryCategories.add(Integer.parseInt(category.getId().toString()));
        }
        Global.baseInformation.setDelivery_categories(deliveryCategories);
    }

    private void showBusinessTypeDialog() {
        final Dialog dialog = new Dialog(getContext());
        // This uses no title bar, with a full width and wrap-content height. The attributes are
        // applied after show() so the window takes the new size.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chips_dialog_layout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.business_type));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses the same list that loadBusinessTypes fills, so it holds only what has loaded when
        // the dialog opens.
        BusinessTypeAdapter areaAdapter = new BusinessTypeAdapter(getContext(), this.businessTypes);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setOnBusinessTypeClickListener((view, obj, position) -> {
            // Adds a chip with the type's id, no avatar, its label and its slug as info; the
            // dialog closes after one pick, so each opening adds at most one chip.
            typeChipsInput.addChip(obj.getId(), null, obj.toString(), obj.getSlug());
            dialog.dismiss();
        });
        // Applies the font to the dialog's content before show().
        CommonHelper.applyFontFromAssets((ViewGroup) dialog.findViewById(android.R.id.content), getContext(), "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same dialog setup as the business type dialog, listing foodStyles and adding chips to the
     * style input with the style's slug as info.
     */
    private void showFoodStyleDialog() {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chips_dialog_layout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.food_style));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        FoodStyleAdapter areaAdapter = new FoodStyleAdapter(getContext(), this.foodStyles);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setOnFoodStyleClickListener((view, obj, position) -> {
            styleChipsInput.addChip(obj.getId(), null, obj.toString(), obj.getSlug());
            dialog.dismiss();
        });
        CommonHelper.applyFontFromAssets((ViewGroup) dialog.findViewById(android.R.id.content), getContext(), "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Same dialog setup, built on the activity, listing the categories that loadCategories
     * fetched.
     */
    private void showCategoryDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chips_dialog_layout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.category));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PlaceCategoryAdapter categoryAdapter = new PlaceCategoryAdapter(getActivity(), this.categories);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnPlaceCategoryClickListener((view, obj, position) -> {
            // Category chips get empty info, since only their ids are used by buildCategoryIds and
            // saveToGlobal.
            categoryChipsInput.addChip(obj.getId(), null, obj.toString(), "");
            dialog.dismiss();
        });
        CommonHelper.applyFontFromAssets((ViewGroup) dialog.findViewById(android.R.id.content), getActivity(), "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Reuses PlaceCategoryAdapter with the delivery list; picks go to the delivery chips input.
     */
    private void showDeliveryCategoryDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.chips_dialog_layout);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        TextView title = dialog.findViewById(R.id.dialog_title);
        title.setText(getResources().getString(R.string.delivery_category));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        PlaceCategoryAdapter categoryAdapter = new PlaceCategoryAdapter(getActivity(), this.deliveryCategories);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnPlaceCategoryClickListener((view, obj, position) -> {
            deliveryCategoryChipsInput.addChip(obj.getId(), null, obj.toString(), "");
            dialog.dismiss();
        });
        CommonHelper.applyFontFromAssets((ViewGroup) dialog.findViewById(android.R.id.content), getActivity(), "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Cuisines are checked before types and only the first empty one is flagged. Example: with
     * both empty, only the style label gets the error and the view scrolls to it. Categories are
     * not checked; with both lists non-empty it returns true.
     */
    private boolean validateSelections() {
        NestedScrollView scrollView = null;
        TextView requestable = null;
        if (selectedCuisines.size() == 0) {
            this.styleLabel.setError(getResources().getString(R.string.requirement));
            this.styleLabel.requestFocus();
            scrollView = this.scrollView;
            requestable = this.styleLabel;
        } else if (selectedTypes.size() == 0) {
            this.typeLabel.setError(getResources().getString(R.string.requirement));
            this.typeLabel.requestFocus();
            scrollView = this.scrollView;
            requestable = this.typeLabel;
        }
        // Both locals stay null only when neither check failed, so null here means nothing to
        // report.
        if (scrollView == null && requestable == null) {
            return true;
        }
        ViewUtils.scrollToViewBottom(scrollView, requestable);
        return false;
    }

    /**
     * A null uri does nothing. The crop output goes to a cache file named "SampleCropImage.jpg"
     * followed by the current milliseconds, so each crop gets a new name. Passing this fragment to
     * start() sends the result to onActivityResult with UCrop.REQUEST_CROP. Any exception is
     * printed and no crop screen opens.
     */
    private void cropImage(Uri uri, int ratioWidth, int ratioHeight) {
        if (uri != null) {
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(getContext(), android.R.color.white));
            String timeStamp = String.valueOf(System.currentTimeMillis());
            try {
                UCrop.of(uri, Uri.fromFile(new File(getContext().getCacheDir(), "SampleCropImage.jpg" + timeStamp))).withOptions(options).withAspectRatio(ratioWidth, ratioHeight).start(getActivity(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop falls through without any change.
        if (requestCode == 97 && resultCode == Activity.RESULT_OK) {
            // The picker result for the cover goes to a 16:9 crop; the crop result comes back
            // below.
            cropImage(ImagePicker.getImageFromResult(getContext(), resultCode, data), 16, 9);
        } else if (requestCode == 98 && resultCode == Activity.RESULT_OK) {
            cropImage(ImagePicker.getImageFromResult(getContext(), resultCode, data), 1, 1);
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // result of the crop screen
            Uri imageUri = UCrop.getOutput(data);
            // changeImageType still holds the choice made before the picker; a value that is
            // neither LOGO nor COVER shows no preview, and uploadImage then uploads nothing
            // either.
            if (changeImageType == ChangeImageType.COVER) {
                showLocalImage(this.coverImageView, imageUri);
            } else if (changeImageType == ChangeImageType.LOGO) {
                showLocalImage(this.logoImageView, imageUri);
            }
            uploadImage(imageUri, this.changeImageType);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // The error is read but not used, so a failed crop leaves the images as they were.
            UCrop.getError(data);
        }
    }

    /**
     * Builds a JSON array with one {"id", "slug"} object per selected type. Example: one chip with
     * id 3 and info "x" gives [{"id":3,"slug":"x"}]; no chips gives "[]". A chip whose put throws
     * JSONException is left out.
     */
    private String buildTypesJson() {
        JSONArray jsonArray = new JSONArray();
        for (ChipInterface chip : selectedTypes) {
            JSONObject jObjSlug = new JSONObject();

            try {
                jObjSlug.put("id", chip.getId());
                jObjSlug.put("slug", chip.getInfo());
                jsonArray.put(jObjSlug);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    /**
     * Same shape as buildTypesJson, built from the selected cuisine chips.
     */
    private String buildCuisinesJson() {
        JSONArray jsonArray = new JSONArray();
        for (ChipInterface category : selectedCuisines) {
            JSONObject jObjSlug = new JSONObject();

            try {
                jObjSlug.put("id", category.getId());
                jObjSlug.put("slug", category.getInfo());
                jsonArray.put(jObjSlug);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    // comma-separated ids of the selected categories followed by the selected delivery categories
    private String buildCategoryIds() {
        StringBuilder categories = new StringBuilder();
        for (int i = 0; i < selectedCategories.size(); i++) {
            // The first id replaces the empty builder; each later id is appended after a comma.
            if (i == 0) {
                categories = new StringBuilder(String.valueOf(selectedCategories.get(i).getId()));
            } else {
                categories.append(",");
                categories.append(String.valueOf(selectedCategories.get(i).getId()));
            }
        }
        // Only one comma joins the two parts, and only when both are non-empty. Example:
        // categories [4, 7] and delivery [9] give "4,7,9"; no categories with delivery [9, 2]
        // gives "9,2"; both empty gives "".
        if (categories.length() > 0 && selectedDeliveryCategories.size() > 0) {
            categories.append(",");
        }
        for (int j = 0; j < selectedDeliveryCategories.size(); j++) {
            if (j != 0) {
                categories.append(",");
            }
            categories.append(String.valueOf(selectedDeliveryCategories.get(j).getId()));
        }
        return categories.toString();
    }

    /**
     * Reads every input when save runs and packs them into request params; both category kinds
     * travel together under "categories".
     */
    private RequestParams buildRequest() {
        String typesJson = buildTypesJson();
        String cuisinesJson = buildCuisinesJson();
        String phone = this.phoneInput.getText().toString();
        String phoneCode = this.phoneCodeInput.getText().toString();
        String orderPhone = this.orderPhoneInput.getText().toString();
        String orderPhoneCode = this.orderPhoneCodeInput.getText().toString();
        String website = this.websiteInput.getText().toString();
        String email = this.emailInput.getText().toString();
        String description = this.descriptionInput.getText().toString();
        String deliveryDesc = this.deliveryDescInput.getText().toString();
        String instagram = this.instagramInput.getText().toString();
        String deliveryCost = this.deliveryCostInput.getText().toString();
        String minOrderPrice = this.minOrderPriceInput.getText().toString();
        String address = this.addressInput.getText().toString();
        RequestParams params = new RequestParams();
        params.put("typeslist", typesJson);
        params.put("cuisineslist", cuisinesJson);
        if (!TextUtils.isEmpty(phone)) {
            // The code loses any '+' and is put before the number. Example: code "+12" with number
            // "345" sends "12345". An empty number sends "" whatever the code field holds.
            params.put("phone", phoneCode.replace("+", "") + phone);
        } else {
            params.put("phone", "");
        }
        if (!TextUtils.isEmpty(orderPhone)) {
            params.put("phoneorder", orderPhoneCode.replace("+", "") + orderPhone);
        } else {
            params.put("phoneorder", "");
        }
        params.put("website", website);
        params.put("email", email);
        params.put("description", description);
        params.put("deliverydescription", deliveryDesc);
        params.put("instagram", instagram);
        // Prices are sent as raw text from the inputs, with no number check here.
        params.put("deliveryprice", deliveryCost);
        params.put("address", address);
        params.put("minorderprice", minOrderPrice);
        params.put("categories", buildCategoryIds());
        return params;
    }

    /**
     * For each saved id, scans the fetched categories and adds a chip for each match, so chips
     * follow the saved order. Saved ids with no fetched match are skipped.
     */
    private void restoreCategoryChips() {
        for (Integer id : Global.baseInformation.getCategories()) {
            for (PlaceCategory category : this.categories) {
                if (Integer.parseInt(category.getId().toString()) == id) {
                    this.categoryChipsInput.addChip(category.getId(), null, category.toString(), "");
                }
            }
        }
    }

    /**
     * Same matching as restoreCategoryChips, using the saved delivery category ids and the fetched
     * delivery list.
     */
    private void restoreDeliveryCategoryChips() {
        for (Integer id : Global.baseInformation.getDelivery_categories()) {
            for (PlaceCategory category : this.deliveryCategories) {
                if (Integer.parseInt(category.getId().toString()) == id) {
                    this.deliveryCategoryChipsInput.addChip(category.getId(), null, category.toString(), "");
                }
            }
        }
    }

    /**
     * The outer loop runs over the fetched styles, so chips follow the server's order rather than
     * the saved one. Integer.equals matches only when getId() returns an Integer of the same
     * value.
     */
    private void restoreFoodStyleChips() {
        for (FoodStyle foodStyle : this.foodStyles) {
            for (Integer id : Global.baseInformation.getCuisines()) {
                if (id.equals(foodStyle.getId())) {
                    this.styleChipsInput.addChip(foodStyle.getId(), null, foodStyle.toString(), foodStyle.getSlug());
                }
            }
        }
    }

    /**
     * Matches by slug, not id, because saveToGlobal stores types as slugs; chips follow the
     * fetched order.
     */
    private void restoreBusinessTypeChips() {
        for (BusinessType businessType : this.businessTypes) {
            for (String info : Global.baseInformation.getTypes()) {
                if (businessType.getSlug().equals(info)) {
                    this.typeChipsInput.addChip(businessType.getId(), null, businessType.toString(), businessType.getSlug());
                }
            }
        }
    }

    /**
     * Inflated without attaching to the container; the fragment framework attaches the view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With profile data present, the view is bound first, then the listeners, then the
        // asynchronous loaders; the chips fill in later as each response arrives.
        if (Global.baseInformation != null) {
            bindViews(view);
            setListeners();
            loadBusinessTypes();
            loadFoodStyles();
            loadCategories();
            // Delivery categories are fetched only for plan ids above 1.
            if (Global.baseInformation.getPlanid() > 1) {
                loadDeliveryCategories();
            }
            loadLogoImage();
            loadCoverImage();
            return;
        }
        // Without Global.baseInformation there is nothing to show, so SplashActivity starts in a
        // new task that clears the current one.
        Intent mIntent = new Intent(getActivity(), SplashActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(mIntent);
    }
}
