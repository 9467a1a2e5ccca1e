// Stand-in for the ScrollableNumberPicker library (not served here): a number picker of a minus
// button, the value and a plus button, kept within a range.
package com.dravovex.android.scrollablennumberpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The range and step come from the layout's android:min, android:max and android:stepSize, the
 * framework attributes of the same meaning, because this view has no attributes of its own. The
 * value starts at the minimum.
 */
public class ScrollableNumberPicker extends LinearLayout {
    private static final int[] RANGE_ATTRS = {android.R.attr.min, android.R.attr.max,
            android.R.attr.stepSize};

    private final int minValue;
    private final int maxValue;
    private final int stepSize;
    private final TextView valueText;
    private int value;

    public ScrollableNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The library reads its own custom attributes for the range, step and starting value; this
        // stub reads only the framework min, max and stepSize, so the library's attributes are
        // ignored here.
        TypedArray attributes = context.obtainStyledAttributes(attrs, RANGE_ATTRS);
        minValue = attributes.getInt(0, 0);
        maxValue = Math.max(minValue, attributes.getInt(1, 100));
        stepSize = Math.max(1, Math.round(attributes.getFloat(2, 1)));
        attributes.recycle();

        Button minus = new Button(context);
        minus.setText("\u2212");
        minus.setOnClickListener(v -> showValue(value - stepSize));
        addView(minus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setMinEms(3);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(v -> showValue(value + stepSize));
        addView(plus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        showValue(minValue);
    }

    public int getValue() {
        return value;
    }

    private void showValue(int newValue) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        valueText.setText(String.valueOf(value));
    }
}
