/*
 * Shows one kind of order, pending, accepted or denied, picked by the OrdersType stored in the
 * fragment arguments. Each page is fetched by skip offset from the endpoint name for that type.
 * OrdersScrollListener shares page, loading and moreLoadingLayout to request further pages. When
 * offline, no request is made and the no-internet card is shown. Any activity result clears the
 * list and loads again from the first page.
 */
package app.business.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.api.ApiRequests;
import app.api.client.NetworkUtils;
import app.ui.adapter.OrderAdapter;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Order;
import com.garvazo.android.business.model.OrdersType;
import com.garvazo.android.business.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OrdersFragment extends BaseFragment {

    private OrdersType ordersType;
    private CardView noInternetCard;
    private RecyclerView recyclerView;
    private List<Order> orders;
    private OrderAdapter adapter;
    /**
     * Shared with OrdersScrollListener: loading blocks a second request while one is pending, and
     * page counts the pages requested so far.
     */
    boolean loading = false;
    int page = 1;
    LinearLayout moreLoadingLayout;
    private LinearLayout noFeedLayout;

    /**
     * The type goes in the arguments, which the system keeps when it recreates the fragment, so
     * the fragment has to be created through newInstance.
     */
    public static Fragment newInstance(OrdersType ordersType) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putSerializable("orders_type", ordersType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_last_orders, container, false);
        // The arguments exist only when the fragment was made through newInstance; otherwise
        // getArguments returns null here.
        ordersType = (OrdersType) getArguments().getSerializable("orders_type");

        initViews(view);
        addScrollListener();
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // orders survives view recreation, so a fetch happens only when nothing has been
            // loaded yet.
            if (orders.size() == 0) {
                loadOrders(0);
            }
        } else {
            noInternetCard.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.orders_recycler_view);
        noInternetCard = view.findViewById(R.id.no_internet_card);

        // The list is kept, but a new adapter is built each time so that it binds to the new
        // RecyclerView.
        if (orders == null)
            orders = new ArrayList<>();
        adapter = new OrderAdapter(getContext(), orders);
        moreLoadingLayout = view.findViewById(R.id.moreLoading);
        noFeedLayout = view.findViewById(R.id.noFeed_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The no-feed view is shown only when the whole list is still empty after appending, not
     * whenever one page comes back empty. A null reply changes nothing but still resets loading.
     */
    final void loadOrders(final int skip) {
        String endpoint = getOrdersEndpoint();

        ApiRequests.getOrders(getContext(), skip, endpoint, body -> {
            moreLoadingLayout.setVisibility(View.GONE);
            loading = false;
            if (body != null) {
                orders.addAll(body);
                adapter.notifyDataSetChanged();
                if (orders.size() == 0) {
                    noFeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //get orders endpoint
    private String getOrdersEndpoint() {
        // Any type other than the three listed yields an empty endpoint name.
        if (ordersType.equals(OrdersType.LAST))
            return "admin.getPendingOrders";
        else if (ordersType.equals(OrdersType.ACCEPTED))
            return "admin.getAcceptedOrders";
        else if (ordersType.equals(OrdersType.DISMISSED))
            return "admin.getDeniedOrders";
        else return "";
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new OrdersScrollListener(this));
    }

    /**
     * Runs for any request or result code. page goes back to 1 so that the scroll listener's
     * threshold starts again from the first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ff", "onActivityResult: " + ordersType);
        orders.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadOrders(0);
    }
}
