/*
 * Lets a business edit its weekly opening hours. Each day has a collapsible section with an open
 * switch, a whole-day switch and start and end time fields. onCreateView binds the widgets, fills
 * them from the list cached in Global.baseInformation, then attaches listeners. Save builds a JSON
 * array for all seven days and sends it through ApiRequests.editHours. On success the open days
 * are written back to the same global list, so that list is both what the screen loads from and
 * the record of the last saved state. Weekday numbers run from 1 for Monday to 7 for Sunday in
 * both directions.
 */
package app.business.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.loopj.android.http.RequestParams;
import app.api.ApiRequests;
import app.ui.util.CommonHelper;
import app.ui.animation.ViewAnimations;

import com.kyfe.business.R;
import com.garvazo.android.business.config.Global;
import com.garvazo.android.business.model.OpenHours;
import com.garvazo.android.business.view.base.BaseFragment;
import com.garvazo.android.business.view.widget.CustomToast;
import com.nihaskalam.progressbuttonlibrary.CircularProgressButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every day has the same eight widgets held in separate fields. When one day's handling changes,
 * the per-day switch blocks and listener groups below must be changed for all seven days.
 */
public class WorkTimeFragment extends BaseFragment {

    /**
     * Collapsible body of each day's section. bindViews hides each one, and after that it should
     * only be opened or closed through toggleSection so that it stays in step with its arrow.
     */
    private View mondayExpandLayout;
    private View tuesdayExpandLayout;
    private View wednesdayExpandLayout;
    private View thursdayExpandLayout;
    private View fridayExpandLayout;
    private View saturdayExpandLayout;
    private View sundayExpandLayout;

    private CircularProgressButton saveButton;
    /**
     * Marks a day as open. It is sent as ischecked, and collectOpenHours keeps only the days with
     * it on.
     */
    private SwitchCompat mondaySwitch;
    private SwitchCompat tuesdaySwitch;
    private SwitchCompat wednesdaySwitch;
    private SwitchCompat thursdaySwitch;
    private SwitchCompat fridaySwitch;
    private SwitchCompat saturdaySwitch;
    private SwitchCompat sundaySwitch;
    /**
     * Whole-day switches. Each is sent as allday and cached as iswholeday, and while one is on its
     * day's time range is collapsed.
     */
    private SwitchCompat monday24hSwitch;
    private SwitchCompat tuesday24hSwitch;
    private SwitchCompat wednesday24hSwitch;
    private SwitchCompat thursday24hSwitch;
    private SwitchCompat friday24hSwitch;
    private SwitchCompat saturday24hSwitch;
    private SwitchCompat sunday24hSwitch;
    /**
     * Start and end times are read, sent and cached as their displayed text; this class does not
     * parse them.
     */
    private TextView mondayStartTime;
    private TextView tuesdayStartTime;
    private TextView wednesdayStartTime;
    private TextView thursdayStartTime;
    private TextView fridayStartTime;
    private TextView saturdayStartTime;
    private TextView sundayStartTime;
    private TextView mondayEndTime;
    private TextView tuesdayEndTime;
    private TextView wednesdayEndTime;
    private TextView thursdayEndTime;
    private TextView fridayEndTime;
    private TextView saturdayEndTime;
    private TextView sundayEndTime;

    /**
     * Holds one day's start and end fields. setViewShown collapses it while that day's whole-day
     * switch is on.
     */
    private View mondayTimesParent;
    private View tuesdayTimesParent;
    private View wednesdayTimesParent;
    private View thursdayTimesParent;
    private View fridayTimesParent;
    private View saturdayTimesParent;
    private View sundayTimesParent;

    /**
     * Arrow buttons. Their rotation, 0 or 180 degrees, is the open or closed state that
     * toggleSection reads through rotateArrow.
     */
    private ImageButton mondayToggleButton;
    private ImageButton tuesdayToggleButton;
    private ImageButton wednesdayToggleButton;
    private ImageButton thursdayToggleButton;
    private ImageButton sundayToggleButton;
    private ImageButton fridayToggleButton;
    private ImageButton saturdayToggleButton;
    /**
     * Hide buttons flip the section through toggleSection directly, skipping the day-on check in
     * onDayChecked.
     */
    private Button saturdayHideButton;
    private Button sundayHideButton;
    private Button mondayHideButton;
    private Button tuesdayHideButton;
    private Button wednesdayHideButton;
    private Button thursdayHideButton;
    private Button fridayHideButton;

    /**
     * Looks up every day's widgets in the inflated layout and starts each section collapsed.
     * rotateArrow treats 0 degrees as closed, so the arrows must start at 0 for these GONE
     * sections to stay in step. This must run before loadOpenHours and setListeners, which
     * dereference these fields.
     */
    private void bindViews(View view) {
        saturdayToggleButton = view.findViewById(R.id.bt_toggle_saturday);
        saturdayHideButton = view.findViewById(R.id.bt_hide_saturday);
        saturdayExpandLayout = view.findViewById(R.id.lyt_expand_saturday);
        saturdaySwitch = view.findViewById(R.id.saturday_switch_btn);
        saturday24hSwitch = view.findViewById(R.id.saturday_24h_switch_btn);
        saturdayStartTime = view.findViewById(R.id.saturday_start_time);
        saturdayEndTime = view.findViewById(R.id.saturday_end_time);
        saturdayTimesParent = view.findViewById(R.id.saturday_times_parent);
        saturdayExpandLayout.setVisibility(View.GONE);

        sundayToggleButton = view.findViewById(R.id.bt_toggle_sunday);
        sundayHideButton = view.findViewById(R.id.bt_hide_sunday);
        sundayExpandLayout = view.findViewById(R.id.lyt_expand_sunday);
        sundaySwitch = view.findViewById(R.id.sunday_switch_btn);
        sunday24hSwitch = view.findViewById(R.id.sunday_24h_switch_btn);
        sundayStartTime = view.findViewById(R.id.sunday_start_time);
        sundayEndTime = view.findViewById(R.id.sunday_end_time);
        sundayTimesParent = view.findViewById(R.id.sunday_times_parent);
        sundayExpandLayout.setVisibility(View.GONE);

        mondayToggleButton = view.findViewById(R.id.bt_toggle_monday);
        mondayHideButton = view.findViewById(R.id.bt_hide_monday);
        mondayExpandLayout = view.findViewById(R.id.lyt_expand_monday);
        mondaySwitch = view.findViewById(R.id.monday_switch_btn);
        monday24hSwitch = view.findViewById(R.id.monday_24h_switch_btn);
        mondayStartTime = view.findViewById(R.id.monday_start_time);
        mondayEndTime = view.findViewById(R.id.monday_end_time);
        mondayTimesParent = view.findViewById(R.id.monday_times_parent);
        mondayExpandLayout.setVisibility(View.GONE);

        tuesdayToggleButton = view.findViewById(R.id.bt_toggle_tuesday);
        tuesdayHideButton = view.findViewById(R.id.bt_hide_tuesday);
        tuesdayExpandLayout = view.findViewById(R.id.lyt_expand_tuesday);
        tuesdaySwitch = view.findViewById(R.id.tuesday_switch_btn);
        tuesday24hSwitch = view.findViewById(R.id.tuesday_24h_switch_btn);
        tuesdayStartTime = view.findViewById(R.id.tuesday_start_time);
        tuesdayEndTime = view.findViewById(R.id.tuesday_end_time);
        tuesdayTimesParent = view.findViewById(R.id.tuesday_times_parent);
        tuesdayExpandLayout.setVisibility(View.GONE);

        wednesdayToggleButton = view.findViewById(R.id.bt_toggle_wednesday);
        wednesdayHideButton = view.findViewById(R.id.bt_hide_wednesday);
        wednesdayExpandLayout = view.findViewById(R.id.lyt_expand_wednesday);
        wednesdaySwitch = view.findViewById(R.id.wednesday_switch_btn);
        wednesday24hSwitch = view.findViewById(R.id.wednesday_24h_switch_btn);
        wednesdayStartTime = view.findViewById(R.id.wednesday_start_time);
        wednesdayEndTime = view.findViewById(R.id.wednesday_end_time);
        wednesdayTimesParent = view.findViewById(R.id.wednesday_times_parent);
        wednesdayExpandLayout.setVisibility(View.GONE);

        thursdayToggleButton = view.findViewById(R.id.bt_toggle_thursday);
        thursdayHideButton = view.findViewById(R.id.bt_hide_thursday);
        thursdayExpandLayout = view.findViewById(R.id.lyt_expand_thursday);
        thursdaySwitch = view.findViewById(R.id.thursday_switch_btn);
        thursday24hSwitch = view.findViewById(R.id.thursday_24h_switch_btn);
        thursdayStartTime = view.findViewById(R.id.thursday_start_time);
        thursdayEndTime = view.findViewById(R.id.thursday_end_time);
        thursdayTimesParent = view.findViewById(R.id.thursday_times_parent);
        thursdayExpandLayout.setVisibility(View.GONE);

        fridayToggleButton = view.findViewById(R.id.bt_toggle_friday);
        fridayHideButton = view.findViewById(R.id.bt_hide_friday);
        fridayExpandLayout = view.findViewById(R.id.lyt_expand_friday);
        fridaySwitch = view.findViewById(R.id.friday_switch_btn);
        friday24hSwitch = view.findViewById(R.id.friday_24h_switch_btn);
        fridayStartTime = view.findViewById(R.id.friday_start_time);
        fridayEndTime = view.findViewById(R.id.friday_end_time);
        fridayTimesParent = view.findViewById(R.id.friday_times_parent);
        fridayExpandLayout.setVisibility(View.GONE);

        saveButton = view.findViewById(R.id.save_btn);
        // Indeterminate mode is set once here; submit then only moves the progress value among 0,
        // 50, 100 and -1.
        saveButton.setIndeterminateProgressMode(true);
        saveButton.setOnClickListener(v -> submit());
    }

    /**
     * Builds the cached model for one day. collectOpenHours passes the whole-day switch as
     * switchButton, so iswholeday is 1 when that switch is on. The open switch is not stored,
     * because only open days are passed in.
     */
    private OpenHours buildOpenHours(int weekday, SwitchCompat switchButton, TextView start, TextView end) {
        OpenHours openhours = new OpenHours();
        openhours.setIswholeday(switchButton.isChecked() ? 1 : 0);
        openhours.setStarttime(start.getText().toString());
        openhours.setEndtime(end.getText().toString());
        openhours.setWeekday(weekday);
        return openhours;
    }

    /**
     * Builds one element of the array sent to the server, with both flags as 1 or 0 and the times
     * as the fields' text. For example, Monday open and not whole day gives weekday 1, ischecked
     * 1, allday 0. If a put throws JSONException, the object filled so far is still returned.
     */
    private JSONObject buildDayJson(int weekday, SwitchCompat switchButton, SwitchCompat allDaySwitch, TextView start, TextView end) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("weekday", weekday);
            jsonObject.put("ischecked", switchButton.isChecked() ? 1 : 0);
            jsonObject.put("starttime", start.getText().toString());
            jsonObject.put("endtime", end.getText().toString());
            jsonObject.put("allday", allDaySwitch.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The arrow's rotation is the only record of whether the section is open. rotateArrow flips it
     * and reports the new state, and the layout is expanded or collapsed to match.
     */
    private void toggleSection(View toggleButton, View expandLayout) {
        boolean show = rotateArrow(toggleButton);
        if (show) {
            ViewAnimations.expand(expandLayout);
        } else {
            ViewAnimations.collapse(expandLayout);
        }
    }

    /**
     * Hands the field to CommonHelper.showTimePicker. Whatever text the field holds afterwards is
     * what buildDayJson and buildOpenHours read.
     */
    private void openTimePicker(TextView field) {
        CommonHelper.showTimePicker(getContext(), field);
    }

    private void setTimeText(TextView field, String value) {
        field.setText(value);
    }

    /**
     * A stored value of 1 turns the switch on; any other value, including 0, turns it off.
     */
    private void setWholeDay(SwitchCompat switchButton, int wholeDay) {
        switchButton.setChecked(wholeDay == 1);
    }

    /**
     * Expands or collapses only when the day is open or its section is already visible. With the
     * day off and the section collapsed, a tap on the arrow asks to turn the day on first. Turning
     * a day off while its section is open collapses it.
     */
    private void onDayChecked(SwitchCompat switchButton, View toggleButton, View expandLayout) {
        // Example: the switch is just turned on with the section closed, so the test passes,
        // rotateArrow sees 0 degrees, turns the arrow to 180 and the section expands. Example: the
        // arrow is tapped on an off day with the section closed, so both tests fail and only the
        // toast shows. The switch listener calls this for changes to both on and off.
        if (switchButton.isChecked() || expandLayout.getVisibility() == View.VISIBLE) {
            toggleSection(toggleButton, expandLayout);
        } else {
            if (!switchButton.isChecked()) {
                CustomToast.showToast(getActivity(), getResources().getString(R.string.please_active_day_first));
            }
        }
    }

    /**
     * Shows one stored day on screen. It runs from loadOpenHours before setListeners, so the
     * setChecked calls here fire no listener. That is why the whole-day change calls setViewShown
     * itself, and why turning the main switch on does not expand the section. Any day in the
     * stored list is shown as open, because collectOpenHours stores only open days.
     */
    private void applyHours(SwitchCompat mainSwitch, SwitchCompat allDaySwitch, OpenHours hours,
                             TextView start, TextView end, View timesParent) {
        setWholeDay(allDaySwitch, hours.getIswholeday());
        setViewShown(allDaySwitch.isChecked(), timesParent);
        setTimeText(start, hours.getStarttime());
        setTimeText(end, hours.getEndtime());
        mainSwitch.setChecked(true);
    }

    // The time range is hidden while the whole-day switch is on.
    private void setViewShown(boolean isChecked, View view) {
        // Called with the new checked value by the whole-day listeners, and by applyHours while
        // loading.
        if (!isChecked) {
            ViewAnimations.expand(view);
        } else {
            ViewAnimations.collapse(view);
        }
    }

    // Weekdays are numbered 1 (Monday) to 7 (Sunday).
    private RequestParams buildRequestParams() {
        RequestParams params = new RequestParams();
        JSONArray openhours = new JSONArray();
        // All seven days are sent, open or not, and ischecked tells them apart. The index i maps
        // to weekday i + 1, so i 0 is Monday and i 6 is Sunday.
        for (int i = 0; i < 7; i++) {
            int weekday = i + 1;
            SwitchCompat sw;
            SwitchCompat twentyFourSw;
            TextView start;
            TextView end;
            switch (i) {
                case 0:
                    sw = mondaySwitch;
                    twentyFourSw = monday24hSwitch;
                    start = mondayStartTime;
                    end = mondayEndTime;
                    break;
                case 1:
                    sw = tuesdaySwitch;
                    twentyFourSw = tuesday24hSwitch;
                    start = tuesdayStartTime;
                    end = tuesdayEndTime;
                    break;
                case 2:
                    sw = wednesdaySwitch;
                    twentyFourSw = wednesday24hSwitch;
                    start = wednesdayStartTime;
                    end = wednesdayEndTime;
                    break;
                case 3:
                    sw = thursdaySwitch;
                    twentyFourSw = thursday24hSwitch;
                    start = thursdayStartTime;
                    end = thursdayEndTime;
                    break;
                case 4:
                    sw = fridaySwitch;
                    twentyFourSw = friday24hSwitch;
                    start = fridayStartTime;
                    end = fridayEndTime;
                    break;
                case 5:
                    sw = saturdaySwitch;
                    twentyFourSw = saturday24hSwitch;
                    start = saturdayStartTime;
                    end = saturdayEndTime;
                    break;
                case 6:
                    sw = sundaySwitch;
                    twentyFourSw = sunday24hSwitch;
                    start = sundayStartTime;
                    end = sundayEndTime;
                    break;
                // Never reached for i from 0 to 6. The continue lets Java treat sw, twentyFourSw,
                // start and end as definitely assigned after the switch, which the put below needs
                // in order to compile.
                default:
                    continue;
            }
            openhours.put(buildDayJson(weekday, sw, twentyFourSw, start, end));
        }
        // The whole array goes as one string parameter rather than as separate form fields, shaped
        // like openhours=[{"weekday":1,...},...,{"weekday":7,...}].
        params.put("openhours", openhours.toString());
        return params;
    }

    /**
     * Fills the day widgets from the cached list. With a null list nothing changes, so every day
     * keeps its layout state with its section collapsed. Entries with a weekday outside 1 to 7 are
     * skipped, and if two entries share a weekday the later one is applied last and wins. Days
     * missing from the list keep their layout defaults. Global.baseInformation itself is
     * dereferenced without a check, so it must be set before this view is created.
     */
    private void loadOpenHours() {
        List<OpenHours> openHoursList = Global.baseInformation.getOpenhours();
        if (openHoursList == null) return;
        for (OpenHours hours : openHoursList) {
            SwitchCompat sw;
            SwitchCompat twentyFourSw;
            TextView start;
            TextView end;
            View timesParent;
            switch (hours.getWeekday()) {
                case 1:
                    sw = mondaySwitch;
                    twentyFourSw = monday24hSwitch;
                    start = mondayStartTime;
                    end = mondayEndTime;
                    timesParent = mondayTimesParent;
                    break;
                case 2:
                    sw = tuesdaySwitch;
                    twentyFourSw = tuesday24hSwitch;
                    start = tuesdayStartTime;
                    end = tuesdayEndTime;
                    timesParent = tuesdayTimesParent;
                    break;
                case 3:
                    sw = wednesdaySwitch;
                    twentyFourSw = wednesday24hSwitch;
                    start = wednesdayStartTime;
                    end = wednesdayEndTime;
                    timesParent = wednesdayTimesParent;
                    break;
                case 4:
                    sw = thursdaySwitch;
                    twentyFourSw = thursday24hSwitch;
                    start = thursdayStartTime;
                    end = thursdayEndTime;
                    timesParent = thursdayTimesParent;
                    break;
                case 5:
                    sw = fridaySwitch;
                    twentyFourSw = friday24hSwitch;
                    start = fridayStartTime;
                    end = fridayEndTime;
                    timesParent = fridayTimesParent;
                    break;
                case 6:
                    sw = saturdaySwitch;
                    twentyFourSw = saturday24hSwitch;
                    start = saturdayStartTime;
                    end = saturdayEndTime;
                    timesParent = saturdayTimesParent;
                    break;
                case 7:
                    sw = sundaySwitch;
                    twentyFourSw = sunday24hSwitch;
                    start = sundayStartTime;
                    end = sundayEndTime;
                    timesParent = sundayTimesParent;
                    break;
                default:
                    continue;
            }
            applyHours(sw, twentyFourSw, hours, start, end, timesParent);
        }
    }

    /**
     * Wires the same five handlers for each day, then the whole-day switches. Arrow taps and main
     * switch changes both go through onDayChecked, so turning a day on opens its section and
     * turning it off closes an open one. This must run after loadOpenHours so that loading does
     * not fire these handlers.
     */
    private void setListeners() {
        saturdayToggleButton.setOnClickListener(v -> onDayChecked(saturdaySwitch, saturdayToggleButton, saturdayExpandLayout));
        saturdayHideButton.setOnClickListener(v -> toggleSection(saturdayToggleButton, saturdayExpandLayout));
        saturdaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(saturdaySwitch, saturdayToggleButton, saturdayExpandLayout));
        saturdayStartTime.setOnClickListener(v -> openTimePicker(saturdayStartTime));
        saturdayEndTime.setOnClickListener(v -> openTimePicker(saturdayEndTime));

        sundayToggleButton.setOnClickListener(v -> onDayChecked(sundaySwitch, sundayToggleButton, sundayExpandLayout));
        sundayHideButton.setOnClickListener(v -> toggleSection(sundayToggleButton, sundayExpandLayout));
        sundaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(sundaySwitch, sundayToggleButton, sundayExpandLayout));
        sundayStartTime.setOnClickListener(v -> openTimePicker(sundayStartTime));
        sundayEndTime.setOnClickListener(v -> openTimePicker(sundayEndTime));

        mondayToggleButton.setOnClickListener(v -> onDayChecked(mondaySwitch, mondayToggleButton, mondayExpandLayout));
        mondayHideButton.setOnClickListener(v -> toggleSection(mondayToggleButton, mondayExpandLayout));
        mondaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(mondaySwitch, mondayToggleButton, mondayExpandLayout));
        mondayStartTime.setOnClickListener(v -> openTimePicker(mondayStartTime));
        mondayEndTime.setOnClickListener(v -> openTimePicker(mondayEndTime));

        tuesdayToggleButton.setOnClickListener(v -> onDayChecked(tuesdaySwitch, tuesdayToggleButton, tuesdayExpandLayout));
        tuesdayHideButton.setOnClickListener(v -> toggleSection(tuesdayToggleButton, tuesdayExpandLayout));
        tuesdaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(tuesdaySwitch, tuesdayToggleButton, tuesdayExpandLayout));
        tuesdayStartTime.setOnClickListener(v -> openTimePicker(tuesdayStartTime));
        tuesdayEndTime.setOnClickListener(v -> openTimePicker(tuesdayEndTime));

        wednesdayToggleButton.setOnClickListener(v -> onDayChecked(wednesdaySwitch, wednesdayToggleButton, wednesdayExpandLayout));
        wednesdayHideButton.setOnClickListener(v -> toggleSection(wednesdayToggleButton, wednesdayExpandLayout));
        wednesdaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(wednesdaySwitch, wednesdayToggleButton, wednesdayExpandLayout));
        wednesdayStartTime.setOnClickListener(v -> openTimePicker(wednesdayStartTime));
        wednesdayEndTime.setOnClickListener(v -> openTimePicker(wednesdayEndTime));

        thursdayToggleButton.setOnClickListener(v -> onDayChecked(thursdaySwitch, thursdayToggleButton, thursdayExpandLayout));
        thursdayHideButton.setOnClickListener(v -> toggleSection(thursdayToggleButton, thursdayExpandLayout));
        thursdaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(thursdaySwitch, thursdayToggleButton, thursdayExpandLayout));
        thursdayStartTime.setOnClickListener(v -> openTimePicker(thursdayStartTime));
        thursdayEndTime.setOnClickListener(v -> openTimePicker(thursdayEndTime));

        fridayToggleButton.setOnClickListener(v -> onDayChecked(fridaySwitch, fridayToggleButton, fridayExpandLayout));
        fridayHideButton.setOnClickListener(v -> toggleSection(fridayToggleButton, fridayExpandLayout));
        fridaySwitch.setOnCheckedChangeListener((btn, checked) -> onDayChecked(fridaySwitch, fridayToggleButton, fridayExpandLayout));
        fridayStartTime.setOnClickListener(v -> openTimePicker(fridayStartTime));
        fridayEndTime.setOnClickListener(v -> openTimePicker(fridayEndTime));

        // A whole-day switch only shows or hides its day's time range. The times keep their text
        // and are still sent in starttime and endtime.
        saturday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, saturdayTimesParent));
        sunday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, sundayTimesParent));
        monday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, mondayTimesParent));
        tuesday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, tuesdayTimesParent));
        wednesday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, wednesdayTimesParent));
        thursday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, thursdayTimesParent));
        friday24hSwitch.setOnCheckedChangeListener((btn, checked) -> setViewShown(checked, fridayTimesParent));
    }

    /**
     * Sends every day's current settings and shows the outcome on the save button. The button
     * holds 50 while waiting, then 100 on success or -1 on failure one second after the response,
     * and returns to 0 two seconds after that.
     */
    private void submit() {
        saveButton.setProgress(50);
        RequestParams params = buildRequestParams();
        ApiRequests.editHours(getContext(), params, success -> {
            // new Handler() binds to the Looper of the thread running this callback. The callback
            // must therefore arrive on a thread that has one, such as the main thread, or the
            // constructor throws.
            new Handler().postDelayed(() -> {
                saveButton.setProgress(success ? 100 : -1);
                // The global cache is replaced only on success, so the next time this view is
                // created loadOpenHours shows the saved hours. On failure the cache keeps its
                // earlier list.
                if (success) collectOpenHours();
                new Handler().postDelayed(() -> saveButton.setProgress(0), 2000);
            }, 1000);
        });
    }

    /**
     * Rebuilds the cached list from the screen, keeping only days whose open switch is on, in
     * weekday order. For example, with only Monday and Saturday on, the list has two entries with
     * weekdays 1 and 6. The old list is replaced whole, so a day turned off drops out of the cache
     * and loads as the layout default next time.
     */
    private void collectOpenHours() {
        List<OpenHours> openHoursList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            int weekday = i + 1;
            SwitchCompat twentyFourSw;
            TextView start;
            TextView end;
            switch (i) {
                case 0:
                    if (!mondaySwitch.isChecked()) continue;
                    twentyFourSw = monday24hSwitch;
                    start = mondayStartTime;
                    end = mondayEndTime;
                    break;
                case 1:
                    if (!tuesdaySwitch.isChecked()) continue;
                    twentyFourSw = tuesday24hSwitch;
                    start = tuesdayStartTime;
                    end = tuesdayEndTime;
                    break;
                case 2:
                    if (!wednesdaySwitch.isChecked()) continue;
                    twentyFourSw = wednesday24hSwitch;
                    start = wednesdayStartTime;
                    end = wednesdayEndTime;
                    break;
                case 3:
                    if (!thursdaySwitch.isChecked()) continue;
                    twentyFourSw = thursday24hSwitch;
                    start = thursdayStartTime;
                    end = thursdayEndTime;
                    break;
                case 4:
                    if (!fridaySwitch.isChecked()) continue;
                    twentyFourSw = friday24hSwitch;
                    start = fridayStartTime;
                    end = fridayEndTime;
                    break;
                case 5:
                    if (!saturdaySwitch.isChecked()) continue;
                    twentyFourSw = saturday24hSwitch;
                    start = saturdayStartTime;
                    end = saturdayEndTime;
                    break;
                case 6:
                    if (!sundaySwitch.isChecked()) continue;
                    twentyFourSw = sunday24hSwitch;
                    start = sundayStartTime;
                    end = sundayEndTime;
                    break;
                default:
                    continue;
            }
            openHoursList.add(buildOpenHours(weekday, twentyFourSw, start, end));
        }
        Global.baseInformation.setOpenhours(openHoursList);
    }

    /**
     * Animates the arrow over 200 ms and returns true when it starts turning to 180 degrees
     * (open), or false when it turns back to 0. The check is an exact compare with 0, so any other
     * angle counts as open, including one read while an earlier animation is still running. The
     * value is read before this call's animation moves the arrow.
     */
    public boolean rotateArrow(View viewRotate) {
        if (viewRotate.getRotation() == 0f) {
            viewRotate.animate().setDuration(200).rotation(180f);
            return true;
        } else {
            viewRotate.animate().setDuration(200).rotation(0f);
            return false;
        }
    }

    /**
     * Order matters here. The fields must be bound before anything uses them, and loading runs
     * before the listeners are attached so that the setChecked calls made while loading do not
     * toggle sections.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_time, container, false);

        bindViews(view);
        loadOpenHours();
        setListeners();

        return view;
    }
}
