package app.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvazo.android.business.model.MenuType;

import java.util.ArrayList;
import java.util.List;

/**
 * allItems holds every row; visibleItems holds the section starts plus the children of expanded
 * sections. HEADER, DIVIDER and NORMAL items are always shown. Any other type belongs to the
 * nearest such item above it and is shown only while that item is expanded.
 */
public abstract class ExpandableSectionAdapter<T extends ExpandableSectionAdapter.ListItem> extends RecyclerView.Adapter<ExpandableSectionAdapter.BaseViewHolder> {

    /**
     * Values come from MenuType. HEADER, DIVIDER and NORMAL start sections, and every other value
     * is a child row.
     */
    public static final int NORMAL_TYPE = MenuType.NORMAL.getValue();
    public static final int HEADER_TYPE = MenuType.HEADER.getValue();
    public static final int SUB_HEADER_TYPE = MenuType.SUB_HEADER.getValue();
    public static final int DIVIDER_TYPE = MenuType.DIVIDER.getValue();

    protected Context context;
    /**
     * is used by subclasses to store data.
     */
    protected List<T> allItems = new ArrayList<>();
    /**
     * members of this are actually displayed; see {@link #getItemViewType(int)}.
     */
    protected List<T> visibleItems = new ArrayList<>();
    /**
     * positions in {@link #allItems} of the members of {@link #visibleItems}.
     */
    private List<Integer> headerPositions = new ArrayList<>();

    /**
     * Keyed by a section start's index in allItems, with value 1 while expanded. A missing key
     * means collapsed.
     */
    private SparseIntArray expandedStates = new SparseIntArray();

    public ExpandableSectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes 500 ms. An angle of 0 means collapsed and 180 means expanded, matching updateArrow.
     */
    public static void rotateCollapsed(View view) {
        view.animate().setDuration(500).rotation(0);
    }

    public static void rotateExpanded(View view) {
        view.animate().setDuration(500).rotation(180);
    }

    public static class ListItem {

        public int viewType;

        public ListItem(int viewType){
            this.viewType = viewType;
        }
    }

    /**
     * A ViewHolder whose view listens to user clicks and collapses/expands its section when they occur.
     */
    public class ToggleViewHolder extends BaseViewHolder {

        ImageView arrowView;

        public ToggleViewHolder(View view, ImageView arrow) {
            super(view);
            arrowView = arrow;
            view.setOnClickListener(new ToggleClickListener(this, ExpandableSectionAdapter.this));
        }

        /**
         * called when a header is clicked. Animates the opening or closing of the section and updates the arrow view.
         */

        protected void onHeaderClick() {
            // Passes notify as false, so the header is not rebound; its arrow is animated here
            // instead.
            boolean opened = toggleSection(getAdapterPosition(), false);

            if (opened) {
                rotateExpanded(arrowView);
            } else {
                rotateCollapsed(arrowView);
            }

            // A full redraw is posted 1500 ms later, after the 500 ms arrow turn. new Handler()
            // uses the calling thread's looper.
            new Handler().postDelayed(new RedrawListRunnable(this, ExpandableSectionAdapter.this), 1500);
        }

        /**
         * used to set the state of the arrow of this ViewHolder directly, mostly used when binding this ViewHolder.
         *
         * @param adapterPosition the position of the header whose expanded state the arrow shows.
         */
        public void updateArrow(int adapterPosition) {
            float rotation = isExpanded(adapterPosition) ? 180 : 0;
            arrowView.setRotation(rotation);
        }
    }

    /**
     * Determines what should happen when a items is clicked: with 1, expanding a section collapses the others.
     */
    private int selectionMode;

    /**
     * Collapses the section with the header in the visible position in adapterPosition.
     *
     * @param adapterPosition the position of the header of the section to be collapsed.
     */
    public void collapseSection(int adapterPosition, boolean notify) {
        // Example: allItems [H, c, c, H] with the first header at visible 0. Two rows are removed
        // at visible 1 and visible becomes [H, H]. The loop stops at the next section start or at
        // the end.
        int allItemsPosition = headerPositions.get(adapterPosition) + 1;

        int localVisibleItemsPosition = adapterPosition + 1;

        int numOfItems = 0;

        for (int i = allItemsPosition; i < allItems.size(); i++) {
            int type = allItems.get(i).viewType;
            if (i < allItems.size() && type != HEADER_TYPE && type != DIVIDER_TYPE && type != NORMAL_TYPE) {
                numOfItems++;
                // Removing at the same index each time works because later entries shift down
                // after each removal.
                visibleItems.remove(localVisibleItemsPosition);
                headerPositions.remove(localVisibleItemsPosition);

            } else {
                break;
            }
        }
        notifyItemRangeRemoved(adapterPosition + 1, numOfItems);
        // Read after the removals. The header sits before the removed range, so its entry has not
        // moved.
        int position = headerPositions.get(adapterPosition);
        expandedStates.delete(position);

        if (notify) notifyItemChanged(adapterPosition);
    }

    /**
     * Replaces all data and clears every expanded state, so all sections start collapsed. The
     * given list is kept, not copied. Example: types [HEADER, sub, sub, HEADER] give visible
     * positions [0, 3].
     */
    public void setItems(List<T> items) {

        this.allItems = items;

        // Built apart and assigned in one step once complete.
        List<T> visibleItems = new ArrayList<>();

        expandedStates.clear();
        headerPositions.clear();

        for (int i = 0; i < items.size(); i++) {
            int type = allItems.get(i).viewType;
            if (type == HEADER_TYPE || type == DIVIDER_TYPE || type == NORMAL_TYPE) {
                headerPositions.add(i);
                visibleItems.add(items.get(i));
            }
        }

        this.visibleItems = visibleItems;

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the visible position, so an item's id changes when a section above it
        // expands or collapses.
        return position;
    }

    public void expandSection(int adapterPosition, boolean notify) {

        int allItemsPosition = headerPositions.get(adapterPosition) + 1;
        // Incremented before each insert, so children go in at adapterPosition + 1, + 2, and so
        // on, in allItems order.
        int localVisibleItemsPosition = adapterPosition;
        int numOfItems = 0;

        for (int i = allItemsPosition; i < allItems.size(); i++) {
            int type = allItems.get(i).viewType;
            if (i < allItems.size() && type != HEADER_TYPE && type != DIVIDER_TYPE && type != NORMAL_TYPE) {
                localVisibleItemsPosition++;
                numOfItems++;
                visibleItems.add(localVisibleItemsPosition, allItems.get(i));
                headerPositions.add(localVisibleItemsPosition, i);

            } else {
                break;
            }
        }

        notifyItemRangeInserted(adapterPosition + 1, numOfItems);

        int position = headerPositions.get(adapterPosition);
        // isExpanded treats any stored value of 0 or more as expanded.
        expandedStates.put(position, 1);

        if (notify) notifyItemChanged(adapterPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).viewType;
    }

    /**
     * Returns true if the section is expanded after the call.
     */
    public boolean toggleSection(int adapterPosition, boolean notify) {
        if (isExpanded(adapterPosition)) {
            collapseSection(adapterPosition, notify);
            return false;
        } else {
            expandSection(adapterPosition, notify);
            // single selection: only the section just opened stays expanded
            if (selectionMode == 1) {
                collapseOthers(adapterPosition);
            }
            return true;
        }
    }

    @Override
    public int getItemCount() {
        if (visibleItems == null) {
            return 0;
        }
        return visibleItems.size();
    }



    /**
     * change the selection mode of this adapter.
     *
     * @param selectionMode 1 collapses the other sections when one is expanded.
     */
    public void setSelectionMode(int selectionMode) {
        // Any value other than 1, including the default 0, lets several sections stay open.
        this.selectionMode = selectionMode;
    }

    /**
     * collapses all sections in the adapter except for the one in the provided position.
     *
     * @param adapterPosition the position of the section that shouldn't be collapsed
     */
    public void collapseOthers(int adapterPosition) {

        // Walks from the end. Collapsing a section only shifts rows after it, so lower indices and
        // adapterPosition stay valid.
        for (int i = visibleItems.size() - 1; i >= 0; i--) {
            int type = getItemViewType(i);
            if (i == adapterPosition) {
                continue;
            }
            if (type == HEADER_TYPE || type == DIVIDER_TYPE || type == NORMAL_TYPE) {
                if (isExpanded(i)) {
                    collapseSection(i, true);
                }
            }
        }
    }

    /**
     * inflates a view from an xml resource
     *
     * @param id          identifier of the xml resource to inflate.
     * @param viewGroup   parent of the view created by this method.
     * @return            view created from the xml resource.
     */
    protected View inflateView(int id, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent supplies layout params, but the view is not attached; RecyclerView attaches
        // it.
        View view = inflater.inflate(id, viewGroup, false);
        return view;
    }

    /**
     * determines whether or not this item is collapsed or expanded
     *
     * @param adapterPosition position of the potential section
     * @return <code>true</code> if its expanded, <code>false</code> otherwise
     */
    protected boolean isExpanded(int adapterPosition) {
        // adapterPosition must be a current visible position. For a child row, its allItems index
        // is never a key, so the result is false.
        int position = headerPositions.get(adapterPosition);
        // -1 marks a missing key, which means collapsed.
        return expandedStates.get(position, -1) >= 0;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
        }
    }
}
