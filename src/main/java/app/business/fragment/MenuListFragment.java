/*
 * Lists menu categories and keeps an in-person order cart as stored CartOrderItem rows, one per
 * category id, menu item id and price index. Categories come from ApiRequests.getMenu when the
 * network is up, or else from the local MenusDbModel copy. Both paths append to the list that the
 * adapter also holds. The adapter's listener is built around this fragment. addToCart and
 * removeFromCart change a stored row and refresh the adapter, and updateCartTotal then sums every
 * stored row to show or hide the cart bar.
 */
package app.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.api.client.NetworkUtils;
import app.ui.adapter.InPersonCategoryAdapter;
import app.ui.util.CommonHelper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyfe.business.R;
import com.garvazo.android.business.model.CartOrderItem;
import com.garvazo.android.business.model.Category;
import com.garvazo.android.business.model.CategoryMenuItem;
import com.garvazo.android.business.model.MenuItemPrice;
import com.garvazo.android.business.model.MenusDbModel;
import com.garvazo.android.business.view.activity.InPersonOrderActivity;
import com.garvazo.android.business.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MenuListFragment extends BaseFragment {
    /**
     * The same list instance is handed to the adapter, so appending to it is how new categories
     * reach the screen.
     */
    private List<Category> categories;
    private InPersonCategoryAdapter adapter;
    private ProgressBar progressBar;
    private TextView totalPriceText;
    private TextView cartText;
    private LinearLayout cartLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_list, container, false);

        // The list and adapter are made only the first time, so a recreated view reuses the
        // categories already loaded.
        if (categories == null)
            categories = new ArrayList<Category>();
        if (adapter == null)
            adapter = new InPersonCategoryAdapter(getContext(), categories);

        initViews(view);

        // loadCategories appends, so it runs only while the list is empty to avoid duplicate
        // categories.
        if (categories.size() == 0) {
            loadCategories();
        }

        setupListeners();
        // The cart lives in storage, not in this fragment, so the bar reflects items saved on
        // earlier visits.
        updateCartTotal();
        ((InPersonOrderActivity)getActivity()).setPageTitle(getResources().getString(R.string.in_person_order_registration));
        CommonHelper.showSyncDialog(getContext());
        return view;
    }

    private void loadCategories() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            progressBar.setVisibility(View.VISIBLE);
            // The progress bar is hidden whatever the reply is, and a null body leaves the list
            // unchanged.
            ApiRequests.getMenu(getContext(), body -> {
                progressBar.setVisibility(View.GONE);
                if(body != null) {
                    categories.addAll(body);
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // When offline, stored categories are appended at once, and a null result leaves the
            // list as it was.
            List<Category> dbCategories = MenusDbModel.getDbCategories();
            if(dbCategories != null)
            categories.addAll(dbCategories);
        }
    }

    /**
     * Must run before loadCategories, which shows progressBar, and before setupListeners and
     * updateCartTotal, which use cartText and cartLayout.
     */
    private void initViews(View view) {
        RecyclerView caregoryRecycler = view.findViewById(R.id.menu_recycler);
        cartText = view.findViewById(R.id.tv_cart);
        totalPriceText = view.findViewById(R.id.tv_total_price);
        cartLayout = view.findViewById(R.id.ll_cart_bottom);
        caregoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        caregoryRecycler.setItemAnimator(new DefaultItemAnimator());
        caregoryRecycler.setAdapter(adapter);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    private void setupListeners () {
        adapter.setListener(new OrderMenuItemListener(this));
        cartText.setOnClickListener(view -> ((InPersonOrderActivity)getActivity()).openCart());

    }

    /**
     * Builds a bottom sheet with one row per price option of the item. A row shows the stored cart
     * row's price and quantity if one exists, or else the menu price and 0. Each row's plus and
     * minus buttons change that row's cart entry.
     */
    void showPriceList(Category category, CategoryMenuItem item) {
        List<MenuItemPrice> menuItemPrices = item.getMenuItemPrices();
        BottomSheetDialog bottomSheet = new BottomSheetDialog(getContext());
        bottomSheet.setContentView(R.layout.price_list_sheet);
        LinearLayout places = bottomSheet.findViewById(R.id.ll_price_container);
        ImageView cancel = bottomSheet.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(view -> {
            bottomSheet.dismiss();
        });
        for (int i = 0; i < menuItemPrices.size(); i++) {

            View view1 = getLayoutInflater().inflate(R.layout.view_price, null);
            TextView size = view1.findViewById(R.id.tv_size);
            TextView sizeType = view1.findViewById(R.id.tv_size_type);
            TextView quantityText = view1.findViewById(R.id.tv_quantity);
            TextView price = view1.findViewById(R.id.tv_price);
            ImageView addQuantity = view1.findViewById(R.id.iv_add);
            ImageView deductQuantity = view1.findViewById(R.id.iv_deduct);

            // The cart row is matched on all three keys as strings, and only the first match is
            // used.
            List<CartOrderItem> priceList = CartOrderItem.find(CartOrderItem.class, "CATEGORY_ID = ? and MENU_ITEM_ID = ? and PRICE_INDEX = ?", String.valueOf(category.getId()), String.valueOf(item.getId()), String.valueOf(i));
            CartOrderItem cartOrderItem = null;
            if (priceList.size() > 0) {
                cartOrderItem = priceList.get(0);
            }

            if (cartOrderItem != null) {
                // Once an item is in the cart, the row shows the price saved at add time, which
                // was truncated to an int, rather than the current menu price.
                setPriceText(price, Double.valueOf(cartOrderItem.getPrice()));
                setQuantityText(quantityText, cartOrderItem.getQuantity());
                // getCountsType is used as an index into the menu_item_type string array, so it
                // must fall inside that array.
                setTypeText(sizeType, getResources().getStringArray(R.array.menu_item_type)[item.getCountsType()]);
                setSizeText(size, (int) menuItemPrices.get(i).getSize());
            } else {
                setPriceText(price, Double.valueOf(menuItemPrices.get(i).getPrice()));
                setQuantityText(quantityText, 0);
                setTypeText(sizeType, getResources().getStringArray(R.array.menu_item_type)[item.getCountsType()]);
                setSizeText(size, (int) menuItemPrices.get(i).getSize());
            }

            places.addView(view1);

            // Dividers go only between rows; with three prices, one follows row 0 and one follows
            // row 1, and none follows row 2.
            if (menuItemPrices.size() - 1 != i) {
                View view = new View(getContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                view.setLayoutParams(params);
                view.setBackgroundColor(getResources().getColor(R.color.divider_gray));
                places.addView(view);
            }

            // The lambdas need an effectively final copy of the loop index to know which price
            // option they act on.
            int finalI = i;
            //Increase quantity
            addQuantity.setOnClickListener(view -> {
                CartOrderItem orderItem = addToCart(category, item, finalI);
                quantityText.setText(String.valueOf(orderItem.getQuantity()));
                updateCartTotal();
            });


            //Decrease quantity; nothing is in the cart for this price when the result is null
            deductQuantity.setOnClickListener(view -> {
                CartOrderItem orderItem = removeFromCart(category, item, finalI);
                quantityText.setText(String.valueOf(orderItem != null ? orderItem.getQuantity() : 0));
                updateCartTotal();
            });
        }
        bottomSheet.show();
    }

    /**
     * Adds one unit of the chosen price option. A missing row is created with quantity 1, and it
     * stores the price cast to int (12.5 becomes 12), the size, the title and the "400s" photo
     * entry. An existing row has its quantity raised by one. The saved row is returned so the
     * caller can show its quantity.
     */
    final CartOrderItem addToCart (Category category, CategoryMenuItem item, int priceIndex) {

        List<CartOrderItem> priceList = CartOrderItem.find(CartOrderItem.class, "CATEGORY_ID = ? and MENU_ITEM_ID = ? and PRICE_INDEX = ?", String.valueOf(category.getId()), String.valueOf(item.getId()), String.valueOf(priceIndex));
        CartOrderItem cartOrderItem = null;
        if (priceList.size() > 0) {
            cartOrderItem = priceList.get(0);
        }
        if (cartOrderItem == null) {
            cartOrderItem = new CartOrderItem();
            cartOrderItem.setCategoryId(category.getId());
            cartOrderItem.setMenuItemId(item.getId());
            cartOrderItem.setPrice((int) item.getMenuItemPrices().get(priceIndex).getPrice());
            cartOrderItem.setQuantity(1);
            cartOrderItem.setPriceIndex(priceIndex);
            cartOrderItem.setMenuItemTitle(item.getTitle());
            cartOrderItem.setMenuItemSizeType(item.getCountsType());
            cartOrderItem.setMenuItemSize((int) item.getMenuItemPrices().get(priceIndex).getSize());
            cartOrderItem.setPlaceImageURL(item.getPhoto().get("400s"));
        } else {
            cartOrderItem.setQuantity(cartOrderItem.getQuantity() + 1);
        }
        cartOrderItem.save();
        adapter.notifyDataSetChanged();

        return cartOrderItem;
    }

    /**
     * Removes one unit. A quantity above 1 is lowered and saved. A quantity of 1 is set to 0 and
     * the row is deleted, so the returned object then reads 0. Null is returned, with no adapter
     * refresh, when no row exists.
     */
    final CartOrderItem removeFromCart (Category category, CategoryMenuItem item, int priceIndex) {

        List<CartOrderItem> priceList = CartOrderItem.find(CartOrderItem.class, "CATEGORY_ID = ? and MENU_ITEM_ID = ? and PRICE_INDEX = ?", String.valueOf(category.getId()), String.valueOf(item.getId()), String.valueOf(priceIndex));
        CartOrderItem cartOrderItem = null;
        if (priceList.size() > 0) {
            cartOrderItem = priceList.get(0);
        }
        if (cartOrderItem != null) {
            if (cartOrderItem.getQuantity() > 1) {
                cartOrderItem.setQuantity(cartOrderItem.getQuantity() - 1);
                cartOrderItem.save();
            } else {
                cartOrderItem.setQuantity(0);
                cartOrderItem.delete();
            }

            adapter.notifyDataSetChanged();
        }
        return cartOrderItem;
    }

    /**
     * Sums price times quantity over every stored cart row, from all categories. For example, rows
     * of 12×2 and 5×1 give 29, shown through total_amount as a float. A total of 0 hides the cart
     * bar.
     */
    final void updateCartTotal() {
        long total = 0;

        List<CartOrderItem> orders = CartOrderItem.listAll(CartOrderItem.class);
        for (CartOrderItem order : orders) {
            total += order.getPrice() * order.getQuantity();
        }
        if (total > 0) {
            cartLayout.setVisibility(View.VISIBLE);
            totalPriceText.setText(getResources().getString(R.string.total_amount, (float)total));
        } else {
            cartLayout.setVisibility(View.GONE);
        }
    }

    private void setQuantityText(TextView textView, int quantity) {
        textView.setText(String.valueOf(quantity));
    }

    private void setSizeText(TextView textView, int size) {
        textView.setText(String.valueOf(size));
    }

    private void setPriceText(TextView textView, Double minmumPrice) {
        textView.setText(getContext().getString(R.string.price_format, minmumPrice));
    }

    private void setTypeText(TextView textView, String type) {
        // A null type is shown as empty text.
        if (type == null) type = "";
        textView.setText(type);
    }
}
