/*
 * Binds a list of Category objects to expandable RecyclerView rows, each with a title, a chevron
 * toggle, a hide button and a more-options button. onCreateViewHolder inflates a row and applies
 * the regular typeface. onBindViewHolder fills the title and rebuilds the hidden section with one
 * inflated view per menu item, showing its photo, text and price rows. The chevron and hide
 * buttons both call toggleSection, which reads the chevron's rotation to decide whether to expand
 * or collapse. Popup menus for a category or a menu item report the chosen entry through the
 * MenuActionListener set with setListener.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;
import com.garvazo.android.business.model.MenuItemPrice;
import com.garvazo.android.business.view.activity.MenuActivity;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<Category> categories;
    private Typeface typeface;
    private MenuActionListener listener;
    private LayoutInflater inflater;

    /**
     * The inflater and typeface are created once here and reused for every row and for every
     * nested item and price view.
     */
    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.categories_item_layout, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view, typeface);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    // Animation Rotate of chevron icon on click...
    public boolean toggleRotation(View v) {
        // The chevron's rotation is the only record of whether the section is open. At 0 the
        // section is closed, so the chevron animates to 180 over 200 ms and the method returns
        // true (expand). Any other angle, including a mid-animation value such as 90, animates
        // back to 0 and returns false (collapse).
        if (v.getRotation() == 0) {
            v.animate().setDuration(200).rotation(180);
            return true;
        } else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    private void toggleSection(View view, View layout) {
        // Expanding passes an empty end-of-animation callback, and collapsing takes none.
        boolean show = toggleRotation(view);
        if (show) {
            ViewAnimations.expandWithCallback(layout, () -> {
            });
        } else {
            ViewAnimations.collapse(layout);
        }
    }

    /**
     * A new popup is built on each click and anchored to the tapped view. The listener is read
     * only when an entry is chosen, so setListener must have been called before then.
     */
    private void showCategoryMenu(View anchor, Category category) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.setOnMenuItemClickListener(item -> {
            listener.onCategoryMenuSelected(anchor, category, item);
            return true;
        });
        popupMenu.inflate(R.menu.menu_category_more);
        popupMenu.show();
    }

    /**
     * Works like showCategoryMenu but inflates the item menu and also passes the tapped
     * CategoryMenuItem along with its category.
     */
    private void showItemMenu(View anchor, Category category, CategoryMenuItem menuItem) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.setOnMenuItemClickListener(item -> {
            listener.onItemMenuSelected(anchor, category, menuItem, item);
            return true;
        });
        popupMenu.inflate(R.menu.menu_item_more);
        popupMenu.show();
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the popup entry picked for a whole category, or for one menu item together with the
     * category that holds it.
     */
    public interface MenuActionListener {
        void onCategoryMenuSelected(View anchor, Category category, MenuItem menuItem);
        void onItemMenuSelected(View anchor, Category category, CategoryMenuItem menuItem, MenuItem item);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {

        Category category = categories.get(position);
        holder.titleView.setText(category.getTitle());

        // The chevron expands only when the category has at least one menu item; otherwise it
        // shows a toast. The toast casts context to MenuActivity, so in that case the adapter must
        // have been built with that activity.
        holder.toggleButton.setOnClickListener(v -> {
            if(category.getMenuItems() != null && category.getMenuItems().size() > 0)
                toggleSection(holder.toggleButton, holder.expandLayout);
            else
                CustomToast.showToast((MenuActivity)context,context.getResources().getString(R.string.has_no_item_exist));
        });

        // The hide button toggles without the empty check and uses the same chevron rotation as
        // its state.
        holder.hideButton.setOnClickListener(view -> {
            toggleSection(holder.toggleButton, holder.expandLayout);
        });

        holder.moreButton.setOnClickListener(view -> {
            showCategoryMenu(view, category);
        });

        // The container is emptied first because a recycled holder still holds the item views of
        // the category it showed before. Without this, item views would pile up on each rebind.
        holder.itemsContainer.removeAllViews();
        if(category.getMenuItems() != null) {

            for (int i = 0; i < category.getMenuItems().size(); i++) {

                CategoryMenuItem menuItem = category.getMenuItems().get(i);

                // Inflating with a null parent means the layout attributes on the XML root are not
                // applied to this item view.
                View linearLayout_item = inflater.inflate(R.layout.menu_item_layout, null);
                CircularImageView imageView = linearLayout_item.findViewById(R.id.menuItem_image);
                LinearLayout priceContainer = linearLayout_item.findViewById(R.id.menu_item_price_parent);
                TextView titleView = linearLayout_item.findViewById(R.id.menuItem_title);
                TextView descriptionView = linearLayout_item.findViewById(R.id.menuItem_description);
                ImageButton moreButton = linearLayout_item.findViewById(R.id.menuItem_bt_more);

                // Only the "200s" entry of the photo map is loaded. With no photos, the freshly
                // inflated image view keeps its layout default.
                if(menuItem.getPhoto() != null && menuItem.getPhoto().size() > 0){
                    String url = menuItem.getPhoto().get("200s");
                    CommonHelper.loadImageUrl(context, imageView, url);
                }

                titleView.setText(menuItem.getTitle());
                descriptionView.setText(menuItem.getDescription());
                moreButton.setOnClickListener(v -> {
                    showItemMenu(v, category, menuItem);
                });

                if(menuItem.getMenuItemPrices() != null) {

                    // Clears any children the item layout itself places in the price container
                    // before one row is added per MenuItemPrice.
                    priceContainer.removeAllViews();

                    for (int j = 0; j < menuItem.getMenuItemPrices().size(); j++) {

                        View linearLayout_item_prices = inflater.inflate(R.layout.menu_item_price_layout, null);
                        MenuItemPrice itemPrice = menuItem.getMenuItemPrices().get(j);

                        TextView priceView = linearLayout_item_prices.findViewById(R.id.item_price);
                        TextView sizeView = linearLayout_item_prices.findViewById(R.id.item_size);
                        TextView typeView = linearLayout_item_prices.findViewById(R.id.item_type);

                        priceView.setText(String.valueOf(itemPrice.getPrice()));
                        sizeView.setText(String.valueOf(itemPrice.getSize()));
                        // The type label uses the item's counts type as an index into the
                        // menu_item_type string array. It is therefore the same for every price
                        // row of one item, and the value must lie within that array's bounds.
                        typeView.setText(context.getResources().getStringArray(R.array.menu_item_type)[menuItem.getCountsType()]);

                        CommonHelper.applyTypeface((ViewGroup) linearLayout_item_prices, typeface);
                        priceContainer.addView(linearLayout_item_prices);
                    }
                }

                // Applies the typeface again to the whole item, covering its title and description
                // as well as the price rows already styled.
                CommonHelper.applyTypeface((ViewGroup)linearLayout_item, typeface);
                holder.itemsContainer.addView(linearLayout_item);
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder{

        private ImageButton toggleButton;
        private ImageButton moreButton;
        private Button hideButton;
        private View expandLayout;
        private LinearLayout itemsContainer;
        private TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.bt_toggle);
            moreButton = itemView.findViewById(R.id.bt_more);
            hideButton = itemView.findViewById(R.id.bt_hide);
            expandLayout = itemView.findViewById(R.id.lyt_expand);
            itemsContainer = itemView.findViewById(R.id.menuItem_parent);
            titleView = itemView.findViewById(R.id.category_title);
            // Each new row starts collapsed. From then on, the open state lives in this layout's
            // visibility and the chevron's rotation.
            expandLayout.setVisibility(View.GONE);
        }
    }
}
