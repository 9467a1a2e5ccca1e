/*
 * Lists stored orders, either fetched page by page from the server or read straight from the local
 * database. When no stored order is unsynced and the network is up, loadData requests page 1 and
 * LocalOrdersScrollListener requests later pages, while parseAndSaveOrders stores orders and their
 * items not yet stored and appends every received order to the shared list. Otherwise only the
 * database is read, newest id first. The page and loading fields are shared with the scroll
 * listener; returning from another activity clears the list and starts again.
 */
package app.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.api.ApiRequests;
import app.api.JsonResponseParser;
import app.api.client.NetworkUtils;
import app.ui.util.LocaleHelper;
import app.ui.adapter.LocalOrderAdapter;
import com.orm.SugarRecord;
import com.orm.query.Select;

import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.LocalOrderItem;
import com.garvazo.android.business.view.activity.OrdersActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalOrdersFragment extends Fragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LocalOrderAdapter adapter;
    /**
     * Backing list of the adapter; both are created in setupAdapter, which must run before any
     * load.
     */
    List<LocalOrder> orders;
    LinearLayout loadMoreView;
    /**
     * Last page requested; the scroll listener increments it before asking for the next page.
     */
    int page = 1;
    /**
     * Set by the scroll listener when a page request starts and cleared in the response callback,
     * so one page is requested at a time.
     */
    boolean loading = false;

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
        loadMoreView = view.findViewById(R.id.moreLoading);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Turns the order_details array into LocalOrderItem rows and stores them together in one
     * transaction; any JSON or arithmetic error is caught, and then none of this order's items are
     * stored.
     */
    private void saveOrderItems(JSONArray details, String orderId) {
        try {
            List<LocalOrderItem> items = new ArrayList<>();
            for (int i=0; i<details.length(); i++) {
                JSONObject item = details.getJSONObject(i);
                JSONObject itemDetails = item.getJSONObject("item_details");
                // The count type comes from the first entry of the item's type array.
                JSONObject sizeType = itemDetails.getJSONArray("type").getJSONObject(0);
                int quantity = item.getInt("qty");
                int menuItemId = item.getInt("itemid");
                int menuItemSize = item.getInt("size");
                int price = item.getInt("price");
                String itemTitle = itemDetails.getString("name");
                String imageUrl = itemDetails.getJSONObject("photo").getString("400s");
                int countType = JsonResponseParser.parseCountsType(sizeType);
                LocalOrderItem localItem = new LocalOrderItem();
                localItem.setOrderId(orderId);
                localItem.setQuantity(quantity);
                localItem.setMenuItemId(menuItemId);
                localItem.setMenuItemSize(menuItemSize);
                // The server price is a line total, so the unit price is price divided by quantity
                // with integer division: 30000 for qty 3 gives 10000.
                localItem.setPrice(price / quantity);
                localItem.setMenuItemTitle(itemTitle);
                localItem.setPlaceImageURL(imageUrl);
                localItem.setMenuItemSizeType(countType);
                items.add(localItem);
            }
            SugarRecord.saveInTx(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses timestamps like "2020-01-05 14:30:00" in the saved app language and returns -1 on a
     * parse failure, which the caller checks for.
     */
    private long parseTime(String dateString) {
        Locale locale = new Locale(LocaleHelper.getSavedLanguage(getContext()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        try {
            return format.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * The callback hides both progress views and clears the loading flag even when the response is
     * null, so a failed page can be requested again.
     */
    void loadOrders(int page) {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.getOfflineOrders(getContext(), page, response -> {
            progressBar.setVisibility(View.GONE);
            loading = false;
            loadMoreView.setVisibility(View.GONE);
            if (response != null) {
                //save data
                parseAndSaveOrders(response);
            }
        });
    }

    private void loadData() {
        // Any stored order with SYNCED = 0 switches the screen to local-only mode, so unsynced
        // edits are shown without server data mixed in.
        if (allOrdersSynced() && NetworkUtils.isNetworkAvailable(getContext())) {
            loadOrders(page);
        } else {
            loadLocalOrders();
        }
    }

    private boolean orderExists(String id) {
        return SugarRecord.find(LocalOrder.class, "LOCAL_ORDER_ID = ?", id).size() > 0;
    }

    /**
     * Appends to the current list without clearing it; onActivityResult clears it first.
     */
    private void loadLocalOrders() {
        Select query = Select.from(LocalOrder.class);
        query.orderBy("id DESC");
        orders.addAll(query.list());
        adapter.notifyDataSetChanged();
    }

    /**
     * Expects a JSON object whose data array holds the orders. Orders already stored by
     * LOCAL_ORDER_ID are listed but not saved again, and their items are left untouched.
     */
    private void parseAndSaveOrders(String response) {
        try {
            List<LocalOrder> newRecords = new ArrayList<>();
            List<LocalOrder> oldRecords = new ArrayList<>();
            JSONArray array = new JSONObject(response).getJSONArray("data");
            for(int i=0; i<array.length(); i++) {
                JSONObject current = array.getJSONObject(i);
                String orderId = current.getString("orderid");
                String orderTime = current.getString("orderdate");
                int paymentMethod = current.getInt("payment_method");
                JSONArray orderDetails = current.getJSONArray("order_details");
                long time = parseTime(orderTime);
                LocalOrder record = new LocalOrder();
                record.setLocalOrderId(orderId);
                // Orders received from the server start as synced (1).
                record.setSynced(1);
                record.setPaymentMethod(paymentMethod);
                record.setDescription(current.getString("description"));
                // An unparsable date falls back to the no-argument setTime instead of storing -1.
                if (time != -1)
                    record.setTime(time);
                else
                    record.setTime();
                if(!orderExists(orderId)) {
                    newRecords.add(record);
                    // Items are stored as soon as the order is found to be new, before the order
                    // rows themselves are saved in the transaction below.
                    saveOrderItems(orderDetails, orderId);
                }else {
                    oldRecords.add(record);
                }
            }
            SugarRecord.saveInTx(newRecords);
            // New orders are placed before already-stored ones within each page, so display order
            // can differ from the server's order.
            orders.addAll(newRecords);
            orders.addAll(oldRecords);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) { e.printStackTrace(); }
    }

    private void setupAdapter() {
        orders = new ArrayList<>();
        adapter = new LocalOrderAdapter(getContext(), orders);
        recyclerView.setAdapter(adapter);
    }

    private boolean allOrdersSynced() {
        // True when no stored order has SYNCED equal to "0".
        return SugarRecord.find(LocalOrder.class, "SYNCED = ?", "0").size() <= 0;
    }

    private void setupListeners() {
        adapter.setListener(order ->
                ((OrdersActivity)getActivity()).openOrderOptions(order));
        // The scroll listener is added only in server mode; this condition is checked once, at
        // view creation.
        if(allOrdersSynced() && NetworkUtils.isNetworkAvailable(getContext())) {
            recyclerView.addOnScrollListener(new LocalOrdersScrollListener(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is cleared and paging reset to page 1 whatever the request or result codes are.
        orders.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_orders_list, container, false);
        bindViews(view);
        setupAdapter();
        setupListeners();
        loadData();
        return view;
    }
}
