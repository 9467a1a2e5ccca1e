/*
 * ToggleViewHolder attaches this click listener to its item view. Each click is forwarded to that
 * holder's onHeaderClick, which expands or collapses its section.
 */
package app.ui.adapter;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ExpandableSectionAdapter.ToggleViewHolder holder;
    final ExpandableSectionAdapter outer;

    ToggleClickListener(ExpandableSectionAdapter.ToggleViewHolder viewHolder, ExpandableSectionAdapter adapter) {
        this.holder = viewHolder;
        outer = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.onHeaderClick();
    }
}
