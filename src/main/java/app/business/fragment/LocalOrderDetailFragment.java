/*
 * Shows one stored local order as an editable item list with a running total, plus a bottom-sheet
 * dialog for the order's description and payment method. onCreateView loads the order, shares its
 * item list with the adapter, binds views, wires listeners and computes the first total. Quantity
 * and removal callbacks change an item, persist it, mark the order unsynced through saveOrder,
 * then refresh the adapter and total in that order. When the total reaches zero, updateTotal
 * leaves the screen.
 */
package app.business.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;
import app.ui.adapter.LocalOrderDetailAdapter;
import com.orm.SugarRecord;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyfe.business.R;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.LocalOrderItem;
import com.garvazo.android.business.view.base.BaseFragment;

import java.util.List;

public class LocalOrderDetailFragment extends BaseFragment {

    /**
     * The same list instance handed to the adapter, so changing it here and calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<LocalOrderItem> items;

    private LocalOrderDetailAdapter adapter;

    private LinearLayout descriptionButton;

    /**
     * Non-null only while the description dialog is showing; the dismiss listener resets it to
     * null.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * Controls the bottom sheet in the fragment's own layout, which is collapsed before the
     * description dialog opens.
     */
    BottomSheetBehavior bottomSheetBehavior;

    private TextView totalText;

    private LocalOrder order;

    /**
     * The item is saved before the order is marked unsynced, so the stored row already holds the
     * new quantity.
     */
    final void increaseQuantity(LocalOrderItem item) {
        item.setQuantity(item.getQuantity() + 1);
        item.save();
        saveOrder();
        items.set(items.indexOf(item), item);
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    final void decreaseQuantity(LocalOrderItem item) {
        // At quantity 1 a decrement deletes the item and drops it from the list instead of storing
        // quantity 0.
        if (item.getQuantity() == 1) {
            item.delete();
            saveOrder();
            items.remove(items.indexOf(item));
        } else {
            item.setQuantity(item.getQuantity() - 1);
            item.save();
            saveOrder();
            items.set(items.indexOf(item), item);
        }
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * Sums price times quantity over every remaining item; for example 5000×2 plus 3000×1 gives
     * 13000, shown through the total_amount format string as a float.
     */
    private void updateTotal() {
        long total = 0;
        for (LocalOrderItem item : items) {
            total += item.getPrice() * item.getQuantity();
        }
        // An empty list, or one whose prices sum to zero, closes the screen through onBackPressed,
        // so removing the last item returns to the previous screen.
        if (total > 0) {
            totalText.setText(getResources().getString(R.string.total_amount, (float)total));
        }else {
            getActivity().onBackPressed();
        }

    }

    private void bindViews(View view) {
        bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        totalText = view.findViewById(R.id.total_tv);
        descriptionButton = view.findViewById(R.id.edit_description_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Deletes the item whatever its quantity, unlike decreaseQuantity, which only deletes at
     * quantity 1.
     */
    void removeItem(LocalOrderItem item) {
        item.delete();
        saveOrder();
        items.remove(items.indexOf(item));
        adapter.notifyDataSetChanged();
        updateTotal();
    }

    /**
     * Only an order that already has a database id is marked unsynced (0) and saved;
     * LocalOrdersFragment shows only stored orders while any order is unsynced.
     */
    private void saveOrder() {
        if(order.getId() != null){
            order.setSynced(0);
            order.save();
        }
    }

    private void setupListeners() {
        adapter.setListener(new OrderItemClickListener(this));
        descriptionButton.setOnClickListener(view -> showDescriptionSheet());
    }

    /**
     * Builds a fresh dialog on each call, so a new description or payment method is read every
     * time it opens.
     */
    private void showDescriptionSheet() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.local_order_view_descripton_sheet, null);
        TextView descriptionText, payTypeText;
        descriptionText = view.findViewById(R.id.order_description);
        payTypeText = view.findViewById(R.id.pay_type_txt);
        if (order.getDescription() != null && !order.getDescription().isEmpty()) {
            descriptionText.setText(order.getDescription());
        }
        String cashPay = getResources().getString(R.string.payment_in_cash);
        String posPay = getResources().getString(R.string.pay_via_gpos);

        // Payment method 1 shows the cash label; any other value shows the POS label.
        payTypeText.setText(order.getPaymentMethod() == 1 ? cashPay : posPay);
        // The listener reads the field when clicked, so it dismisses whichever dialog is assigned
        // on the next line.
        view.findViewById(R.id.bt_close).setOnClickListener(view12 -> bottomSheetDialog.dismiss());
        bottomSheetDialog = new BottomSheetDialog(getContext());
        bottomSheetDialog.setContentView(view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup container = bottomSheetDialog.findViewById(android.R.id.content);
        // Applies the bundled font to the dialog's root view, which is the first child of the
        // content container.
        CommonHelper.applyFontFromAssets((ViewGroup) container.getChildAt(0), getContext(), "fonts/iran_sans_mobile.ttf");
        bottomSheetDialog.show();
        bottomSheetDialog.setOnDismissListener(dialog -> bottomSheetDialog = null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_order_detail, container, false);
        // The argument may be an order without a database id; it is then replaced by the first
        // stored order with the same LOCAL_ORDER_ID, so at least one such row must exist.
        order = (LocalOrder) getArguments().getSerializable("local_order");
        if(order.getId() == null) {
            order = SugarRecord.find(LocalOrder.class, "LOCAL_ORDER_ID = ?", order.getLocalOrderId()).get(0);
        }
        // The order must be resolved before this point, because the adapter and every later edit
        // work on this list.
        items = order.getLocalOrderItems();
        adapter = new LocalOrderDetailAdapter(getContext(), items);
        bindViews(view);
        setupListeners();
        updateTotal();
        return view;
    }
}
