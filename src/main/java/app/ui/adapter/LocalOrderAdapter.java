/*
 * Shows local orders as rows of order number, time-ago date, description and formatted total, and
 * reports a tapped order to a LocalOrderListener. Each holder gets its click handler once, at
 * creation. The tapped order is read from the list at tap time through the holder's adapter
 * position, so a row that moved since binding still reports the order now at its position.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrder;

import java.util.List;

public class LocalOrderAdapter extends RecyclerView.Adapter<LocalOrderAdapter.LocalOrderViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount and the click handler read the caller's list directly, so
     * changes to it must be followed by notify calls.
     */
    private List<LocalOrder> orders;
    private LayoutInflater inflater;
    private Typeface typeface;

    private LocalOrderListener listener;

    public interface LocalOrderListener {
        void onOrderClick(LocalOrder localOrder);
    }

    public LocalOrderAdapter(Context context, List<LocalOrder> orders) {
        this.context = context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    public void setListener(LocalOrderListener listener) {
        this.listener = listener;
    }

    @Override
    public LocalOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.local_order_item_list,viewGroup, false);
        CommonHelper.applyTypeface((ViewGroup) v, typeface);
        return new LocalOrderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocalOrderViewHolder viewHolder, int position) {
        final LocalOrder order = orders.get(position);
        // The local order id is formatted into the order string resource, so the exact wording
        // comes from that resource.
        viewHolder.orderIdText.setText(context.getResources().getString(R.string.order, order.getLocalOrderId()));
        viewHolder.dateText.setText(order.getTimeAgo());
        viewHolder.descriptionText.setText(order.getDescription());
        // The total is passed as a double to the total_amount format resource, so rounding and
        // layout follow that resource's format specifier.
        double total = order.getTotalAmount();
        viewHolder.totalText.setText(context.getResources().getString(R.string.total_amount, total));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class LocalOrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText, dateText, descriptionText, totalText;

        public LocalOrderViewHolder(View itemView) {
            super(itemView);
            orderIdText = itemView.findViewById(R.id.order_id_txt);
            dateText = itemView.findViewById(R.id.order_date_txt);
            descriptionText =itemView.findViewById(R.id.description_txt);
            totalText = itemView.findViewById(R.id.total_txt);

            // Attached once per holder; the order is looked up from the list when tapped rather
            // than captured at bind, and setListener must have been called first. A tap while the
            // position is unknown (NO_POSITION) is ignored.
            itemView.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    listener.onOrderClick(orders.get(getAdapterPosition()));
            });
        }

    }
}
