/*
 * Shows the locally stored cart and turns it into a saved local order. onCreateView loads every
 * CartOrderItem row into a list that the adapter shares. It then routes the adapter's item events
 * through CartItemCallback to the quantity and remove methods, each of which updates the database
 * row, the list and the total. Submitting opens a payment sheet whose confirm button copies the
 * cart into a LocalOrder with LocalOrderItem rows and empties the cart. Whenever the total is not
 * positive, the fragment navigates back, and that includes opening it with an empty cart.
 */
package app.business.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CartAdapter;
import com.orm.SugarRecord;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kyfe.business.R;
import com.garvazo.android.business.model.CartOrderItem;
import com.garvazo.android.business.model.LocalOrder;
import com.garvazo.android.business.model.LocalOrderItem;
import com.garvazo.android.business.view.activity.InPersonOrderActivity;
import com.garvazo.android.business.view.base.BaseFragment;
import com.garvazo.android.business.view.widget.CustomToast;

import io.ghyeok.stickyswitch.widget.StickySwitch;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment {

    BottomSheetDialog paymentSheet;
    private CartAdapter cartAdapter;
    /**
     * Behavior of the layout's bottom sheet; showPaymentSheet collapses it when it is expanded
     * before opening the payment dialog.
     */
    BottomSheetBehavior bottomSheetBehavior;
    private LinearLayout submitButton;
    private List<CartOrderItem> items;
    private TextView totalText;

    /**
     * Rereads the row by id and does nothing if the row is gone. The new quantity comes from the
     * list copy, e.g. 2 becomes 3, and the saved row replaces that copy at the same index in the
     * list.
     */
    final void increaseQuantity(CartOrderItem cartItem) {

        CartOrderItem item = SugarRecord.findById(CartOrderItem.class, cartItem.getId());

        if (item != null) {
            item.setQuantity(cartItem.getQuantity() + 1);
            item.save();
            items.set(items.indexOf(cartItem), item);
            cartAdapter.notifyDataSetChanged();
            updateTotal();
        }
    }

    private void submitOrder(StickySwitch paymentType, String orderDescription) {

        // The left position maps to pay type 2 and the other position to 1.
        int payType = paymentType.getDirection() == StickySwitch.Direction.LEFT ? 2 : 1;

        LocalOrder localOrder = new LocalOrder(0, payType, orderDescription);
        // The order row is saved before the item rows are built, and each item row reads its local
        // order id.
        localOrder.save();

        List<LocalOrderItem> localOrderItems = new ArrayList<>();

        for (CartOrderItem item : items) {

            LocalOrderItem orderItem = new LocalOrderItem(
                    localOrder.getLocalOrderId(),
                    item.getCategoryId(),
                    item.getMenuItemId(),
                    item.getMenuItemTitle(),
                    item.getPlaceImageURL(),
                    item.getMenuItemSize(),
                    item.getMenuItemSizeType(),
                    item.getQuantity(),
                    item.getPrice(),
                    item.getPriceIndex());

            localOrderItems.add(orderItem);
        }

        // Item rows are written in one transaction, and only after that are all cart rows deleted
        // and the list cleared.
        SugarRecord.saveInTx(localOrderItems);
        SugarRecord.deleteAll(CartOrderItem.class);
        items.clear();
        cartAdapter.notifyDataSetChanged();
        CustomToast.showToast(getActivity(), getResources().getString(R.string.order_done));
        getActivity().onBackPressed();
    }

    private void initViews(View view) {

        bottomSheetBehavior = BottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        totalText = view.findViewById(R.id.total_tv);
        submitButton = view.findViewById(R.id.submit_btn);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cartAdapter);
    }

    final void decreaseQuantity(CartOrderItem cartItem) {

        CartOrderItem item = SugarRecord.findById(CartOrderItem.class, cartItem.getId());

        if (item != null) {
            // Above one, the quantity drops by one, e.g. 3 to 2. At one, the row is deleted and
            // the entry leaves the list, so the item disappears instead of reaching zero.
            if (cartItem.getQuantity() > 1) {
                item.setQuantity(cartItem.getQuantity() - 1);
                item.save();
                items.set(items.indexOf(cartItem), item);

            } else {
                item.delete();
                items.remove(cartItem);
            }

            cartAdapter.notifyDataSetChanged();
            updateTotal();
        }
    }

    private void updateTotal() {

        long total = 0;
        // Sums price times quantity into a long, e.g. two items at 15000 and one at 5000 give
        // 35000, then passes it as a float to the formatted string.
        for (CartOrderItem item : items) total += (item.getPrice() * item.getQuantity());

        if (total > 0) {
            totalText.setText(getResources().getString(R.string.total_amount, (float) total));

        } else {
            // A total of zero or less, as with an empty cart, closes the screen.
            getActivity().onBackPressed();
        }
    }

    final void removeItem(CartOrderItem cartItem) {
        // Deletes the given object directly, without the reload by id that the quantity methods
        // do.
        cartItem.delete();
        items.remove(cartItem);
        cartAdapter.notifyDataSetChanged();
        updateTotal();
    }

    private void setupListeners() {
        cartAdapter.setCartItemListener(new CartItemCallback(this));
        submitButton.setOnClickListener(v -> showPaymentSheet());
    }

    private void showPaymentSheet() {

        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        View view = getLayoutInflater().inflate(R.layout.payment_sheet_list, null);

        StickySwitch paymentType = view.findViewById(R.id.sticky_switch);
        final EditText description = view.findViewById(R.id.order_description);
        final Button confirmPayment = view.findViewById(R.id.btn_payment);

        confirmPayment.setOnClickListener(v -> {
            // The sheet is dismissed before the order is saved; its dismiss listener then clears
            // the paymentSheet field.
            paymentSheet.dismiss();
            submitOrder(paymentType, description.getText().toString());
        });

        paymentSheet = new BottomSheetDialog(getContext());
        paymentSheet.setContentView(view);

        if (Build.VERSION.SDK_INT >= 21) {
            paymentSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        paymentSheet.show();
        paymentSheet.setOnDismissListener(dialog -> paymentSheet = null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart_list, container, false);
        // The list and adapter must exist before initViews attaches the adapter and setupListeners
        // registers the callback on it.
        items = SugarRecord.listAll(CartOrderItem.class);
        cartAdapter = new CartAdapter(getContext(), items);
        initViews(view);
        setupListeners();
        updateTotal();

        ((InPersonOrderActivity) getActivity()).setPageTitle(getResources().getString(R.string.in_person_order_registration));

        return view;
    }
}
