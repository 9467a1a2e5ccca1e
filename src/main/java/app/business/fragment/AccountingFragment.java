/*
 * Shows the accounting report as a list. onCreateView inflates the layout, and initViews builds an
 * empty list that the adapter shares and finds the views. Then loadAccounting asks the API for the
 * report and fills that list when the callback returns. The progress bar is hidden on any
 * callback, and the empty-state layout appears only for a non-null empty result.
 */
package app.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiRequests;
import app.ui.adapter.AccountingAdapter;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Accounting;
import com.garvazo.android.business.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class AccountingFragment extends BaseFragment {

    private AccountingAdapter adapter;
    private LinearLayout noFeedLayout;
    private ProgressBar progressBar;
    private List<Accounting> accountings;
    private RecyclerView recyclerView;

    private void initViews(View view) {

        // The adapter keeps this same list instance, so later addAll calls plus
        // notifyDataSetChanged are what refresh the screen.
        accountings = new ArrayList<>();
        adapter = new AccountingAdapter(getContext(), accountings);

        recyclerView = view.findViewById(R.id.accounting_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // No feed ui
        noFeedLayout = view.findViewById(R.id.noFeed_layout);

        // progressbar
        progressBar = view.findViewById(R.id.content_progressbar);

    }

    private void loadAccounting() {

        // Get accounting report
        ApiRequests.getAccounting(getContext(), feed -> {

            progressBar.setVisibility(View.GONE);

            // A null feed leaves the list empty and the empty-state layout hidden, so the screen
            // stays blank apart from the hidden progress bar.
            if (feed != null) {
                accountings.addAll(feed);
                adapter.notifyDataSetChanged();

                if (feed.size() == 0) {
                    noFeedLayout.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_accounting, container, false);
        // Must run before loadAccounting, whose callback uses the list, adapter and views set
        // here.
        initViews(view);
        loadAccounting();
        return view;
    }
}
