/*
 * Runnable that redraws every row of an ExpandableSectionAdapter when it runs.
 */
package app.ui.adapter;

class RedrawListRunnable implements Runnable {

    final ExpandableSectionAdapter.ToggleViewHolder holder;
    final ExpandableSectionAdapter outer;

    RedrawListRunnable(ExpandableSectionAdapter.ToggleViewHolder viewHolder, ExpandableSectionAdapter adapter) {
        holder = viewHolder;
        // The adapter is stored here so run can call it later.
        outer = adapter;
    }

    @Override
    public void run() {
        // Posted after a header toggle to redraw the whole list once the arrow animation has run.
        outer.notifyDataSetChanged();
    }
}
