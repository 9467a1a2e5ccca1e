// Stand-in for the StickySwitch library (not served here): a two-state switch of two labels side
// by side; the chosen side is highlighted and a tap anywhere flips it.
package io.ghyeok.stickyswitch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The labels come from the layout's android:textOff (left side) and android:textOn (right side),
 * the same framework attributes a platform Switch reads, because this view has no attributes of
 * its own. It starts on the left.
 */
public class StickySwitch extends LinearLayout {

    /** The side that is chosen. */
    public enum Direction {
        LEFT, RIGHT
    }

    private static final int[] LABEL_ATTRS = {android.R.attr.textOff, android.R.attr.textOn};
    private static final int SELECTED_COLOR = Color.rgb(0x3F, 0x51, 0xB5);

    private final TextView leftLabel;
    private final TextView rightLabel;
    private Direction direction = Direction.LEFT;

    public StickySwitch(Context context) {
        this(context, null);
    }

    public StickySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray attributes = context.obtainStyledAttributes(attrs, LABEL_ATTRS);
        leftLabel = addLabel(context, attributes.getText(0));
        rightLabel = addLabel(context, attributes.getText(1));
        attributes.recycle();
        // A tap flips the side at once and notifies nobody, unlike the library, which slides its
        // knob across with an animation and reports each change to its OnSelectedChangeListener.
        setOnClickListener(v -> showDirection(
                direction == Direction.LEFT ? Direction.RIGHT : Direction.LEFT));
        showDirection(Direction.LEFT);
    }

    private TextView addLabel(Context context, CharSequence text) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return label;
    }

    public Direction getDirection() {
        return direction;
    }

    private void showDirection(Direction direction) {
        this.direction = direction;
        styleLabel(leftLabel, direction == Direction.LEFT);
        styleLabel(rightLabel, direction == Direction.RIGHT);
    }

    private void styleLabel(TextView label, boolean selected) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(label.getPaddingTop() * 2);
        background.setColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
        label.setBackground(background);
        label.setTextColor(selected ? Color.WHITE : SELECTED_COLOR);
        label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
