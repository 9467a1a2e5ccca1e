package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Inbox;

import java.util.ArrayList;
import java.util.List;

/**
 * Inbox list with multi-selection tracked by adapter position in selectedItems; a position is
 * selected only while it has an entry there.
 */
public class InboxAdapter extends RecyclerView.Adapter {


    private SparseBooleanArray selectedItems;
    private List<Inbox> inboxes;
    private LayoutInflater inflater;
    private Typeface regularTypeface, boldTypeface;
    private Context context;

    /**
     * Position of the last toggled row, or -1 for none.
     */
    private int selectedPosition = -1;
    private InboxItemListener listener = null;

    /**
     * Receives clicks and long clicks on inbox rows.
     */
    public interface InboxItemListener {
        void onItemClick(View view, Inbox obj, int pos);

        void onItemLongClick(View view, Inbox obj, int pos);
    }

    public InboxAdapter(Context context, List<Inbox> inboxes) {
        this.context = context;
        this.inboxes = inboxes;
        this.inflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
        regularTypeface = CommonHelper.getRegularTypeface(context);
        boldTypeface = CommonHelper.getBoldTypeface(context);
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder {
        public TextView senderText;
        public TextView emailText;
        public TextView messageText;
        public TextView dateText;
        public TextView letterText;
        public ImageView avatarImage;
        public RelativeLayout checkedLayout;
        public RelativeLayout imageLayout;
        public View parentView;

        public InboxViewHolder(View itemView) {
            super(itemView);
            this.senderText = itemView.findViewById(R.id.from);
            this.emailText = itemView.findViewById(R.id.email);
            this.messageText = itemView.findViewById(R.id.message);
            this.dateText = itemView.findViewById(R.id.date);
            this.letterText = itemView.findViewById(R.id.image_letter);
            this.avatarImage = itemView.findViewById(R.id.image);
            this.checkedLayout = itemView.findViewById(R.id.lyt_checked);
            this.imageLayout = itemView.findViewById(R.id.lyt_image);
            this.parentView = itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Function used to update avatar image.
     *
     * @param holder InboxViewHolder item
     * @param inbox  Inbox item
     */
    private void updateAvatar(InboxViewHolder holder, Inbox inbox) {
        if (inbox != null) {
            holder.avatarImage.setColorFilter(null);
            holder.letterText.setVisibility(View.GONE);
        } else {
            holder.avatarImage.setImageResource(R.drawable.shape_circle);
            // No avatar: a blue_300 tinted circle with the first title letter shown over it.
            holder.avatarImage.setColorFilter(androidx.core.content.ContextCompat.getColor(context, R.color.blue_300));
            holder.letterText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Function used to update check state image.
     *
     * @param holder   InboxViewHolder item
     * @param position int
     */
    private void updateCheckState(InboxViewHolder holder, int position) {
        // Once the row at selectedPosition has been bound, in either state, the marker resets to
        // -1.
        if (selectedItems.get(position, false)) {
            holder.imageLayout.setVisibility(View.GONE);
            holder.checkedLayout.setVisibility(View.VISIBLE);
            if (selectedPosition == position) clearSelectedPosition();
        } else {
            holder.checkedLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            if (selectedPosition == position) clearSelectedPosition();
        }
    }


    /**
     * Function used to reset selected position.
     */
    private void clearSelectedPosition() {
        selectedPosition = -1;
    }

    public void setListener(InboxItemListener listener) {
        this.listener = listener;
    }

    /**
     * Binds the inbox item at the given position to its row.
     *
     * @param holder   InboxViewHolder item
     * @param position int
     */
    public void bindInbox(InboxViewHolder holder, int position) {
        final Inbox inbox = inboxes.get(position);
        holder.senderText.setText(inbox.getTitle());
        holder.messageText.setText(inbox.getContent());
        holder.dateText.setText(inbox.getTimeAgo());

        // Activated state follows the selection for this position.
        holder.parentView.setActivated(selectedItems.get(position, false));

        // The position is captured at bind time and passed to the listener as is; without a
        // listener the tap is ignored.
        holder.parentView.setOnClickListener(v -> {
            if (listener == null) return;
            listener.onItemClick(v, inbox, position);
        });

        // Returns false when no listener is set, so the long click is not consumed.
        holder.parentView.setOnLongClickListener(v -> {
            if (listener == null) return false;
            listener.onItemLongClick(v, inbox, position);
            return true;
        });

        // First character of the title is the avatar letter; the title must be non-empty.
        holder.letterText.setText(inbox.getTitle().substring(0, 1));
        updateCheckState(holder, position);
        // Always passes null, so every row shows the letter placeholder.
        updateAvatar(holder, null);

        // Bold is set on each bind, overriding the regular typeface applied at creation.
        holder.senderText.setTypeface(boldTypeface);
    }

    /**
     * Creates a new InboxViewHolder with the regular typeface applied to its views.
     *
     * @param parent ViewGroup
     * @param viewType int
     *
     * @return InboxViewHolder
     */
    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_inbox, parent, false);
        CommonHelper.applyTypeface((ViewGroup) itemView, regularTypeface);
        return new InboxViewHolder(itemView);
    }

    /**
     * Binds the row at the given position.
     *
     * @param holder InboxViewHolder item
     * @param position int
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because the create method only returns InboxViewHolder.
        bindInbox((InboxViewHolder) holder, position);
    }

    /**
     * Used to return how many items the data set holds.
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return inboxes.size();
    }


    /**
     * To toggle selection of cell.
     * @param pos position of cell
     */
    public void toggleSelection(int pos) {
        // Records the position before flipping it; removing rather than storing false keeps
        // getSelectedCount equal to the number of selected rows.
        selectedPosition = pos;
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        } else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Used to clear selected items.
     */
    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Function to get selected item count.
     *
     * @return int
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Returns a list of selected items.
     *
     * @return List
     */
    public List<Integer> getSelectedItems() {
        // Keys come out in ascending order, e.g. toggling 5 then 2 yields [2, 5].
        List<Integer> items = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }
}
