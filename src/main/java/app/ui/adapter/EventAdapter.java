/*
 * Binds Event objects to expandable rows showing name, description, start and end date and time,
 * price and an image. The chevron and hide buttons share toggleSection, which reads the chevron's
 * rotation to decide whether to expand or collapse the detail layout. The more button opens a
 * popup, and the chosen entry goes to the EventMenuListener set with setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.bumptech.glide.Glide;
import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.model.Event;

import java.util.List;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface;
    private List<Event> events;
    private EventMenuListener listener;

    /**
     * The inflater and typeface are created once and reused for every row.
     */
    public EventAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.events_item_layout, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view, typeface);
        EventViewHolder holder = new EventViewHolder(view);
        return holder;
    }

    // Animation Rotate of chevron icon on click...
    public boolean toggleRotation(View v) {
        // At rotation 0 the section is closed, so the chevron animates to 180 in 200 ms and
        // returns true. Any other angle, including a mid-animation one, animates to 0 and returns
        // false, which collapses the section.
        if (v.getRotation() == 0) {
            v.animate().setDuration(200).rotation(180);
            return true;
        } else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    private void toggleSection(View view, View layout) {
        boolean show = toggleRotation(view);
        if (show) {
            // Expanding passes an empty end-of-animation callback, and collapsing takes none.
            ViewAnimations.expandWithCallback(layout, () -> {
            });
        } else {
            ViewAnimations.collapse(layout);
        }
    }

    private void showEventMenu(View anchor, Event event) {
        // A popup is built per click and anchored to the tapped view. The listener is read only
        // when an entry is picked, so setListener must have run first.
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.setOnMenuItemClickListener(item -> {
            listener.onEventMenuSelected(anchor, event, item);
            return true;
        });
        // Reuses the category menu resource and hides the entry at index 1. That resource must
        // therefore hold at least two entries, and the event popup shows the rest.
        popupMenu.inflate(R.menu.menu_category_more);
        popupMenu.getMenu().getItem(1).setVisible(false);
        popupMenu.show();
    }

    public void setListener(EventMenuListener listener) {
        this.listener = listener;
    }

    public interface EventMenuListener {
        void onEventMenuSelected(View anchor, Event event, MenuItem menuItem);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {

        Event event = events.get(position);

        // Listeners are set again on every bind so they capture this position's event, replacing
        // those left from the event the holder showed before.
        holder.toggleButton.setOnClickListener(view -> toggleSection(holder.toggleButton, holder.expandLayout));
        holder.hideButton.setOnClickListener(view -> toggleSection(holder.toggleButton, holder.expandLayout));
        holder.moreButton.setOnClickListener(view -> showEventMenu(view, event));

        holder.nameView.setText(event.getTitle());
        holder.descriptionView.setText(event.getContent());

        // Start and end dates go through the same getPersianDate conversion, fed with the start or
        // end time. The time-only strings come from their own getters.
        holder.startDateView.setText(event.getPersianDate(event.getStarttime()));
        holder.startTimeView.setText(event.getStartTimeOnly());
        holder.endDateView.setText(event.getPersianDate(event.getEndtime()));
        holder.endTimeView.setText(event.getEndTimeOnly());

        // The price is shown in its plain String.valueOf form, with no formatting.
        holder.priceView.setText(String.valueOf(event.getPrice()));

        // A local temp image wins over the remote picture, and only the "400s" size is read. With
        // neither, the image view is cleared, so a recycled row does not show another event's.
        if(event.getTempImage() != null){
            CommonHelper.loadImageFile(context, holder.imageView, event.getTempImage());
        }else if(event.getPicture() != null && event.getPicture().size() > 0){
            String url = event.getPicture().get("400s");
            CommonHelper.loadImageUrl(context, holder.imageView, url);
        }else{
            Glide.with(context).clear(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {

        private ImageButton toggleButton;
        private ImageButton moreButton;
        private Button hideButton;
        private View expandLayout;
        private TextView nameView;
        private TextView descriptionView;
        private TextView priceView;
        private TextView startTimeView;
        private TextView startDateView;
        private TextView endDateView;
        private TextView endTimeView;
        private CircularImageView imageView;

        public EventViewHolder(View itemView) {
            super(itemView);

            toggleButton = itemView.findViewById(R.id.bt_toggle);
            moreButton = itemView.findViewById(R.id.bt_more);
            hideButton = itemView.findViewById(R.id.bt_hide);
            expandLayout = itemView.findViewById(R.id.lyt_expand);
            // Each row starts collapsed. After that, the open state lives in this layout's
            // visibility and the chevron's rotation.
            expandLayout.setVisibility(View.GONE);

            nameView = itemView.findViewById(R.id.event_name);
            descriptionView = itemView.findViewById(R.id.event_description);
            priceView = itemView.findViewById(R.id.event_price);
            startTimeView = itemView.findViewById(R.id.event_start_time);
            startDateView = itemView.findViewById(R.id.event_start_date);
            endDateView = itemView.findViewById(R.id.event_end_date);
            endTimeView = itemView.findViewById(R.id.event_end_time);
            imageView = itemView.findViewById(R.id.event_image);
        }
    }
}
