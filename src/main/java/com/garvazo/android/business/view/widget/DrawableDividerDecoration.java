/*
 * A RecyclerView item decoration fixed to vertical orientation, drawing DividerItemDecoration's
 * default divider unless setDrawable replaces it.
 */
package com.garvazo.android.business.view.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * A divider drawable between the rows of a vertical list.
 */
public class DrawableDividerDecoration extends DividerItemDecoration {

    public DrawableDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
