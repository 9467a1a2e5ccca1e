/*
 * Binds orders into list rows showing id, customer name, address, total and a status label
 * coloured by status code. Tapping a row opens OrderDetailActivity for that order's id with
 * request code 127, so the context passed in must be an Activity. The list is held by reference,
 * and the item count and tap lookup read it live.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Order;
import com.garvazo.android.business.view.activity.OrderDetailActivity;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {

        Order order = orders.get(position);

        // The order id and, below, the total are placed into string resources with format
        // arguments rather than concatenated.
        holder.orderIdText.setText(context.getResources().getString(R.string.order,order.getOrderid()));
        // getUser must be non-null here; nothing is checked before the name is built.
        holder.nameText.setText(order.getUser().getFirstname() + " " + order.getUser().getLastname());
        holder.addressText.setText(order.getAddress());
        holder.totalText.setText(context.getResources().getString(R.string.total_amount,order.getTotalamount()));
        holder.statusText.setText(CommonHelper.getOrderStatusText(context,order.getStatus()));
        // Status 0 is pending, 3 is dismissed and 4 is accepted. Status 2 and any other value
        // take the layout's text colour.
        switch (order.getStatus()){
            case 0:
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.pendingStatusColor));
                break;
            case 2:
            default:
                // Restores the colour captured when the holder was created; without it a recycled
                // row would keep the colour of a previous order's status.
                holder.statusText.setTextColor(holder.layoutStatusColors);
                break;
            case 3:
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.dismissedStatusColor));
                break;
            case 4:
                holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.acceptedStatusColor));
                break;
        }

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.order_list_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText;
        private TextView nameText;
        private TextView addressText;
        private TextView totalText;
        private TextView statusText;
        /**
         * Read in the constructor, before any bind changes the colour, so it holds the layout's
         * own colours.
         */
        private ColorStateList layoutStatusColors;

        public OrderViewHolder(View itemView) {
            super(itemView);

            orderIdText=itemView.findViewById(R.id.orderId_txt);
            nameText = itemView.findViewById(R.id.name_txt);
            addressText = itemView.findViewById(R.id.address_txt);
            totalText = itemView.findViewById(R.id.total_txt);
            statusText = itemView.findViewById(R.id.status_txt);
            layoutStatusColors = statusText.getTextColors();

            itemView.setOnClickListener(v -> {
                // getAdapterPosition returns -1 (NO_POSITION) while the item is being removed or
                // before layout; such a tap is ignored, as the lookup below needs a valid index.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                Order order = orders.get(position);
                // The context is cast to Activity so the result returns to it under request code
                // 127; the detail screen gets only the "order_id" extra.
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("order_id",order.getOrderid());
                ((Activity)context).startActivityForResult(intent, 127);

            });

        }
    }
}
