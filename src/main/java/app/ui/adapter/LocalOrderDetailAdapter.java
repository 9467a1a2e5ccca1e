/*
 * Lists the items of one local order, each row showing title, formatted price, quantity and a size
 * label, with remove, add and cancel icons. Taps on those icons hand the row's LocalOrderItem to
 * the matching LocalOrderItemListener method, so setListener must be called before any row is
 * tapped. Rows change only when the caller updates the list and notifies the adapter.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrderItem;

import java.util.List;

public class LocalOrderDetailAdapter extends RecyclerView.Adapter<LocalOrderDetailAdapter.LocalOrderItemViewHolder> {

    private Context context;
    private List<LocalOrderItem> items;
    private LayoutInflater inflater;
    private Typeface typeface;

    private LocalOrderItemListener listener;

    public interface LocalOrderItemListener {
        void onRemove(LocalOrderItem localOrderItem);

        void onAdd(LocalOrderItem localOrderItem);

        void onCancel(LocalOrderItem localOrderItem);
    }

    public LocalOrderDetailAdapter(Context context, List<LocalOrderItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    public void setListener(LocalOrderItemListener listener) {
        this.listener = listener;
    }

    @Override
    public LocalOrderItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.local_order_detail_list_item, viewGroup, false);
        CommonHelper.applyTypeface((ViewGroup) v, typeface);
        return new LocalOrderItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LocalOrderItemViewHolder viewHolder, int position) {
        final LocalOrderItem item = items.get(position);
        viewHolder.nameText.setText(item.getMenuItemTitle());
        viewHolder.priceText.setText(context.getResources().getString(R.string.price_format, item.getPrice()));
        viewHolder.quantityText.setText(String.valueOf(item.getQuantity()));
        // The size label joins the numeric size with a type name taken from menu_item_type by the
        // item's size type. For a size of 12 and type index 1 it becomes "12 " plus the array's
        // second entry, and the index must be within the array.
        String[] typesArray = context.getResources().getStringArray(R.array.menu_item_type);
        String size = item.getMenuItemSize() + " " +typesArray[item.getMenuItemSizeType()];
        viewHolder.sizeText.setText(context.getResources().getString(R.string.size_item_string_format, size));

        // Click handlers are reassigned on every bind and capture the bound item, so a recycled
        // holder never reports the item it showed before.
        viewHolder.removeButton.setOnClickListener(view -> listener.onRemove(item));

        viewHolder.addButton.setOnClickListener(view -> listener.onAdd(item));

        viewHolder.cancelButton.setOnClickListener(view -> listener.onCancel(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LocalOrderItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, priceText, sizeText, quantityText;
        /**
         * These icons act as buttons, and their handlers are attached in onBindViewHolder rather
         * than in this constructor.
         */
        private ImageView removeButton, addButton, cancelButton;

        public LocalOrderItemViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.order_name_tv);
            priceText = itemView.findViewById(R.id.order_price_tv);
            sizeText = itemView.findViewById(R.id.order_size_tv);
            quantityText = itemView.findViewById(R.id.quantity_tv);

            removeButton = itemView.findViewById(R.id.remove_iv);
            addButton = itemView.findViewById(R.id.add_iv);
            cancelButton = itemView.findViewById(R.id.iv_cancel);
        }
    }

}
