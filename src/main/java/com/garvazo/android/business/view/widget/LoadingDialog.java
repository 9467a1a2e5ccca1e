/*
 * Builds its content in code: a vertically centered row holding a spinner and a message text,
 * padded by 16 dp on each side. setMessage may change the text at any time, including while the
 * dialog is showing.
 */
package com.garvazo.android.business.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A modal spinner with a message, shown while a screen waits for the server.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageText;

    public LoadingDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Converts 16 dp to pixels: at density 2.625 this is 42 px, and the cast truncates any
        // fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageText = new TextView(context);
        messageText.setPadding(padding, 0, 0, 0);
        layout.addView(messageText);
        setContentView(layout);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
