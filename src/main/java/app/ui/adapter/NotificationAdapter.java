/*
 * Shows notifications as rows naming the customer who triggered them, with a time-ago date and
 * that customer's profile photo. Tapping a row opens OrderDetailActivity for the notification's
 * order. The click handler is set once per holder and reads the notification from the list at tap
 * time by adapter position.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.model.Notification;
import com.garvazo.android.business.view.activity.OrderDetailActivity;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    /**
     * Held by reference; both binding and the click handler index into the caller's list.
     */
    private List<Notification> notifications;
    private LayoutInflater inflater;
    private Context context;

    public NotificationAdapter(Context context, List<Notification> notifications) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.notifications = notifications;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.notification_list_item, viewGroup, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder viewHolder, int position) {
        final Notification notification = notifications.get(position);

        // The first and last names are joined with one space and then formatted into the
        // triggered_by string resource.
        String customerName = notification.getTriggered_by().getFirstname() + " " +
                notification.getTriggered_by().getLastname();

        viewHolder.dateText.setText(notification.getTimeAgo());
        viewHolder.titleText.setText(context.getResources().getString(R.string.triggered_by, customerName));

        // Loads only the profile photo entry stored under the "200s" key.
        CommonHelper.loadImageUrl(context, viewHolder.avatarImage, notification.getTriggered_by().getProfilephoto().get("200s"));

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText, dateText;
        private CircularImageView avatarImage;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_txt);
            dateText = itemView.findViewById(R.id.date_txt);
            avatarImage = itemView.findViewById(R.id.notifImage);

            // The order id is put on the intent under the "order_id" key, and the activity is
            // started from the adapter's context.
            itemView.setOnClickListener(view -> {

                final int position = getAdapterPosition();
                Notification notification = notifications.get(position);

                Intent orderDetailIntent = new Intent(context, OrderDetailActivity.class);
                orderDetailIntent.putExtra("order_id", notification.getOrder_id());
                context.startActivity(orderDetailIntent);
            });
        }
    }
}
