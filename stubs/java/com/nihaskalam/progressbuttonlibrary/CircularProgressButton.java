// Stand-in for the CircularProgressButton library (not served here): a button that shows its own
// text at progress 0, a spinning or filling arc from 1 to 99, a check mark at 100 and a cross at -1.
package com.nihaskalam.progressbuttonlibrary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A plain button whose state follows {@link #setProgress(int)}. It cannot be clicked while work is
 * in progress, so a save is not sent twice.
 */
public class CircularProgressButton extends AppCompatButton {
    private static final int COLOR_COMPLETE = Color.rgb(0x4C, 0xAF, 0x50);
    private static final int COLOR_ERROR = Color.rgb(0xF4, 0x43, 0x36);

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ColorStateList idleTint;
    private CharSequence idleText;
    private boolean indeterminate;
    private int progress;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        idleTint = getSupportBackgroundTintList();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /**
     * In this mode an arc spins for any progress from 1 to 99; otherwise the arc grows with it.
     */
    public void setIndeterminateProgressMode(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    /**
     * 0 is idle, 1 to 99 is working, 100 is done and -1 is failed.
     */
    public void setProgress(int progress) {
        if (this.progress == 0 && progress != 0) {
            // Taken now, so a text set while idle is the one brought back later.
            idleText = getText();
        }
        this.progress = progress;
        // Each state takes effect at once here, with no morphing animation between them, unlike
        // the library's button.
        if (progress == 0) {
            setText(idleText);
            setSupportBackgroundTintList(idleTint);
            setEnabled(true);
        } else if (progress >= 100) {
            setText("\u2713");
            setSupportBackgroundTintList(ColorStateList.valueOf(COLOR_COMPLETE));
            setEnabled(true);
        } else if (progress < 0) {
            setText("\u2717");
            setSupportBackgroundTintList(ColorStateList.valueOf(COLOR_ERROR));
            setEnabled(true);
        } else {
            setText("");
            setSupportBackgroundTintList(idleTint);
            setEnabled(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0 || progress >= 100) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arcPaint.setColor(getCurrentTextColor());
        if (indeterminate) {
            float start = (SystemClock.uptimeMillis() % 1000) * 0.36f;
            canvas.drawArc(arcBounds, start, 90, false, arcPaint);
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(arcBounds, -90, progress * 3.6f, false, arcPaint);
        }
    }
}
