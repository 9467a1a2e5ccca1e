/*
 * Lists the user's bank accounts and lets them add one through a dialog. On creation initViews
 * wires an empty list to the adapter, and loadAccounts fills it from the API. showAddAccountDialog
 * builds a dialog, checks its five fields and hands a new Account to saveAccount. saveAccount
 * posts it as request params and, once the server returns a positive id, appends it to the shared
 * list and closes the dialog. The save button and its progress bar are fields that each new dialog
 * overwrites, so saveAccount works on the widgets of the most recently opened dialog.
 */
package app.business.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.ui.animation.ViewAnimations;
import app.ui.adapter.BankAccountAdapter;
import app.ui.util.CommonHelper;

import com.loopj.android.http.RequestParams;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Account;
import com.garvazo.android.business.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BanksFragment extends BaseFragment {

    private List<Account> accounts;
    private BankAccountAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout noFeedLayout;
    private ProgressBar listProgress;
    /**
     * Both point into the add-account dialog, not the fragment layout, and stay null until
     * showAddAccountDialog has run once.
     */
    private ProgressBar saveProgress;
    private Button saveButton;

    private void initViews(View view) {

        accounts = new ArrayList<>();
        adapter = new BankAccountAdapter(getContext(), accounts);

        recyclerView = view.findViewById(R.id.banks_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // No feed ui
        noFeedLayout = view.findViewById(R.id.noFeed_layout);

        // progressbar
        listProgress = view.findViewById(R.id.content_progressbar);
    }

    /**
     * Maps the five Account fields to request params under fixed keys, e.g. the bank name goes
     * under bankname and the getShaba_number value under shaba_number.
     */
    private RequestParams toParams(Account item) {
        RequestParams params = new RequestParams();
        params.put("bankname", item.getBank_name());
        params.put("owner_name", item.getOwner_name());
        params.put("card_number", item.getCard_number());
        params.put("account_number", item.getAccount_number());
        params.put("shaba_number", item.getShaba_number());
        return params;
    }

    private void saveAccount(Dialog dialog, Account account) {

        // Swaps the save button for the progress bar while the request runs; the callback restores
        // the button whatever the result.
        ViewAnimations.fadeOut(saveButton);
        ViewAnimations.fadeIn(saveProgress);

        ApiRequests.addBank(getContext(), toParams(account), accountId -> {

            ViewAnimations.fadeOut(saveProgress);
            ViewAnimations.fadeIn(saveButton);

            // Only a positive id counts as success, and the id is set on the local object before
            // it joins the list. Any other value leaves the list unchanged and the dialog open
            // with its input intact.
            if (accountId > 0) {
                account.setId(accountId);
                accounts.add(account);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                // Hides the empty-state layout in case this is the first account added to an empty
                // list.
                noFeedLayout.setVisibility(View.GONE);
            }
        });
    }

    public void showAddAccountDialog() {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_bank_account_dialog);
        dialog.setCancelable(true);

        // Set dialog width
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only width and height change; the result
        // is applied after show() at the end of this method.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Stored in fields because saveAccount toggles them from its callback.
        saveButton = dialog.findViewById(R.id.bt_save);
        saveProgress = dialog.findViewById(R.id.progress_save);

        final EditText bankNameTxt = dialog.findViewById(R.id.bank_name_txt);
        final EditText ownerNameTxt = dialog.findViewById(R.id.owner_name_txt);
        final EditText accountNumberTxt = dialog.findViewById(R.id.account_number_txt);
        final EditText cardNumberTxt = dialog.findViewById(R.id.card_number_txt);
        final EditText shabaNumberTxt = dialog.findViewById(R.id.shaba_number_txt);

        View closeButton = dialog.findViewById(R.id.bt_close);

        closeButton.setOnClickListener(v -> dialog.dismiss());

        saveButton.setOnClickListener(v -> {

            String bankName = bankNameTxt.getText().toString();
            String ownerName = ownerNameTxt.getText().toString();
            String accountNumber = accountNumberTxt.getText().toString();
            String cardNumber = cardNumberTxt.getText().toString();
            String shaba = shabaNumberTxt.getText().toString();

            // Fields are checked top to bottom, and only the first empty one gets the error and
            // focus; later fields are not checked until it is filled.
            if (TextUtils.isEmpty(bankName)) {
                bankNameTxt.setError(getResources().getString(R.string.requirement));
                bankNameTxt.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(ownerName)) {
                ownerNameTxt.setError(getResources().getString(R.string.requirement));
                ownerNameTxt.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(accountNumber)) {
                accountNumberTxt.setError(getResources().getString(R.string.requirement));
                accountNumberTxt.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(cardNumber)) {
                cardNumberTxt.setError(getResources().getString(R.string.requirement));
                cardNumberTxt.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(shaba)) {
                shabaNumberTxt.setError(getResources().getString(R.string.requirement));
                shabaNumberTxt.requestFocus();
                return;
            }

            // The id is left unset here; saveAccount fills it from the server's reply.
            Account account = new Account();
            account.setBank_name(bankName);
            account.setOwner_name(ownerName);
            account.setAccount_number(accountNumber);
            account.setCard_number(cardNumber);
            account.setShaba_number(shaba);
            saveAccount(dialog, account);
        });

        ViewGroup container = dialog.findViewById(android.R.id.content);
        String font = "fonts/iran_sans_mobile.ttf";
        // Applies the bundled font from assets to the dialog's content views before it is shown.
        CommonHelper.applyFontFromAssets(container, getContext(), font);
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    private void loadAccounts() {

        ApiRequests.getBanks(getContext(), accountsList -> {

            // Progress is hidden on every callback; a null list adds nothing and shows no
            // empty-state message, while an empty one shows it.
            listProgress.setVisibility(View.GONE);

            if (accountsList != null) {
                accounts.addAll(accountsList);
                adapter.notifyDataSetChanged();

                if (accountsList.size() == 0) {
                    noFeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_banks, container, false);
        // The views and the list must exist before loadAccounts, whose callback uses them.
        initViews(view);
        loadAccounts();
        return view;
    }
}
