// Stand-in for the MaterialChipsInput library (not served here): a row of removable chips.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pchmn.materialchips.model.ChipInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the chips added to it and shows each as a rounded label in a horizontally scrolling row;
 * tapping a chip removes it. Listeners hear of every addition and removal with the new count.
 */
public class ChipsInput extends HorizontalScrollView {

    /**
     * All chips sit in one horizontally scrolling row here; the library wraps chips onto several
     * lines and adds a text field after them.
     */
    private final LinearLayout row;
    private final List<ChipInterface> chips = new ArrayList<>();
    private final List<ChipsListener> listeners = new ArrayList<>();

    public ChipsInput(Context context) {
        this(context, null);
    }

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void addChipsListener(ChipsListener listener) {
        listeners.add(listener);
    }

    public void addChip(Object id, Drawable icon, String label, String info) {
        ChipInterface chip = new Chip(id, icon, label, info);
        chips.add(chip);
        row.addView(createChipView(chip));
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipAdded(chip, chips.size());
        }
    }

    private void removeChip(ChipInterface chip, TextView chipView) {
        if (!chips.remove(chip)) {
            return;
        }
        row.removeView(chipView);
        for (ChipsListener listener : new ArrayList<>(listeners)) {
            listener.onChipRemoved(chip, chips.size());
        }
    }

    private TextView createChipView(ChipInterface chip) {
        int pad = dp(8);
        TextView view = new TextView(getContext());
        view.setText(chip.getLabel() + "  \u2715");
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(pad + dp(4), pad / 2, pad + dp(4), pad / 2);
        view.setCompoundDrawablesWithIntrinsicBounds(chip.getAvatarDrawable(), null, null, null);
        view.setCompoundDrawablePadding(pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFE0E0E0);
        background.setCornerRadius(dp(16));
        view.setBackground(background);
        view.setOnClickListener(clicked -> removeChip(chip, view));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
        view.setLayoutParams(params);
        return view;
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /**
     * Told of each chip added or removed, with the number of chips after the change, and of
     * typed text (this stand-in has no text field, so onTextChanged is never called).
     */
    public interface ChipsListener {

        void onChipAdded(ChipInterface chip, int newSize);

        void onChipRemoved(ChipInterface chip, int newSize);

        void onTextChanged(CharSequence text);
    }

    /** The chip that addChip makes from its arguments. */
    private static final class Chip implements ChipInterface {

        private final Object id;
        private final Drawable avatarDrawable;
        private final String label;
        private final String info;

        Chip(Object id, Drawable avatarDrawable, String label, String info) {
            this.id = id;
            this.avatarDrawable = avatarDrawable;
            this.label = label;
            this.info = info;
        }

        @Override
        public Object getId() {
            return id;
        }

        @Override
        public Uri getAvatarUri() {
            return null;
        }

        @Override
        public Drawable getAvatarDrawable() {
            return avatarDrawable;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public String getInfo() {
            return info;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
