/*
 * Passes context and orientation straight to DividerItemDecoration, which accepts only HORIZONTAL
 * or VERTICAL and throws for any other value.
 */
package com.garvazo.android.business.view.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * The theme's list divider between the rows of a list, in the given orientation.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
