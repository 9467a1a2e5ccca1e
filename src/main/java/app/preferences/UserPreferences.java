/*
 * Keeps the signed-in user and several one-off UI flags in one private SharedPreferences file.
 * Each setter opens its own editor and commits with apply, which writes asynchronously, so every
 * setter is independent of the others. getUser rebuilds a User only from what saveUser stored.
 * clear wipes everything, including the user.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvazo.android.business.model.User;

public class UserPreferences {

    private SharedPreferences preferences;
    private Context context;

    public UserPreferences(Context context) {
        this.context = context;
        // MODE_PRIVATE restricts the file to this app. Every instance built with any context reads
        // and writes the same store.
        this.preferences = context.getSharedPreferences("GARVAZO-PRIVATE-INFO", Context.MODE_PRIVATE);
    }

    /**
     * The parameter is a boxed Boolean, so passing null throws a NullPointerException on unboxing.
     */
    public void setShowSetNewPassword(Boolean showSetNewPassword) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_set_new_password", showSetNewPassword);
        editor.apply();
    }

    public void setShowIntro(boolean showIntro) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_intro", showIntro);
        editor.apply();
    }

    /**
     * Reads the count, adds one and writes it back. A count of 0, the default, becomes 1. Two
     * unsynchronized callers can read the same value and both store the same result.
     */
    public void incrementTrialAlertCount() {

        SharedPreferences.Editor editor = preferences.edit();
        int count = getTrialAlertCount();
        count++;
        editor.putInt("trial_alert_count", count);
        editor.apply();
    }

    public void setPackageDialogShowed() {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("package_dialog_showed", true);
        editor.apply();
    }

    public void setShowSyncDialog(boolean showSyncDialog) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_sync_dialog", showSyncDialog);
        editor.apply();
    }

    public void saveUser(User user) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_securitycode", user.getSecuritycode());
        editor.putInt("user_id", user.getId());
        editor.putString("user_email", user.getEmail());
        editor.putInt("place_id", user.getPlaceid());

        editor.apply();
    }

    public void clear() {
        // After clearing, show_intro would fall back to its default of true. This line stores
        // false, so the intro stays hidden after a clear.
        preferences.edit().clear().apply();

        setShowIntro(false);
    }

    public boolean isShowIntro() {
        return preferences.getBoolean("show_intro", true);
    }

    public boolean isPackageDialogShowed() {
        return preferences.getBoolean("package_dialog_showed", false);
    }

    public boolean isShowSetNewPassword() {
        return preferences.getBoolean("show_set_new_password", false);
    }

    public boolean isShowSyncDialog() {
        return preferences.getBoolean("show_sync_dialog", true);
    }

    public int getTrialAlertCount() {
        return preferences.getInt("trial_alert_count", 0);
    }


    // Returns null unless a security code and a positive user id are stored
    public User getUser() {
        // A missing id reads as 0, which fails the positive-id check below. For example, with id
        // 42 and code "x" stored, a User is built; with id 0, null is returned. The email may
        // still be null.
        int garvazoUserId = preferences.getInt("user_id", 0);
        String securitycode = preferences.getString("user_securitycode", null);
        String email = preferences.getString("user_email", null);
        int placeId = preferences.getInt("place_id", 0);


        User user = null;
        if (!TextUtils.isEmpty(securitycode) && garvazoUserId > 0) {
            user = new User();
            user.setId(garvazoUserId);
            user.setSecuritycode(securitycode);
            user.setEmail(email);
            user.setPlaceid(placeId);
        }
        return user;
    }

}
