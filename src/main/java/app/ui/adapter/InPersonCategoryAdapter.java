/*
 * Lists menu categories as rows that expand to show each category's menu items, their prices and
 * the quantity already in the local cart. onBindViewHolder rebuilds a row's item views from
 * scratch on every bind, querying SugarRecord for the matching CartOrderItem rows of each item.
 * The toggle and hide buttons both go through toggleSection, which uses the arrow's rotation from
 * toggleArrow to decide whether to expand or collapse. Add and remove taps go to the
 * MenuItemActionListener with the category and item, so setListener must be called before any such
 * tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;
import com.orm.SugarRecord;

import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.model.CartOrderItem;
import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;
import com.garvazo.android.business.model.MenuItemPrice;
import com.garvazo.android.business.view.activity.InPersonOrderActivity;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.List;

public class InPersonCategoryAdapter extends RecyclerView.Adapter<InPersonCategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount and onBindViewHolder read the caller's list directly.
     */
    private List<Category> categories;
    private LayoutInflater inflater;
    private Typeface typeface;

    private MenuItemActionListener listener;

    /**
     * The arrow's rotation is the only record of whether a section is open. A tap while the arrow
     * sits at 0 expands the section with an empty end callback, and any other angle collapses it.
     */
    private void toggleSection(View btnToggle, final View lytExpand) {
        boolean show = toggleArrow(btnToggle);
        if (show) {

            ViewAnimations.expandWithCallback(lytExpand, new ViewAnimations.AnimationEndCallback() {
                @Override
                public void onAnimationEnd() {
                }
            });

        } else {
            ViewAnimations.collapse(lytExpand);
        }
    }

    public interface MenuItemActionListener {
        void onMenuItemRemove(Category category, CategoryMenuItem menuItem);

        void onMenuItemAdd(Category category, CategoryMenuItem menuItem);
    }

    public void setListener(MenuItemActionListener listener) {
        this.listener = listener;
    }

    public InPersonCategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.in_person_orders_menu_list_item_layout, viewGroup, false);
        CommonHelper.applyTypeface((ViewGroup) v, typeface);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        final Category category = categories.get(position);

        holder.titleText.setText(category.getTitle());

        // Expanding is allowed only when the category has at least one menu item; otherwise a
        // toast is shown, and that cast requires the adapter's context to be an
        // InPersonOrderActivity.
        holder.toggleButton.setOnClickListener(view -> {
            if (category.getMenuItems() != null && category.getMenuItems().size() > 0)
                toggleSection(holder.toggleButton, holder.expandLayout);
            else
                CustomToast.showToast((InPersonOrderActivity) context, context.getResources().getString(R.string.has_no_item_exist));
        });

        // Runs the same toggle as the arrow button, so the arrow's angle stays the single open or
        // closed state for both buttons.
        holder.hideButton.setOnClickListener(view -> {
            toggleSection(holder.toggleButton, holder.expandLayout);
        });

        // A recycled holder still carries the previous category's item views, and clearing first
        // keeps them from piling up. A category with null items leaves the list empty.
        holder.itemsLayout.removeAllViews();

        if (category.getMenuItems() == null) return;
        for (int i = 0; i < category.getMenuItems().size(); i++) {
            final CategoryMenuItem item = category.getMenuItems().get(i);

            // Every cart row for this category and menu item is fetched, and their quantities are
            // summed below; for example, rows with quantities 2 and 3 show "5".
            List<CartOrderItem> cartOrderItems = SugarRecord.find(CartOrderItem.class,
                    "CATEGORY_ID = ? and MENU_ITEM_ID = ?",
                    String.valueOf(category.getId()),
                    String.valueOf(item.getId()));
            CartOrderItem cartOrderItem = null;
            if (cartOrderItems.size() > 0)
                cartOrderItem = cartOrderItems.get(0);

            // Each item view is freshly inflated, so an item with no cart rows shows the layout's
            // default quantity rather than a stale one.
            View convertView = inflater.inflate(R.layout.in_person_orders_menu_item_layout, null);
            CircularImageView iconIv = convertView.findViewById(R.id.menuItem_image);
            LinearLayout prices = convertView.findViewById(R.id.menu_item_price_parent);
            TextView titleTv = convertView.findViewById(R.id.menuItem_title);
            TextView quantityTv = convertView.findViewById(R.id.quantity_tv);
            ImageView addIv = convertView.findViewById(R.id.add_iv);
            ImageView removeIv = convertView.findViewById(R.id.remove_iv);

            if (cartOrderItem != null) {
                int quantity = 0;
                for (CartOrderItem cartRow : cartOrderItems) {
                    quantity += cartRow.getQuantity();
                }
                quantityTv.setText(String.valueOf(quantity));
            }
            // Only the photo entry stored under the "400s" key is loaded, and an item with no
            // photos keeps the layout's default image.
            if (item.getPhoto() != null && item.getPhoto().size() > 0) {
                String url = item.getPhoto().get("400s");
                CommonHelper.loadImageUrl(context, iconIv, url);
            }
            titleTv.setText(item.getTitle());

            if (item.getMenuItemPrices() != null) {
                // One price row is added per MenuItemPrice. The type label indexes the
                // menu_item_type string array by the item's counts type, so that value must be a
                // valid index into it.
                prices.removeAllViews();
                for (int priceIndex = 0; priceIndex < item.getMenuItemPrices().size(); priceIndex++) {
                    View priceContainer = inflater.inflate(R.layout.menu_item_price_layout, null);
                    final MenuItemPrice price = item.getMenuItemPrices().get(priceIndex);
                    TextView priceTv = priceContainer.findViewById(R.id.item_price);
                    TextView sizeTv = priceContainer.findViewById(R.id.item_size);
                    TextView typeTv = priceContainer.findViewById(R.id.item_type);

                    priceTv.setText(String.valueOf(price.getPrice()));
                    sizeTv.setText(String.valueOf(price.getSize()));
                    typeTv.setText(context.getResources().getStringArray(R.array.menu_item_type)[item.getCountsType()]);

                    CommonHelper.applyTypeface((ViewGroup) priceContainer, typeface);

                    prices.addView(priceContainer);
                }
            }

            // The lambdas capture this item and its category, so the listener receives the data
            // bound to this row.
            addIv.setOnClickListener(view -> {
                listener.onMenuItemAdd(category, item);
            });

            removeIv.setOnClickListener(view -> {
                listener.onMenuItemRemove(category, item);
            });

            CommonHelper.applyTypeface((ViewGroup) convertView, typeface);
            holder.itemsLayout.addView(convertView);

        }

    }

    /**
     * Returns true only when the rotation is exactly 0, and then animates to 180 over 200 ms. Any
     * other angle, including one caught mid-animation, animates back to 0 and returns false, so a
     * quick second tap collapses the section.
     */
    public boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageButton toggleButton;
        private Button hideButton;
        private View expandLayout;
        private LinearLayout itemsLayout;
        private TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.bt_toggle);
            hideButton = itemView.findViewById(R.id.bt_hide);
            expandLayout = itemView.findViewById(R.id.lyt_expand);
            itemsLayout = itemView.findViewById(R.id.menuItem_parent);
            titleText = itemView.findViewById(R.id.category_title);

            // Each new holder starts collapsed. Binding never resets this visibility or the arrow
            // angle, so a recycled holder keeps the state it last had.
            expandLayout.setVisibility(View.GONE);
        }
    }

}
