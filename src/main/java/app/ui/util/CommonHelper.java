/*
 * Static UI and device helpers: dialogs built from layouts with an asset font applied after
 * inflation, SweetAlert state changes, Glide image loading, date and time pickers, phone
 * formatting and validation, and the mapping of server error codes and order status codes to
 * string resources. The one multi-step path is order upload. showSyncDialog checks the network and
 * turns every local order row with SYNCED 0 into a JSON array. It then uploads that array either
 * silently or through a dialog, and on success markOrdersSynced flags only the rows found in that
 * upload. runWhenConnected puts off a call until a network with internet capability appears.
 */
package app.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiRequests;
import app.api.client.NetworkUtils;
import app.preferences.UserPreferences;
import app.ui.animation.FontApplier;
import app.ui.animation.ViewAnimations;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.orm.SugarRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.kyfe.business.R;
import com.garvazo.android.business.model.BaseInformation;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.LocalOrderItem;
import com.garvazo.android.business.view.widget.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static, and the only lasting data it touches are
 * shared preferences and the local order table.
 */
public class CommonHelper {

    /** Generic confirm callback */
    public interface ConfirmListener {
        void onConfirm();
    }

    /** Callback for dialogs with positive/negative choices */
    public interface DualChoiceListener {
        void onPositive();
        void onNegative();
    }

    /** Callback for SweetAlert confirmations */
    public interface SweetAlertListener {
        /**
         * The dialog is passed in so the listener can dismiss it or move it to another state with
         * the setup methods below; showSweetAlert never dismisses it on confirm.
         */
        void onSweetConfirm(SweetAlertDialog dialog);
    }

    /** Callback for warning/close dialogs */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Show a package dialog with title, content text, and a confirm listener.
     */
    public static Dialog showPackageDialog(Context context, String title, String content, ConfirmListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_package);
        // Not cancelable, so back and outside taps do nothing and only the two buttons close it.
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied and the size is set to wrap content, but they
        // are applied only after show(), so they replace the size the window gets when shown.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView contentTxt = dialog.findViewById(R.id.content_txt);
        TextView titleTxt = dialog.findViewById(R.id.title);
        contentTxt.setText(content);
        titleTxt.setText(title);
        // Dismisses first, then runs the listener; the close button only dismisses and never calls
        // it.
        dialog.findViewById(R.id.bt_start).setOnClickListener(view -> {
            dialog.dismiss();
            listener.onConfirm();
        });
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());
        ViewGroup viewGroup = dialog.findViewById(android.R.id.content);
        // The font goes to the whole content frame here, not to its first child as in
        // showPlanDetailDialog.
        applyFontFromAssets(viewGroup, context, "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Builds a new Typeface from assets on every call; nothing is cached.
     */
    public static Typeface getBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/irsansb.ttf");
    }

    /**
     * Both buttons call the listener, and the builder's default behaviour closes the dialog after
     * either click.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                      int icon, String choice1, String choice2,
                                      DualChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(icon);
        builder.setPositiveButton(choice1, (dialog, which) -> listener.onPositive());
        builder.setNegativeButton(choice2, (dialog, which) -> listener.onNegative());
        // After show() the dialog's views exist, so the first child of the content frame can be
        // found and given the font.
        AlertDialog alertDialog = builder.show();
        ViewGroup alertRoot = alertDialog.findViewById(android.R.id.content);
        applyFontFromAssets((ViewGroup) alertRoot.getChildAt(0), context, "fonts/iran_sans_mobile.ttf");
        return alertDialog;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns an empty string when the body parses and has no true error flag. Example:
     * {"error":true,"errorcode":1301} gives the order_is_already_confirmed string. A body that is
     * not JSON, or an error without an int errorcode, lands in the catch and gives the
     * JSON-parsing message plus errorDetails.
     */
    public static String parseResponseError(Activity activity, String response, String errorDetails) {
        String errorMessage = "";
        // An empty or null body gives the HTTP failure string, with errorDetails filled into its
        // format argument.
        if (TextUtils.isEmpty(response)) {
            errorMessage = activity.getResources().getString(R.string.http_fail_message, errorDetails);
            return errorMessage;
        }

        try {
            JSONObject jObj = new JSONObject(response);

            boolean hasError = jObj.has("error") && jObj.getBoolean("error");
            if (hasError) {
                int errorCode = jObj.getInt("errorcode");
                return getErrorMessageByCode(activity, errorCode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Null details become empty so the message does not end with the text null.
            if (errorDetails == null)
                errorDetails = "";
            errorMessage = activity.getResources().getString(R.string.json_parssing_err) + "\n" + errorDetails;
        }
        return errorMessage;
    }

    /**
     * Codes group by hundreds, as the string names show: 10xx general, 11xx user, 12xx place, 13xx
     * order and 15xx withdrawal requests, while 100 means an invalid response. Code 1000 and any
     * unlisted code both give the unknown-error string.
     */
    public static String getErrorMessageByCode(Context context, int errorCode) {
        switch (errorCode) {
            case 1000:
                return context.getResources().getString(R.string.unknown_errorn);
            case 1001:
                return context.getResources().getString(R.string.token_is_expired);
            case 1002:
                return context.getResources().getString(R.string.no_module);
            case 1003:
                return context.getResources().getString(R.string.parameters_are_missed_or_wrong);
            case 1004:
                return context.getResources().getString(R.string.post_image_not_found);
            case 1300:
                return context.getResources().getString(R.string.order_is_not_found);
            case 1301:
                return context.getResources().getString(R.string.order_is_already_confirmed);
            case 1500:
                return context.getResources().getString(R.string.an_other_pending_request_in_row);
            case 1501:
                return context.getResources().getString(R.string.must_wait_at_least_30_days_to_send_new_withdrawal_request);
            case 1100:
                return context.getResources().getString(R.string.phone_number_is_registered);
            case 1101:
                return context.getResources().getString(R.string.registration_code_is_incorrect);
            case 1102:
                return context.getResources().getString(R.string.user_is_not_activated);
            case 1103:
                return context.getResources().getString(R.string.user_is_not_found);
            case 1104:
                return context.getResources().getString(R.string.authorisation_failed);
            case 1200:
                return context.getResources().getString(R.string.place_is_not_found);
            case 1201:
                return context.getResources().getString(R.string.place_feedback_is_not_found);
            case 1202:
                return context.getResources().getString(R.string.place_feedback_is_already_exist);
            case 100:
                return context.getResources().getString(R.string.invalid_response);
            default:
                return context.getResources().getString(R.string.unknown_errorn);
        }
    }

    /**
     * Needs at least two characters, since substring(0, 2) throws on shorter input. Examples:
     * 98912xxxxxxx gets a leading plus, 0912xxxxxxx is returned as is, and 912xxxxxxx gets a
     * leading 0.
     */
    public static String formatPhoneNumber(String phone) {
        String prefix;
        if (phone.substring(0, 2).equals("98"))
            prefix = "+";
        else if (phone.substring(0, 1).equals("0"))
            return phone;
        else
            prefix = "0";
        return prefix + phone;
    }

    /**
     * Opens the store listing through the market scheme. When no installed app resolves the
     * intent, a toast is shown instead, so startActivity is never reached with nothing to handle
     * it.
     */
    private static void openPlayStore(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.example.customer"));

        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            CustomToast.showToast(activity, activity.getResources().getString(R.string.can_not_start_play_store));
        }
    }

    // Open place profile in the other app if it is installed, otherwise its store page
    public static void openPlaceProfile(Activity activity, BaseInformation place, boolean showFeedback) {
        // isAppInstalled checks the same package id that openPlayStore links to, so a missing app
        // leads to its store page.
        if (isAppInstalled(activity)) {
            // Launches by action string with the place id and feedback flag as extras; if no
            // activity handles this action, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent("com.example.android.views.activities.PLACE_PROFILE_ACTIVITY");
            intent.putExtra("place_id", place.getId());
            intent.putExtra("show_place_feedback", showFeedback);
            activity.startActivity(intent);
        } else {
            openPlayStore(activity);
        }
    }

    /**
     * Opens the Persian-calendar picker on today's Persian date and writes the chosen date as
     * year/month/day with no zero padding. The picker's month is zero-based, so month index 6 is
     * shown as 7.
     */
    public static void showDatePicker(FragmentManager fragmentManager, TextView dateText) {
        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) ->dateText.setText((year + "/" + (monthOfYear + 1) + "/" + dayOfMonth));

        com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar today = new com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar();
        com.mohamadamin.persianmaterialdatetimepicker.date.DatePickerDialog.newInstance(onDateSetListener, today.getPersianYear(), today.getPersianMonth(), today.getPersianDay())
                .show(fragmentManager, "DatePickerDialog");
    }

    /**
     * Reuses the open sync dialog as a progress view: the info icon is hidden, a spinner shows and
     * the OK button fades out while ApiRequests.addOrder runs. Its callback hides the spinner,
     * fades the button back in, and shows either the success icon and flags the uploaded rows, or
     * the error icon; on failure the rows stay unsynced.
     */
    private static void runSyncWithDialog(Context context, Dialog dialog, String data) {

        ImageView infoImg = dialog.findViewById(R.id.info_img);
        ImageView successImg = dialog.findViewById(R.id.success_img);
        ImageView errorImg = dialog.findViewById(R.id.error_img);
        TextView contentTxt = dialog.findViewById(R.id.content_txt);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        // One animation object serves whichever icon the result shows; only one of the two is ever
        // started.
        Animation iconInAnimation = AnimationUtils.loadAnimation(context, R.anim.my_error_x_in);

        final Button okButton = dialog.findViewById(R.id.ok_btn);
        // OK now only dismisses; showSyncDialog cleared its earlier listener just before calling
        // here.
        okButton.setOnClickListener(view -> dialog.dismiss());

        infoImg.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ViewAnimations.fadeOut(okButton);

        contentTxt.setText(context.getResources().getString(R.string.process));

        ApiRequests.addOrder(context, data, response -> {
            progressBar.setVisibility(View.GONE);
            ViewAnimations.fadeIn(okButton);
            if (response) {
                successImg.setVisibility(View.VISIBLE);
                successImg.startAnimation(iconInAnimation);
                contentTxt.setText(context.getResources().getString(R.string.sync_success));

                markOrdersSynced(data);
            } else {
                errorImg.setVisibility(View.VISIBLE);
                errorImg.startAnimation(iconInAnimation);
                contentTxt.setText(context.getResources().getString(R.string.your_request_failed));
            }
        });
    }

    /**
     * Loads a local file center-cropped into the view, with the request tied to the given context
     * through Glide.with.
     */
    public static void loadImageFile(Context context, ImageView imageView, File imageFile) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(imageFile);
        request.apply(options);
        request.into(imageView);
    }

    public static void loadImageUrl(Context context, ImageView imageView, String imageUrl) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(imageUrl);
        // Only the URL variant attaches ImageLoadListener to observe load results.
        request.addListener(new ImageLoadListener());
        request.apply(options);
        request.into(imageView);
    }

    /**
     * 24-hour picker. OK writes the time as HH:mm with both parts zero-padded, so hour 9 and
     * minute 5 give 09:05, then closes; cancel closes without touching the text view.
     */
    public static void showTimePicker(Context context, TextView selectedTextView) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_picker_dialog);
        final TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);

        final Button okButton = dialog.findViewById(R.id.ok_btn);
        final Button cancelButton = dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(view -> dialog.cancel());
        okButton.setOnClickListener(view -> {
            int hour;
            int min;
            // getHour and getMinute exist from API 23; older devices use the deprecated getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = timePicker.getHour();
                min = timePicker.getMinute();
            } else {
                hour = timePicker.getCurrentHour();
                min = timePicker.getCurrentMinute();
            }

            String hourString = String.valueOf(hour);
            String minString = String.valueOf(min);
            if (hour < 10)
                hourString = "0" + hourString;
            if (min < 10)
                minString = "0" + minString;
            // show select time on text included in activity from where this method has been called
            selectedTextView.setText(hourString + ":" + minString);
            dialog.cancel();
        });

        dialog.show();
    }

    /**
     * Cancelable, so back or outside taps close it without calling onClose; only the close button
     * calls the listener, before dismissing.
     */
    public static void showWarningDialog(Context context, CloseListener listener){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> {
            listener.onClose();
            dialog.dismiss();
        });
        dialog.show();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and places no call. The number goes
     * through formatPhoneNumber first, so 912xxxxxxx is dialled as 0912xxxxxxx.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + CommonHelper.formatPhoneNumber(phoneNumber)));
        context.startActivity(callIntent);
    }

    /**
     * Warning-type, non-cancelable dialog with both buttons. Cancel just cancels it, while confirm
     * hands the still-open dialog to the listener. Any exception while building or showing it is
     * printed and swallowed, so the caller gets neither a dialog nor an error.
     */
    public static void showSweetAlert(Context context, String title, String innerText,
                                      String cancelButton, String confirmButton, SweetAlertListener listener) {
        try {
            SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            alertDialog.setCancelable(false);
            alertDialog.setTitleText(title);
            alertDialog.setContentText(innerText);
            alertDialog.setCancelText(cancelButton);
            alertDialog.setConfirmText(confirmButton);
            alertDialog.showCancelButton(true);
            alertDialog.setCancelClickListener(SweetAlertDialog::cancel);
            alertDialog.setConfirmClickListener(sweetAlertDialog -> {
                listener.onSweetConfirm(sweetAlertDialog);
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyFontFromAssets(ViewGroup textViewGroup, Context context, String path) {
        final FontApplier fontApplier = new FontApplier(context.getAssets(), path);
        fontApplier.applyTypeface(textViewGroup);
    }

    public static void applyTypeface(ViewGroup textViewGroup, Typeface typeface) {
        final FontApplier fontApplier = new FontApplier(typeface);
        fontApplier.applyTypeface(textViewGroup);
    }

    // Apply normal typeface to toolbar title
    public static void applyToolbarTypeface(Toolbar myToolbar, Activity context) {
        // Toolbar does not expose its title view, so the children are searched for the first
        // TextView whose text equals the title. A toolbar with no matching child is left
        // unchanged.
        for (int i = 0; i < myToolbar.getChildCount(); i++) {
            View view = myToolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(myToolbar.getTitle())) {
                    tv.setTypeface(getRegularTypeface(context));
                    break;
                }
            }
        }
    }

    /**
     * These three setters reconfigure an existing dialog in place and call changeAlertType last,
     * after the title, text and buttons are set. The progress state hides both the cancel button
     * and the content text, so desc is stored but not shown.
     */
    public static void setupProgressAlert(String confirmTitle, String desc,
                                        SweetAlertDialog alertDialog) {
        alertDialog.setTitleText(confirmTitle);
        alertDialog.setContentText(desc);
        alertDialog.showCancelButton(false);
        alertDialog.showContentText(false);
        alertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
    }

    /**
     * The error and success states both leave a single confirm button that dismisses with
     * animation, replacing any confirm listener set earlier, such as the one from showSweetAlert.
     */
    public static void setupErrorAlert(String confirmTitle, String confirmButton,
                                            SweetAlertDialog alertDialog, String desc) {
        alertDialog.setTitleText(confirmTitle);
        alertDialog.setContentText(desc);
        alertDialog.setConfirmText(confirmButton);
        alertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
        alertDialog.showCancelButton(false);
        alertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
    }

    public static void setupSuccessAlert(String confirmTitle, String desc,
                                                String confirmButton, SweetAlertDialog alertDialog) {
        alertDialog.setTitleText(confirmTitle);
        alertDialog.setContentText(desc);
        alertDialog.setConfirmText(confirmButton);
        alertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
        alertDialog.showCancelButton(false);
        alertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
    }

    /**
     * Cancelable content dialog; the font goes to the first child of the content frame, the root
     * of the inflated layout.
     */
    public static Dialog showPlanDetailDialog(Context context, String content) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.plan_detail_dialog);
        dialog.setCancelable(true);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView contentTxt = dialog.findViewById(R.id.content_txt);
        contentTxt.setText(content);
        dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());
        ViewGroup viewGroup = dialog.findViewById(android.R.id.content);
        viewGroup = (ViewGroup) viewGroup.getChildAt(0);
        applyFontFromAssets(viewGroup, context, "fonts/iran_sans_mobile.ttf");
        dialog.show();
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * Avoids repeating the maker when the model already starts with it, and the check is
     * case-sensitive. Maker acme with model acme x1 gives Acme X1, while maker acme with model z5
     * gives Acme z5; the model is title-cased only in the first case.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return toTitleCase(model);
        } else {
            return toTitleCase(manufacturer) + " " + model;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Runs the call once, on the main thread, when a network comes up. It listens on the
     * application context, so a Service can defer a call as well as a screen can; the call itself
     * checks the network again and may defer once more.
     */
    public static void runWhenConnected(Context context, Runnable call) {
        // A null context or a missing connectivity service drops the call silently; it never runs.
        if (context == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        // All work is posted to the main looper, so done is read and written on one thread only
        // and needs no locking.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // A network that is already up also triggers onAvailable, so the call can run almost at
        // once. If no internet-capable network ever appears, the callback stays registered and the
        // call never runs.
        connectivityManager.registerNetworkCallback(request, new ConnectivityManager.NetworkCallback() {
            private boolean done;

            @Override
            public void onAvailable(Network network) {
                // Called on a connectivity thread, possibly more than once: run the call only once.
                mainHandler.post(() -> {
                    if (done) {
                        return;
                    }
                    done = true;
                    // The callback is unregistered before the call runs, so the call may defer
                    // again through this method without this callback firing a second time; posts
                    // that are already queued are stopped by done.
                    connectivityManager.unregisterNetworkCallback(this);
                    call.run();
                });
            }
        });
    }

    /**
     * Status 5 and any other unlisted code fall through to the not-found string.
     */
    public static String getOrderStatusText(Context context, int statusCode) {
        switch (statusCode) {
            case 0:
                return context.getResources().getString(R.string.pending);
            case 1:
                return context.getResources().getString(R.string.confirmed_by_user);
            case 2:
                return context.getResources().getString(R.string.confirmed_by_restaurant);
            case 3:
                return context.getResources().getString(R.string.canceled);
            case 4:
                return context.getResources().getString(R.string.delivered_completed);
            case 6:
                return context.getResources().getString(R.string.payment_completed);
            case 7:
                return context.getResources().getString(R.string.payment_in_cash);
            default:
                return context.getResources().getString(R.string.notFound);
        }
    }

    /**
     * Removes every +98 occurrence, not only a leading one, so +989121234567 becomes 9121234567;
     * null gives an empty string.
     */
    public static String stripCountryCode(String phoneNumber) {
        if (phoneNumber != null)
            return phoneNumber.replace("+98", "");
        else
            return "";
    }


    /**
     * Same font file the dialogs use through applyFontFromAssets; a new Typeface is built on each
     * call.
     */
    public static Typeface getRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_mobile.ttf");
    }

    /**
     * Flags the rows with SYNCED 0 whose orders the uploaded JSON carried, so an order saved after
     * it was built waits for the next upload; all rows are saved in one transaction.
     */
    private static void markOrdersSynced(String data) {
        // Rows are read again instead of reusing the list the JSON was built from. Matching relies
        // on the exact text JSONArray.toString produces, with no space after the colon. Example:
        // local id a1 is looked for as "orderid":"a1", and the closing quote added by
        // JSONObject.quote keeps it from matching a12.
        List<LocalOrder> unsynced = SugarRecord.find(LocalOrder.class, "SYNCED = ?", "0");
        List<LocalOrder> orders = new ArrayList<>();
        for (LocalOrder order : unsynced) {
            if (!data.contains("\"orderid\":" + JSONObject.quote(order.getLocalOrderId())))
                continue;
            order.setSynced(1);
            orders.add(order);
        }

        SugarRecord.saveInTx(orders);
        Log.i("HelperFunctions", "changeSyncFlag: success");
    }

    /**
     * Upload with no UI; on failure the rows keep SYNCED 0 and are sent again the next time
     * showSyncDialog runs.
     */
    private static void syncOrdersSilently(Context context, String data) {
        ApiRequests.addOrder(context, data, response -> {
            if (response) {
                markOrdersSynced(data);
                Log.i("syncOrderWithoutDialog", "syncOrderWithoutDialog: success");
            } else
                Log.e("syncOrderWithoutDialog", "syncOrderWithoutDialog: failed");
        });
    }

    public static boolean isValidPhone(String phoneNumber) {

        // Accepts an optional +98 or 0, then 9, one digit from 0 to 3, and eight more digits, with
        // nothing before or after. 09121234567, +989121234567 and 9121234567 match, while
        // 989121234567 (no plus) and 09421234567 do not.
        String cellReg = "^(((\\+)98)|0)?9[0123]\\d{8}$";

        Pattern onlyCell = Pattern.compile(cellReg);
        Matcher cellMatch = onlyCell.matcher(phoneNumber);
        return cellMatch.matches();
    }

    /**
     * Returns null when there are no unsynced rows or when any step throws, so to showSyncDialog a
     * build failure looks the same as having nothing to upload. Each order becomes an object with
     * orderid, time, payment_method, description and a foods array of itemid, size and qty
     * objects.
     */
    private static String buildUnsyncedOrdersJson() {
        String data = null;
        try {
            List<LocalOrder> listData = SugarRecord.find(LocalOrder.class, "SYNCED = ?", "0");
            if (listData != null && listData.size() > 0) {
                JSONArray orders = new JSONArray();
                for (LocalOrder order : listData) {
                    // Build single order object
                    JSONObject currentOrder = new JSONObject();
                    currentOrder.put("orderid", order.getLocalOrderId());
                    // Integer division drops the remainder: 12345 becomes 12.
                    currentOrder.put("time", order.getTime() / 1000L); // time in second not miliseconds
                    currentOrder.put("payment_method", order.getPaymentMethod());
                    currentOrder.put("description", order.getDescription());

                    // Build order items array
                    JSONArray foods = new JSONArray();
                    for (LocalOrderItem item : order.getLocalOrderItems()) {
                        // Build single order item object
                        JSONObject currentOrderItem = new JSONObject();
                        currentOrderItem.put("itemid", item.getMenuItemId());
                        currentOrderItem.put("size", item.getMenuItemSize());
                        currentOrderItem.put("qty", item.getQuantity());
                        foods.put(currentOrderItem);
                    }

                    currentOrder.put("foods", foods);
                    orders.put(currentOrder);
                }

                data = orders.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Uppercases the first letter at the start or after any whitespace and leaves every other
     * character as it is. A non-letter keeps the flag set, so hello  wORLD 2go becomes Hello
     * WORLD 2Go. Empty or null input is returned unchanged.
     */
    private static String toTitleCase(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    /**
     * Does nothing when offline. Otherwise it builds the upload once, then either sends it with no
     * UI when the user has turned the dialog off, or asks first. Null data means nothing to send,
     * so there is no dialog and no request.
     */
    public static void showSyncDialog(final Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            UserPreferences userPreferences = new UserPreferences(context);
            String data = buildUnsyncedOrdersJson();

            if (!userPreferences.isShowSyncDialog() || data == null) {
                if (data != null) {
                    syncOrdersSilently(context, data);
                }
                return;
            }
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.synchronize_dialog);
            dialog.setCancelable(false);

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            // Full width here, unlike the wrap-content dialogs above; like them, it is applied
            // after show().
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            final Button cancelButton = dialog.findViewById(R.id.cancel_btn);
            final Button okButton = dialog.findViewById(R.id.ok_btn);
            final CheckBox dontShowAgainCheckBox = dialog.findViewById(R.id.dont_show_chb);
            // The preference changes as soon as the box is ticked, even if the user then taps
            // cancel.
            dontShowAgainCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> userPreferences.setShowSyncDialog(!isChecked));

            cancelButton.setOnClickListener(view -> dialog.dismiss());

            // The OK listener is cleared before the upload starts, so a second tap cannot send the
            // same data twice; runSyncWithDialog then gives the button its dismiss handler.
            okButton.setOnClickListener(view -> {
                dontShowAgainCheckBox.setVisibility(View.GONE);
                okButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
                runSyncWithDialog(context, dialog, data);
            });

            ViewGroup viewGroup = dialog.findViewById(android.R.id.content);
            viewGroup = (ViewGroup) viewGroup.getChildAt(0);
            applyFontFromAssets(viewGroup, context, "fonts/iran_sans_mobile.ttf");

            dialog.show();

            dialog.getWindow().setAttributes(params);
        }
    }

    public static void showInfoDialog(Context context) {
        UserPreferences userPreferences = new UserPreferences(context);
        // Shown only when the stored count is a multiple of three, and the count goes up on every
        // call whether or not the dialog showed. So counts 0, 3 and 6 show it, while 1, 2, 4 and 5
        // skip it.
        if (userPreferences.getTrialAlertCount() % 3 == 0) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_info);
            dialog.setCancelable(false);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.findViewById(R.id.bt_close).setOnClickListener(view -> dialog.dismiss());
            dialog.show();
            dialog.getWindow().setAttributes(params);
        }
        userPreferences.incrementTrialAlertCount();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only path to false.
     */
    private static boolean isAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo("com.example.customer", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }
}
