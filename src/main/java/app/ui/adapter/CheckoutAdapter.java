/*
 * Shows a list of Checkout records as expandable rows. onBindViewHolder writes the transaction id,
 * request date, status title and amount, plus the optional transaction date, method title and
 * destination, then colours the status label by its status code. The chevron and hide buttons both
 * call toggleSection, which uses the chevron's rotation to choose between expanding and collapsing
 * the detail layout.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Checkout;

import java.util.List;

public class CheckoutAdapter extends RecyclerView.Adapter<CheckoutAdapter.CheckoutViewHolder> {

    private Context context;
    private List<Checkout> checkouts;
    private Typeface typeface;
    private LayoutInflater inflater;

    /**
     * The inflater and typeface are created once and shared by every row.
     */
    public CheckoutAdapter(Context context, List<Checkout> payments) {
        this.context = context;
        this.checkouts = payments;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    @Override
    public CheckoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.checkout_list_item_layout, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view, typeface);
        CheckoutViewHolder holder = new CheckoutViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CheckoutViewHolder holder, int position) {

        Checkout checkout = checkouts.get(position);

        holder.transactionIdView.setText(checkout.getTransaction_id());
        holder.requestDateView.setText(checkout.getPersianRequestDate());
        holder.statusView.setText(checkout.getStatusTitle(context));
        // The amount is shown in its plain String.valueOf form, with no grouping or currency
        // formatting.
        holder.paidAmountView.setText(String.valueOf(checkout.getAmount()));

        // Optional fields are set only when present and cleared otherwise, so a recycled row
        // keeps none of the earlier checkout's text in these views.
        if(checkout.getTransaction_date() != null)
            holder.transactionDateView.setText(checkout.getPersianTransactionDate());
        else
            holder.transactionDateView.setText("");

        // A method value of 0 or less clears the type field.
        if(checkout.getMethod() > 0)
            holder.transactionTypeView.setText(checkout.getMethodTitle());
        else
            holder.transactionTypeView.setText("");

        if(checkout.getDestination() != null)
            holder.destinationView.setText(checkout.getDestination());
        else
            holder.destinationView.setText("");

        // Statuses 1, 2 and 3 each select a background drawable for the status label. Any other
        // value leaves the label's current background untouched.
        switch (checkout.getStatus()){

            case 1:
                holder.statusView.setBackgroundResource(R.drawable.accept_button_bg);
                break;

            case 2:
                holder.statusView.setBackgroundResource(R.drawable.call_button_bg);
                break;

            case 3:
                holder.statusView.setBackgroundResource(R.drawable.dismiss_button_bg);
                break;
        }

        // Both buttons toggle the same section with the chevron as state. The hide button
        // therefore closes an open section, but it would also open a closed one.
        holder.toggleButton.setOnClickListener(v -> toggleSection(holder.toggleButton, holder.expandLayout));
        holder.hideButton.setOnClickListener(view -> toggleSection(holder.toggleButton, holder.expandLayout));
    }

    // Animation Rotate of chevron icon on click...
    public boolean toggleRotation(View v) {
        // Rotation 0 means closed, so the chevron animates to 180 in 200 ms and the method returns
        // true. Any other angle, for example 180 or a mid-animation 90, animates to 0 and returns
        // false.
        if (v.getRotation() == 0) {
            v.animate().setDuration(200).rotation(180);
            return true;
        } else {
            v.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    private void toggleSection(View view, View layout) {
        boolean show = toggleRotation(view);
        if (show) {
            // Expanding hands ViewAnimations a CheckoutToggleCallback to run when the animation
            // ends; collapsing takes no callback.
            ViewAnimations.expandWithCallback(layout, new CheckoutToggleCallback(this));
        } else {
            ViewAnimations.collapse(layout);
        }
    }

    @Override
    public int getItemCount() {
        return checkouts.size();
    }

    class CheckoutViewHolder extends RecyclerView.ViewHolder{

        private ImageButton toggleButton;
        private Button hideButton;
        private View expandLayout;
        private TextView transactionTypeView;
        private TextView transactionIdView;
        private TextView requestDateView;
        private TextView transactionDateView;
        private TextView paidAmountView;
        private TextView destinationView;
        private TextView statusView;

        public CheckoutViewHolder(View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.bt_toggle);
            hideButton = itemView.findViewById(R.id.bt_hide);
            expandLayout = itemView.findViewById(R.id.lyt_expand);
            // Rows are created collapsed. After that, the open state lives in this layout's
            // visibility and the chevron's rotation.
            expandLayout.setVisibility(View.GONE);
            transactionTypeView = itemView.findViewById(R.id.transaction_type);
            transactionIdView = itemView.findViewById(R.id.transaction_id);
            requestDateView = itemView.findViewById(R.id.request_date);
            transactionDateView = itemView.findViewById(R.id.transaction_date);
            paidAmountView = itemView.findViewById(R.id.paid_amount);
            destinationView = itemView.findViewById(R.id.destination);
            statusView = itemView.findViewById(R.id.status);
        }
    }
}
