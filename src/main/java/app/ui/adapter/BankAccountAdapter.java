/*
 * Lists bank Account records, and each row has a details section that can be opened and closed.
 * Both the arrow button and the hide button call toggleDetails. toggleDetails uses the arrow's
 * current rotation as the open or closed state: toggleArrow turns the arrow and reports the
 * direction. The details then either expand through ViewAnimations with a callback that holds this
 * adapter, or collapse. The other fields are set from the Account at bind time.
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
import com.garvazo.android.business.model.Account;

import java.util.List;

public class BankAccountAdapter extends RecyclerView.Adapter<BankAccountAdapter.BankAccountViewHolder> {

    private List<Account> accounts;
    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface;

    public BankAccountAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    class BankAccountViewHolder extends RecyclerView.ViewHolder {

        private ImageButton toggleButton;
        private Button hideButton;
        private View detailsLayout;
        TextView bankNameText;
        TextView ownerNameText;
        TextView accountNumberText;
        TextView cardNumberText;
        TextView shabaNumberText;

        public BankAccountViewHolder(View view) {
            super(view);
            toggleButton = view.findViewById(R.id.bt_toggle);
            hideButton = view.findViewById(R.id.bt_hide);
            detailsLayout = view.findViewById(R.id.lyt_expand);
            // Hidden only when a holder is created; onBindViewHolder does not reset visibility or
            // arrow rotation, so a recycled holder keeps the state it last had.
            detailsLayout.setVisibility(View.GONE);

            bankNameText = view.findViewById(R.id.bank_name);
            ownerNameText = view.findViewById(R.id.owner_name);
            accountNumberText = view.findViewById(R.id.account_number);
            cardNumberText = view.findViewById(R.id.card_number);
            shabaNumberText = view.findViewById(R.id.shaba_number);
        }
    }

    /**
     * The arrow decides the branch. Turning to 180 runs expandWithCallback, and turning back to
     * 0 runs collapse.
     */
    private void toggleDetails(View button, View details) {

        if (toggleArrow(button)) {
            ViewAnimations.expandWithCallback(details, new BankAccountExpandCallback(BankAccountAdapter.this));
        } else {
            ViewAnimations.collapse(details);
        }
    }

    @Override
    public void onBindViewHolder(final BankAccountViewHolder holder, int position) {

        // The listeners are set again on every bind and replace the ones from a holder's earlier
        // use, so each click works on this holder's own views.
        holder.toggleButton.setOnClickListener(v -> {
            toggleDetails(holder.toggleButton, holder.detailsLayout);
        });

        // The hide button takes the same toggle path, so it flips the state rather than always
        // closing; pressed while closed, it opens the details.
        holder.hideButton.setOnClickListener(v -> {
            toggleDetails(holder.toggleButton, holder.detailsLayout);
        });

        Account account = accounts.get(position);
        // Only the bank name goes through a format resource; the other four fields are shown as
        // returned.
        holder.bankNameText.setText(context.getResources().getString(R.string.bank_name, account.getBank_name()));
        holder.ownerNameText.setText(account.getOwner_name());
        holder.accountNumberText.setText(account.getAccount_number());
        holder.cardNumberText.setText(account.getCard_number());
        holder.shabaNumberText.setText(account.getShaba_number());

    }

    /**
     * The rotation is compared exactly to 0 before a 200 ms turn starts. At 0 the arrow turns to
     * 180 and the method returns true (expand); at 180 it turns back to 0 and returns false
     * (collapse). A second click mid-turn, for example at 90, counts as non-zero and takes the
     * collapse branch.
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
    public BankAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.bank_account_list_item_layout, parent, false);

        // Applies the typeface to the whole inflated row tree, which the cast requires to be a
        // ViewGroup.
        CommonHelper.applyTypeface((ViewGroup) view, typeface);

        return new BankAccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }
}
