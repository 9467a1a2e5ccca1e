/*
 * Shows a business's menu as a list of categories, each holding menu items, and lets the user add,
 * rename and delete categories and add, edit, move and delete items through dialogs. onCreate
 * builds one categories list, hands it to CategoryAdapter and fills it from ApiRequests.getMenu.
 * Each change is sent to the server first, and only its success callback edits the shared list and
 * notifies the adapter; on failure the progress bar hides and the save button comes back. The item
 * dialog stores its views in fields that saveMenuItem later reads. A picked image passes from
 * pickImage (code 97) through onActivityResult to the UCrop cropper, and its result becomes
 * photoFile, which saveMenuItem resizes and uploads.
 */
package com.garvazo.android.business.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import app.api.ApiRequests;
import app.ui.util.CommonHelper;
import app.ui.animation.ViewAnimations;
import app.ui.animation.ImagePicker;
import app.ui.adapter.CategoryAdapter;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;
import com.garvazo.android.business.model.MenuItemPrice;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.CustomToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.echodev.resizer.Resizer;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The adapter is given a MenuItemListener and the item dialog's type spinner a
 * MenuSpinnerListener, each built with this activity; the package-private final methods below are
 * the ones reachable from outside this class.
 */
public class MenuActivity extends LocaleActivity {

    /**
     * Created once in onCreate and never reassigned. Only its contents change, so the recycler
     * adapter and every spinner adapter built on it see the same elements.
     */
    private List<Category> categories;
    private CategoryAdapter categoryAdapter;
    private View backdrop;
    /**
     * addFab opens and closes the small menu that holds categoryFab and menuFab.
     */
    private FloatingActionButton categoryFab, menuFab, addFab;
    private View categoryLayout, menuLayout;
    /**
     * True while the FAB menu is open. Only toggleFab flips it, and initViews hides both
     * sub-layouts so the starting state matches false.
     */
    private boolean expanded = false;
    /**
     * progressBar covers the first load of the whole list. addMenuProgress is reassigned by each
     * item dialog and move dialog, so it points at the one opened last.
     */
    private ProgressBar progressBar, addMenuProgress;

    /**
     * Reassigned in the same way as addMenuProgress. saveMenuItem and moveMenuItem fade whatever
     * dialog's button it holds at the time.
     */
    private Button saveButton;
    /**
     * The cropped image to upload. It is reset to null when an item dialog opens and set in
     * onActivityResult after a successful crop.
     */
    private File photoFile;

    //views
    private CircularImageView foodImage;
    /**
     * Bound to the views of the item dialog opened last and read when its save button is pressed.
     */
    private EditText titleEdit, descriptionEdit;
    /**
     * One inflated row per price entry, in display order. It is created lazily by addPriceRow or
     * addPriceRows and cleared when the item dialog is dismissed.
     */
    private List<View> priceRows;
    /**
     * The type spinner's position is both the counts type stored on the item and the index into
     * the menu_item_type string array.
     */
    private AppCompatSpinner categorySpinner, typeSpinner;

    /**
     * With both storage permissions held, opens the image chooser with the given request code.
     * Otherwise it asks for them under code 34, the same code as the annotation.
     */
    @AfterPermissionGranted(34)
    private void pickImage(int code) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivityForResult(ImagePicker.createChooserIntent(this), code);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.allow_storage_access), 34, perms);
        }
    }

    /**
     * The server is told first. Only on success does the item move locally: for example, moving
     * one item from a category with 3 items to one with 1 leaves them with 2 and 2. The dialog
     * closes only on success; on failure the save button returns so the user can retry.
     */
    private void moveMenuItem(final Dialog dialog, final Category srcCategory, final Category dstCategory, final CategoryMenuItem menuItem) {
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(addMenuProgress);
        ApiRequests.changeMenuItemCategory(this, dstCategory.getId(), menuItem.getId(), success -> {
            if (success) {
                // The item is found by indexOf, so the match relies on CategoryMenuItem's
                // equality.
                List<CategoryMenuItem> selectedCategoryItems = srcCategory.getMenuItems();
                selectedCategoryItems.remove(selectedCategoryItems.indexOf(menuItem));
                srcCategory.setMenuItems(selectedCategoryItems);
                // Writes the same category object back at the position where it already sits.
                categories.set(categories.indexOf(srcCategory), srcCategory);

                // Fetches the element of the shared list that equals the category chosen in the
                // spinner, and appends the item to its list.
                Category selected = categories.get(categories.indexOf(dstCategory));
                List<CategoryMenuItem> items = selected.getMenuItems();
                items.add(menuItem);
                selected.setMenuItems(items);

                categories.set(categories.indexOf(selected), selected);
                categoryAdapter.notifyDataSetChanged();
                dialog.dismiss();
            } else {
                ViewAnimations.fadeOut(addMenuProgress);
                ViewAnimations.fadeIn(saveButton);
            }
        });
    }

    /**
     * Builds a menu item from the open item dialog's fields and price rows, sends it as request
     * parameters with an optional picture, and puts the result into the category only when the
     * server accepts it.
     */
    private void saveMenuItem(final Dialog dialog, final CategoryMenuItem editMenuItem) {

        Category selectedCategory = (Category) categorySpinner.getSelectedItem();
        // Copies of the category's list and of the edited item, so a failed request leaves what the
        // adapter shows untouched.
        List<CategoryMenuItem> categoryItems = selectedCategory.getMenuItems() != null ? new ArrayList<>(selectedCategory.getMenuItems()) : null;
        if (categoryItems == null) {
            categoryItems = new ArrayList<>();
        }
        CategoryMenuItem saveMenuItem = editMenuItem != null ? new CategoryMenuItem(editMenuItem.getId(), editMenuItem.getPhoto(), editMenuItem.getTitle(), editMenuItem.getDescription(), editMenuItem.getMenuItemPrices(), editMenuItem.getCountsType()) : new CategoryMenuItem();
        if (editMenuItem == null) {
            // A new item gets a temporary local id of the current item count plus one. For
            // example, a category with 4 items gives 5, and one with no list gives 1. A successful
            // add replaces it with the server's id.
            saveMenuItem.setId(selectedCategory.getMenuItems() != null ? selectedCategory.getMenuItems().size() + 1 : 1);
        }
        saveMenuItem.setTitle(titleEdit.getText().toString());
        saveMenuItem.setDescription(descriptionEdit.getText().toString());
        // Stored as the zero-based spinner position. The request below sends position + 1 as
        // typeid, so position 0 goes out as 1.
        saveMenuItem.setCountsType(typeSpinner.getSelectedItemPosition());

        List<MenuItemPrice> menuItemPrices = new ArrayList<>();
        // Runs after validatePriceRows has checked that no field is empty. Each row becomes one
        // MenuItemPrice, in row order.
        for (View priceRow : priceRows) {
            EditText priceEdit = priceRow.findViewById(R.id.item_price);
            EditText sizeEdit = priceRow.findViewById(R.id.item_size);
            MenuItemPrice price = new MenuItemPrice();
            // The price is parsed as a long and the size as a float, so "25000" and "0.5" become
            // 25000 and 0.5f.
            price.setPrice(Long.parseLong(priceEdit.getText().toString()));
            price.setSize(Float.parseFloat(sizeEdit.getText().toString()));
            menuItemPrices.add(price);
        }
        saveMenuItem.setMenuItemPrices(menuItemPrices);

        // When editing, the item is replaced at the position indexOf finds for it in the copied
        // list. A new item is appended at the end.
        if (editMenuItem != null) {
            categoryItems.set(categoryItems.indexOf(saveMenuItem), saveMenuItem);
        } else {
            categoryItems.add(saveMenuItem);
        }
        RequestParams params = new RequestParams();
        params.put("typeid", typeSpinner.getSelectedItemPosition() + 1);
        // The prices go out as a Gson JSON array of MenuItemPrice objects. toJson yields null if
        // serialization throws.
        params.put("prices", toJson(menuItemPrices));
        params.put("folderid", selectedCategory.getId());
        params.put("name", saveMenuItem.getTitle());
        params.put("description", saveMenuItem.getDescription());

        // The cropped photo is rewritten as a JPEG at quality 75 and target length 1080, named
        // resized_image, in the cache directory. If resizing throws, the trace is printed and
        // convertedFile stays null.
        File convertedFile = null;
        try {
            Resizer resizer = new Resizer(this);
            resizer.setTargetLength(1080);
            resizer.setQuality(75);
            resizer.setOutputFormat("JPEG");
            resizer.setOutputFilename("resized_image");
            resizer.setOutputDirPath(getCacheDir().getPath());
            resizer.setSourceImage(photoFile);
            convertedFile = resizer.getResizedFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A FileNotFoundException here is only printed, and the request below is still sent.
        try {
            params.put("itempicture", convertedFile);
        } catch (FileNotFoundException fileNotFound) {
            fileNotFound.printStackTrace();
        }
        // Swaps the save button for the progress bar before the request. Both callbacks reverse
        // this on failure.
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(addMenuProgress);
        if (editMenuItem != null) {
            // Copied into an effectively final local so the lambda can capture it.
            final List<CategoryMenuItem> finalCategoryItems = categoryItems;
            ApiRequests.updateMenuItem(MenuActivity.this, params, editMenuItem.getId(), success -> {
                if (success) {
                    selectedCategory.setMenuItems(finalCategoryItems);
                    categories.set(categories.indexOf(selectedCategory), selectedCategory);
                    categoryAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    ViewAnimations.fadeOut(addMenuProgress);
                    ViewAnimations.fadeIn(saveButton);
                }
            });
        } else {
            final List<CategoryMenuItem> finalCategoryItems = categoryItems;
            // The callback receives the new item's id, and a value above zero means the server
            // created it.
            ApiRequests.addMenuItem(MenuActivity.this, params, id -> {
                if (id > 0) {
                    // The server's id replaces the made-up one, so that editing, moving or
                    // deleting the item before a reload reaches this item.
                    saveMenuItem.setId(id);
                    selectedCategory.setMenuItems(finalCategoryItems);
                    categories.set(categories.indexOf(selectedCategory), selectedCategory);
                    categoryAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                } else {
                    ViewAnimations.fadeOut(addMenuProgress);
                    ViewAnimations.fadeIn(saveButton);
                }
            });
        }

    }

    /**
     * Opens UCrop with a 1:1 aspect ratio and app-coloured bars. A null URI does nothing. The crop
     * result returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void cropImage(Uri imageUri) {
        if (imageUri != null) {
            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            options.setToolbarWidgetColor(ContextCompat.getColor(this, android.R.color.white));
            // The current time in milliseconds is appended to the cache file name, so each crop
            // writes a new file.
            String destinationFileName = String.valueOf(System.currentTimeMillis());

            try {
                Uri destImageUri = Uri.fromFile(new File(MenuActivity.this.getCacheDir(), "SampleCropImage.jpg" + destinationFileName));
                UCrop.of(imageUri, destImageUri).withOptions(options)
                        .withAspectRatio(1f, 1f)
                        .start(MenuActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On a positive id, builds a local Category from the server's id and the typed title and
     * appends it to the shared list. Otherwise the button is restored and the dialog stays open.
     */
    private void addCategory(final Button saveButton, String title, final ProgressBar progressBar, final Dialog dialog) {
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(progressBar);
        ApiRequests.addCategory(this, title, id -> {
            if (id > 0) {
                Category category = new Category();
                category.setId(id);
                category.setTitle(title);
                // An empty list, as a loaded category without items has, so items can be moved in.
                category.setMenuItems(new ArrayList<>());
                categories.add(category);
                categoryAdapter.notifyDataSetChanged();
                dialog.dismiss();
            } else {
                ViewAnimations.fadeOut(progressBar);
                ViewAnimations.fadeIn(saveButton);
            }
        });
    }

    /**
     * Loads through a File made from the URI's path, so it expects a file URI such as the one
     * UCrop returns.
     */
    private void loadImage(ImageView imageView, Uri imageUri) {
        Glide.with(this).load(new File(imageUri.getPath())).into(imageView);
    }

    /**
     * Appends one empty editable price row, labelled with the type currently chosen in
     * typeSpinner. The first row in the layout gets no delete button. Deleting removes the row
     * from both priceRows and the layout.
     */
    private void addPriceRow(LinearLayout priceParent) {

        View menuItemRow = getLayoutInflater().inflate(R.layout.menu_item_price_layout_editable, null);
        ((TextView) menuItemRow.findViewById(R.id.menuItem_type))
                .setText(getResources().getStringArray(R.array.menu_item_type)[typeSpinner.getSelectedItemPosition()]);
        if (priceRows == null) {
            priceRows = new ArrayList<>();
        }
        // The row's position before it is added. For example, the third row gets tag 2, and only
        // position 0 hides its delete button.
        int index = priceParent.getChildCount();
        ImageButton deleteButton = menuItemRow.findViewById(R.id.delete_button);
        deleteButton.setTag(index);
        if (index == 0) {
            deleteButton.setVisibility(View.GONE);
        }
        deleteButton.setOnClickListener(view -> {
            priceRows.remove(menuItemRow);
            priceParent.removeView(menuItemRow);
        });
        CommonHelper.applyTypeface((ViewGroup) menuItemRow, CommonHelper.getRegularTypeface(MenuActivity.this));
        priceRows.add(menuItemRow);
        priceParent.addView(menuItemRow);
    }

    /**
     * Creates one row per stored price, in stored order, with the same delete rules as
     * addPriceRow, and fills each row's fields with that price's values.
     */
    private void addPriceRows(LinearLayout priceParent, CategoryMenuItem menuItem) {
        int itemSize = menuItem.getMenuItemPrices().size();
        for (int i = 0; i < itemSize; i++) {
            View menuItemRow = getLayoutInflater().inflate(R.layout.menu_item_price_layout_editable, null);
            if (priceRows == null) {
                priceRows = new ArrayList<>();
            }
            int index = priceParent.getChildCount();
            ImageButton deleteButton = menuItemRow.findViewById(R.id.delete_button);
            deleteButton.setTag(index);
            if (index == 0) {
                deleteButton.setVisibility(View.GONE);
            }
            deleteButton.setOnClickListener(view -> {
                priceRows.remove(menuItemRow);
                priceParent.removeView(menuItemRow);
            });
            EditText priceEdit = menuItemRow.findViewById(R.id.item_price);
            EditText sizeEdit = menuItemRow.findViewById(R.id.item_size);
            // Filled with String.valueOf. The size is a float, so a stored size of 1 shows as
            // "1.0" and is parsed back as 1.0f on save.
            priceEdit.setText(String.valueOf(menuItem.getMenuItemPrices().get(i).getPrice()));
            sizeEdit.setText(String.valueOf(menuItem.getMenuItemPrices().get(i).getSize()));
            CommonHelper.applyTypeface((ViewGroup) menuItemRow, CommonHelper.getRegularTypeface(MenuActivity.this));
            priceRows.add(menuItemRow);
            priceParent.addView(menuItemRow);
        }
    }

    /**
     * A null category opens the dialog for adding. A category opens it for renaming, with its
     * title filled in. An empty title shows a required error instead of saving.
     */
    private void showCategoryDialog(final Category selectedCategory) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_category_dialog);
        dialog.setCancelable(true);
        // Copies the window attributes and widens them to full width. They are applied after
        // show() at the end, once the dialog's window is showing.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        final TextView categoryTitle = dialog.findViewById(R.id.category_title);
        if (selectedCategory != null) {
            dialogTitle.setText(getResources().getString(R.string.edit_category));
        }
        View closeIcon = dialog.findViewById(R.id.bt_close);
        closeIcon.setOnClickListener(view -> dialog.dismiss());

        View saveBtn = dialog.findViewById(R.id.bt_save);
        saveBtn.setOnClickListener(view -> {
            if (!TextUtils.isEmpty(categoryTitle.getText().toString())) {
                if (selectedCategory == null) {
                    addCategory((Button) view, categoryTitle.getText().toString(), progressBar, dialog);
                } else {
                    updateCategory(selectedCategory, (Button) view, categoryTitle.getText().toString(), progressBar, dialog);
                }
            } else {
                categoryTitle.setError(getResources().getString(R.string.requirement));
                categoryTitle.requestFocus();
            }
        });

        if (selectedCategory != null) {
            categoryTitle.setText(selectedCategory.getTitle());
            categoryTitle.setSelectAllOnFocus(true);
            categoryTitle.requestFocus();
            // Posted on the main thread with a 200 ms delay, so it runs after dialog.show() below
            // and opens the keyboard on the already selected title.
            new Handler().postDelayed(() -> {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(categoryTitle, InputMethodManager.SHOW_IMPLICIT);
            }, 200);
        }
        ViewGroup root = dialog.findViewById(android.R.id.content);
        CommonHelper.applyFontFromAssets(root, MenuActivity.this, "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Renames on the server first. On success the same Category object gets the new title and the
     * adapter is notified; on failure the button returns.
     */
    private void updateCategory(final Category selectedCategory, final Button saveButton, final String title, final ProgressBar progressBar, final Dialog dialog) {
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(progressBar);
        ApiRequests.updateCategory(this, selectedCategory.getId(), title, success -> {
            if (success) {
                selectedCategory.setTitle(title);
                categories.set(categories.indexOf(selectedCategory), selectedCategory);
                categoryAdapter.notifyDataSetChanged();
                dialog.dismiss();
            } else {
                ViewAnimations.fadeOut(progressBar);
                ViewAnimations.fadeIn(saveButton);
            }
        });

    }

    /**
     * Called with two nulls from the FAB to add a new item, or with a category and one of its
     * items to edit. It rebinds the shared view fields to this dialog.
     */
    private void showMenuItemDialog(final Category selectedCategory, final CategoryMenuItem selectedMenuItem) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_menu);
        dialog.setCancelable(true);
        // Cleared so that an image cropped for an earlier dialog is not uploaded with this item.
        photoFile = null;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        addMenuProgress = dialog.findViewById(R.id.addMenu_progress);
        saveButton = dialog.findViewById(R.id.bt_save);
        if (selectedMenuItem != null) {
            dialogTitle.setText(getResources().getString(R.string.edit_menu));
        }

        LinearLayout priceParent = dialog.findViewById(R.id.price_parent);
        foodImage = dialog.findViewById(R.id.food_image);
        categorySpinner = dialog.findViewById(R.id.spn_cateories);
        typeSpinner = dialog.findViewById(R.id.spn_menuItem_type);
        titleEdit = dialog.findViewById(R.id.foodTitle_txt);
        descriptionEdit = dialog.findViewById(R.id.menuItem_description);
        ImageButton imageButton = dialog.findViewById(R.id.set_food_image_btn);

        // Built on the shared categories list, so the spinner offers every category currently
        // loaded.
        ArrayAdapter<Category> spinnerArrayAdapter = new ArrayAdapter<Category>(this, R.layout.simple_spinner_item, categories);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(spinnerArrayAdapter);
        // Defaults to the first category. With an empty category list nothing is selected, and
        // saving asks for a category first.
        categorySpinner.setSelection(0);

        if (selectedCategory != null) {
            // When editing, the category is locked to the item's own. Moving an item goes through
            // showChangeCategoryDialog.
            categorySpinner.setSelection(categories.indexOf(selectedCategory));
            categorySpinner.setEnabled(false);
            // An item added since the last load has no photo map yet.
            if (selectedMenuItem.getPhoto() != null) {
                // Shows the photo stored under the "400s" key of the item's photo map.
                CommonHelper.loadImageUrl(MenuActivity.this, foodImage, selectedMenuItem.getPhoto().get("400s"));
            }
            titleEdit.setText(selectedMenuItem.getTitle());
            descriptionEdit.setText(selectedMenuItem.getDescription());
            typeSpinner.setSelection(selectedMenuItem.getCountsType());
        }
        View closeIcon = dialog.findViewById(R.id.bt_close);
        closeIcon.setOnClickListener(view -> dialog.dismiss());

        // Checks run in order: title, description, price rows, then category. The first failure
        // stops the save, and validatePriceRows marks its own error.
        saveButton.setOnClickListener(view -> {
            if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                titleEdit.setError(getResources().getString(R.string.requirement));
                titleEdit.requestFocus();
            } else if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
                descriptionEdit.setError(getResources().getString(R.string.requirement));
                descriptionEdit.requestFocus();
            } else if (!validatePriceRows()) {
                return;
            } else if (categorySpinner.getSelectedItem() == null) {
                CustomToast.showToast(this, getResources().getString(R.string.add_category_first));
            } else {
                saveMenuItem(dialog, selectedMenuItem);
            }
        });

        typeSpinner.setOnItemSelectedListener(new MenuSpinnerListener(this));
        // 97 is the request code that onActivityResult passes on to the cropper.
        imageButton.setOnClickListener(view -> pickImage(97));

        // A new item starts with a single empty price row; an edited item gets one row per stored
        // price.
        if (selectedMenuItem == null) {
            addPriceRow(priceParent);
        } else {
            addPriceRows(priceParent, selectedMenuItem);
        }
        View addRowBtn = dialog.findViewById(R.id.add_new_row);
        addRowBtn.setOnClickListener(view -> {
            addPriceRow(priceParent);
        });
        ViewGroup root = dialog.findViewById(android.R.id.content);
        CommonHelper.applyFontFromAssets(root, MenuActivity.this, "fonts/iran_sans_mobile.ttf");
        // priceRows is emptied on dismiss, so the next dialog does not read rows from this one.
        // The list object itself is kept.
        dialog.setOnDismissListener(dialogInterface -> priceRows.clear());
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Serializes the prices with Gson and returns null if that throws.
     */
    private String toJson(List<MenuItemPrice> menuItemPrices) {
        try {
            return new com.google.gson.Gson().toJson(menuItemPrices);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Sets each price row's type label to the name at the type spinner's current position. It
     * reads the fields of the item dialog opened last.
     */
    final void refreshMenuTypeLabels() {
        String menuItemType = getResources().getStringArray(R.array.menu_item_type)[typeSpinner.getSelectedItemPosition()];
        for (View menuItemRow : priceRows) {
            TextView menuItemTypeText = menuItemRow.findViewById(R.id.menuItem_type);
            menuItemTypeText.setText(menuItemType);
        }
    }


    /**
     * Opens the rename dialog only when the category is still in the shared list, compared with
     * equals.
     */
    final void editCategory(Category category) {
        if (categories.contains(category)) {
            showCategoryDialog(category);
        }
    }

    /**
     * Turns the confirmation alert into a progress alert, then into a success or error alert
     * showing the server's message. The category leaves the local list only on success.
     */
    private void deleteCategory(Category category, SweetAlertDialog sweetAlertDialog) {
        CommonHelper.setupProgressAlert(getResources().getString(R.string.deleting), "", sweetAlertDialog);
        ApiRequests.deleteCategory(MenuActivity.this, category.getId(), (success, message) -> {
            if (success) {
                if (categories.contains(category)) {
                    categories.remove(category);
                }
                categoryAdapter.notifyDataSetChanged();
                CommonHelper.setupSuccessAlert(
                        getResources().getString(R.string.delete_success),
                        getResources().getString(R.string.delete_success_content),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog
                );
            } else {
                CommonHelper.setupErrorAlert(
                        getResources().getString(R.string.delete),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog,
                        message
                );
            }
        });
    }

    /**
     * Opens the edit dialog only when the item's category is still in the shared list.
     */
    final void editMenuItem(Category category, CategoryMenuItem menuItem) {
        if (categories.contains(category)) {
            showMenuItemDialog(category, menuItem);
        }
    }

    /**
     * Same alert flow as deleteCategory. On success the item is removed from its category's own
     * list, which lives inside the shared list, so notifying the adapter shows the change.
     */
    private void deleteMenuItem(Category category, CategoryMenuItem menuItem, SweetAlertDialog sweetAlertDialog) {
        CommonHelper.setupProgressAlert(getResources().getString(R.string.deleting), "", sweetAlertDialog);
        ApiRequests.deleteMenuItem(MenuActivity.this, menuItem.getId(), (success, message) -> {
            if (success) {
                if (categories.contains(category)) {
                    category.getMenuItems().remove(category.getMenuItems().indexOf(menuItem));
                }
                categoryAdapter.notifyDataSetChanged();
                CommonHelper.setupSuccessAlert(getResources().getString(R.string.delete_success),
                        getResources().getString(R.string.delete_success_content),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog
                );
            } else {
                CommonHelper.setupErrorAlert(
                        getResources().getString(R.string.delete),
                        getResources().getString(R.string.ok),
                        sweetAlertDialog,
                        message
                );
            }
        });
    }


    /**
     * Asks for confirmation first; deleteCategory runs only from the confirm callback, which
     * receives the same alert.
     */
    final void confirmDeleteCategory(final Category selectedCategory) {
        CommonHelper.showSweetAlert(this, getResources().getString(R.string.delete_alert_title),
                getResources().getString(R.string.delete_alert_content),
                getResources().getString(R.string.delete_alert_cancel_text),
                getResources().getString(R.string.delete_alert_confirm_text),
                sweetAlertDialog -> deleteCategory(selectedCategory, sweetAlertDialog));
    }

    /**
     * The spinner starts on the item's current category, and saving moves the item to whichever
     * category is selected. saveButton and addMenuProgress are repointed here because moveMenuItem
     * fades those fields.
     */
    final void showChangeCategoryDialog(final Category selectedCategory, final CategoryMenuItem selectedItem) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_menu_category_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
        addMenuProgress = dialog.findViewById(R.id.progress_bar);
        saveButton = dialog.findViewById(R.id.bt_save);
        dialogTitle.setText(selectedItem.getTitle());

        AppCompatSpinner spinner = dialog.findViewById(R.id.spn_cateories);
        ArrayAdapter<Category> spinnerArrayAdapter = new ArrayAdapter<Category>(MenuActivity.this, R.layout.simple_spinner_item, categories);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setSelection(categories.indexOf(selectedCategory));

        View closeIcon = dialog.findViewById(R.id.bt_close);
        closeIcon.setOnClickListener(view -> dialog.dismiss());

        saveButton.setOnClickListener(view -> {
            Category dstCategory = (Category) spinner.getSelectedItem();
            moveMenuItem(dialog, selectedCategory, dstCategory, selectedItem);
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Walks the rows in order, checking the price before the size, and stops at the first empty
     * field with an error and focus. With no rows it returns true.
     */
    private boolean validatePriceRows() {
        for (View view : priceRows) {
            EditText priceEdit = view.findViewById(R.id.item_price);
            EditText sizeEdit = view.findViewById(R.id.item_size);

            if (TextUtils.isEmpty(priceEdit.getText().toString())) {
                priceEdit.setError(getResources().getString(R.string.requirement));
                priceEdit.requestFocus();
                return false;
            }

            if (TextUtils.isEmpty(sizeEdit.getText().toString())) {
                sizeEdit.setError(getResources().getString(R.string.requirement));
                sizeEdit.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Appends the fetched categories to the shared list. A null result leaves it as it is, and the
     * progress bar hides in either case.
     */
    private void loadCategories() {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.getMenu(this, foodCategories -> {
            progressBar.setVisibility(View.GONE);
            if (foodCategories != null) {
                categories.addAll(foodCategories);
                categoryAdapter.notifyDataSetChanged();
            }
        });
    }

    final void confirmDeleteMenuItem(final Category selectedCategory, final CategoryMenuItem selectedItem) {
        CommonHelper.showSweetAlert(this, getResources().getString(R.string.delete_alert_title),
                getResources().getString(R.string.delete_alert_content),
                getResources().getString(R.string.delete_alert_cancel_text),
                getResources().getString(R.string.delete_alert_confirm_text),
                sweetAlertDialog -> deleteMenuItem(selectedCategory, selectedItem, sweetAlertDialog));
    }

    /**
     * Attaches the adapter created in onCreate and hides both FAB sub-layouts at once, with no
     * animation, so the screen starts collapsed.
     */
    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.menu_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(MenuActivity.this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(categoryAdapter);
        backdrop = findViewById(R.id.back_drop);
        categoryFab = findViewById(R.id.fab_category);
        menuFab = findViewById(R.id.fab_menu);
        addFab = findViewById(R.id.fab_add);
        progressBar = findViewById(R.id.progress_bar);
        categoryLayout = findViewById(R.id.lyt_category);
        menuLayout = findViewById(R.id.lyt_menu);
        ViewAnimations.hideInstantly(categoryLayout);
        ViewAnimations.hideInstantly(menuLayout);
        backdrop.setVisibility(View.GONE);
    }

    /**
     * Sets a tinted back arrow and the screen title. A tap on the arrow reaches
     * onSupportNavigateUp.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white_24dp);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.grey_10), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.menu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CommonHelper.applyToolbarTypeface(toolbar, MenuActivity.this);
    }

    /**
     * Flips expanded, rotates the given view to match, and slides both sub-layouts and the
     * backdrop in or out together.
     */
    private void toggleFab(View view) {
        expanded = !expanded;
        ViewAnimations.rotateArrow(view, expanded);
        if (expanded) {
            ViewAnimations.slideIn(menuLayout);
            ViewAnimations.slideIn(categoryLayout);
            backdrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimations.slideOut(menuLayout);
            ViewAnimations.slideOut(categoryLayout);
            backdrop.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping the backdrop closes the FAB menu. Both sub-FABs close the menu before opening their
     * add dialog, so expanded ends false.
     */
    private void setClickListeners() {
        addFab.setOnClickListener(this::toggleFab);
        backdrop.setOnClickListener(view -> toggleFab(addFab));
        menuFab.setOnClickListener(view -> {
            toggleFab(addFab);
            showMenuItemDialog(null, null);
        });
        categoryFab.setOnClickListener(view -> {
            toggleFab(addFab);
            showCategoryDialog(null);
        });
    }

    /**
     * Two steps: a chooser result with code 97 is sent to the cropper, and a successful crop is
     * shown in foodImage and stored in photoFile. A crop error is read and then dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 97 && resultCode == Activity.RESULT_OK) {
            cropImage(ImagePicker.getImageFromResult(this, resultCode, data));
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            loadImage(foodImage, resultUri);
            photoFile = new File(resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    /**
     * The list and the adapter are created before initViews attaches the adapter and before
     * loadCategories fills the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        categories = new ArrayList<>();
        // The adapter gets the same list instance. Every change to categories in this class is
        // followed by categoryAdapter.notifyDataSetChanged().
        categoryAdapter = new CategoryAdapter(this, categories);
        categoryAdapter.setListener(new MenuItemListener(MenuActivity.this));
        initToolbar();
        initViews();
        setClickListeners();
        loadCategories();
    }

    /**
     * The toolbar's up arrow acts as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }


}
