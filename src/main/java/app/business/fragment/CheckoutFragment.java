/*
 * Lists withdrawal requests and opens a dialog for sending a new one. On creation initViews wires
 * an empty list to the adapter, and loadCheckouts fills it from the API. showRequestDialog takes a
 * pay type and a bank account from two spinners and passes them to sendRequest. Bank accounts are
 * kept in the accounts list once loaded, so later dialogs reuse them. The account spinner, its
 * progress bar, the save button and the save progress bar are fields that each dialog reassigns,
 * and loadAccounts, populateSpinner and sendRequest act on whichever dialog set them last.
 */
package app.business.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.ui.adapter.CheckoutAdapter;
import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Account;
import com.garvazo.android.business.model.Checkout;
import com.garvazo.android.business.view.base.BaseFragment;
import com.garvazo.android.business.view.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class CheckoutFragment extends BaseFragment {

    private List<Checkout> checkouts;
    private List<Account> accounts;
    private CheckoutAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noFeedLayout;
    private ProgressBar saveProgress;
    private Button saveButton;
    private ProgressBar listProgress;
    /**
     * These two are set only by showRequestDialog, so loadAccounts and populateSpinner may only
     * run after it has.
     */
    private ProgressBar accountProgress;
    private AppCompatSpinner accountSpinner;

    private void sendRequest(Dialog dialog, int payType, int accountId) {
        // The callback restores the button on any result; on failure the dialog stays open for
        // another try.
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(saveProgress);

        // The success toast appears only when the request succeeds while the screen is still
        // shown.
        ApiRequests.addWithdrawal(getContext(), payType, accountId, success -> {
            ViewAnimations.fadeIn(saveButton);
            ViewAnimations.fadeOut(saveProgress);
            if (success && isAdded()) {
                dialog.dismiss();
                CustomToast.showToast(getActivity(), getResources().getString(R.string.checkout_request_success));
            }
        });
    }

    private void initViews(View view) {

        checkouts = new ArrayList<>();
        accounts = new ArrayList<>();
        adapter = new CheckoutAdapter(getContext(), checkouts);

        recyclerView = view.findViewById(R.id.checkout_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // No feed ui
        noFeedLayout = view.findViewById(R.id.noFeed_layout);

        // progressbar
        listProgress = view.findViewById(R.id.content_progressbar);
    }

    private void loadAccounts() {

        // The progress bar is hidden only when a list arrives; a null result leaves it showing and
        // the spinner empty.
        accountProgress.setVisibility(View.VISIBLE);

        ApiRequests.getBanks(getContext(), accountsList -> {
            if (accountsList != null) {
                accountProgress.setVisibility(View.GONE);
                accounts.addAll(accountsList);
                populateSpinner();
            }
        });
    }

    private void loadCheckouts() {

        // Progress is hidden on every callback; a null result adds nothing, and an empty one shows
        // the empty-state layout.
        ApiRequests.getWithdrawals(getContext(), items -> {

            listProgress.setVisibility(View.GONE);

            if (items != null) {
                checkouts.addAll(items);
                adapter.notifyDataSetChanged();

                if (items.size() == 0) {
                    noFeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void populateSpinner() {
        // Each call builds a new adapter over the shared accounts list and selects the first
        // entry, so reopening the dialog starts at the first account.
        ArrayAdapter<Account> adapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, accounts);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);
        accountSpinner.setSelection(0);
        adapter.notifyDataSetChanged();
    }

    public void showRequestDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_checkout_request_dialog);
        dialog.setCancelable(true);

        // Set dialog width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        AppCompatSpinner payTypeSpinner = dialog.findViewById(R.id.spn_pay_type);
        accountSpinner = dialog.findViewById(R.id.spn_accounts);
        accountProgress = dialog.findViewById(R.id.account_sp_progressbar);
        saveButton = dialog.findViewById(R.id.bt_save);
        saveProgress = dialog.findViewById(R.id.progress_save);
        View closeButton = dialog.findViewById(R.id.bt_close);

        closeButton.setOnClickListener(v -> dialog.dismiss());

        saveButton.setOnClickListener(v -> {
            Account account = (Account) accountSpinner.getSelectedItem();
            // Nothing to send while no account is selected
            if (account == null) {
                return;
            }
            // The pay type is the spinner position plus one, e.g. the first entry sends 1 and the
            // second sends 2.
            sendRequest(dialog, payTypeSpinner.getSelectedItemPosition() + 1, account.getId());
        });

        dialog.show();
        // Width and height are applied after show(), starting from the window's own attributes
        // copied above.
        dialog.getWindow().setAttributes(layoutParams);
        ViewGroup container = dialog.findViewById(android.R.id.content);
        String font = "fonts/iran_sans_mobile.ttf";
        CommonHelper.applyFontFromAssets(container, getContext(), font);

        // Accounts are fetched only while the cached list is empty; otherwise the spinner is
        // filled at once.
        if (accounts.size() == 0) {
            loadAccounts();
        } else {
            populateSpinner();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkout, container, false);
        // initViews must run first, because the callback of loadCheckouts uses its list, adapter
        // and views.
        initViews(view);
        loadCheckouts();
        return view;
    }
}
