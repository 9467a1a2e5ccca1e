/*
 * Shows one row per Accounting record in a RecyclerView. onCreateViewHolder inflates a row and
 * applies the regular typeface to it. AccountingViewHolder looks up the row's five TextViews once.
 * onBindViewHolder then fills them with the record at the given position, using string resources
 * to format the order id, amount, commission and place fee.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Accounting;

import java.util.List;

public class AccountingAdapter extends RecyclerView.Adapter<AccountingAdapter.AccountingViewHolder> {

    /**
     * Held by reference and not copied, so the caller's later changes show only after the caller
     * notifies the adapter.
     */
    private List<Accounting> accounts;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Loaded once in the constructor and applied to every row inflated later, so rows do not
     * reload it.
     */
    private Typeface typeface;

    public AccountingAdapter(Context context, List<Accounting> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    @Override
    public void onBindViewHolder(AccountingViewHolder holder, int position) {

        Accounting accounting = accounts.get(position);
        // The order id is passed as a format argument to the R.string.order resource, not set as
        // raw text.
        holder.orderIdText.setText(context.getResources().getString(R.string.order, accounting.getOrderid()));
        holder.dateText.setText(accounting.getPersianDate());
        holder.priceText.setText(context.getResources().getString(R.string.customer_pay, accounting.getAmount()));
        // The commission is joined with "%" before formatting, so a commission of 12 reaches the
        // resource as the text "12%".
        holder.commissionText.setText(context.getResources().getString(R.string.place_commission, accounting.getCommission()+"%"));
        // String.valueOf turns the fee into text first, so the resource always receives a string
        // argument.
        holder.placeFeeText.setText(context.getResources().getString(R.string.place_fee, String.valueOf(accounting.getPlace_fee())));
    }

    @Override
    public AccountingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only to supply layout params.
        View view = inflater.inflate(R.layout.accounting_list_item, parent, false);

        // The cast requires the layout's root to be a ViewGroup; any other root type throws
        // ClassCastException.
        CommonHelper.applyTypeface((ViewGroup) view, typeface);

        return new AccountingViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter.
     */
    class AccountingViewHolder extends RecyclerView.ViewHolder {

        private TextView orderIdText;
        private TextView dateText;
        private TextView priceText;
        private TextView commissionText;
        private TextView placeFeeText;

        AccountingViewHolder(View view) {
            super(view);

            orderIdText = view.findViewById(R.id.orderId_txt);
            dateText = view.findViewById(R.id.date_txt);
            priceText = view.findViewById(R.id.price_txt);
            commissionText = view.findViewById(R.id.commission_txt);
            placeFeeText = view.findViewById(R.id.place_fee);
        }
    }
}
