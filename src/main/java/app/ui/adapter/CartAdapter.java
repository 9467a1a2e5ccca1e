/*
 * Lists cart line items with name, price, quantity and size. Each row's add, remove and cancel
 * icons report the row's item to a single CartItemListener. The adapter itself changes neither the
 * items nor the list; the caller decides what each tap does and then refreshes the adapter. The
 * size label joins the item's numeric size with a name from a string-array resource.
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
import com.garvazo.android.business.model.CartOrderItem;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

    private Context context;
    private List<CartOrderItem> items;
    private LayoutInflater inflater;
    /**
     * Not null-checked when a click happens, so setCartItemListener must run before any icon in a
     * bound row is tapped.
     */
    private CartItemListener listener;
    private Typeface typeface;

    public CartAdapter(Context context, List<CartOrderItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    public void setCartItemListener(CartItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, int position) {

        final CartOrderItem item = items.get(position);
        holder.nameText.setText(item.getMenuItemTitle());
        holder.priceText.setText(context.getResources().getString(R.string.price_format, item.getPrice()));
        // Turned into text first; passing a number straight to setText(int) would be read as a
        // string resource id.
        holder.quantityText.setText(String.valueOf(item.getQuantity()));

        // Looked up again on every bind; getMenuItemSizeType is used as an index into this array,
        // so it must lie between 0 and the array length minus 1.
        String[] sizeTypeArr = context.getResources().getStringArray(R.array.menu_item_type);

        // For example, a size of 2 with size type 0 becomes "2 " followed by entry 0 of the array,
        // which is then wrapped by the size format resource.
        String sizeType = item.getMenuItemSize() + " " + sizeTypeArr[item.getMenuItemSizeType()];
        holder.sizeText.setText(context.getResources().getString(R.string.size_item_string_format, sizeType));

        // Each lambda captures the final item, so a tap reports the item the row was bound with,
        // not an index that may have shifted since.
        holder.removeButton.setOnClickListener(v -> listener.onRemove(item));

        holder.addButton.setOnClickListener(v -> listener.onAdd(item));

        holder.cancelButton.setOnClickListener(v -> listener.onCancel(item));
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Not attached here because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.cart_list_item, parent, false);

        CommonHelper.applyTypeface((ViewGroup) view, typeface);

        return new CartViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView priceText;
        private TextView sizeText;
        private TextView quantityText;
        private ImageView removeButton;
        private ImageView addButton;
        private ImageView cancelButton;

        public CartViewHolder(View view) {

            super(view);
            nameText = view.findViewById(R.id.order_name_tv);
            priceText = view.findViewById(R.id.order_price_tv);
            sizeText = view.findViewById(R.id.order_size_tv);
            quantityText = view.findViewById(R.id.quantity_tv);

            removeButton = view.findViewById(R.id.remove_iv);
            addButton = view.findViewById(R.id.add_iv);
            cancelButton = view.findViewById(R.id.iv_cancel);
        }
    }

    /**
     * Each method matches one row icon: onCancel for iv_cancel, onAdd for add_iv and onRemove for
     * remove_iv.
     */
    public interface CartItemListener {

        void onCancel(CartOrderItem item);

        void onAdd(CartOrderItem item);

        void onRemove(CartOrderItem item);
    }
}
