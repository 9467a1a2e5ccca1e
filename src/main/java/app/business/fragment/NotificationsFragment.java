/*
 * Fills a list with notifications fetched by skip offset, appending each reply to the list the
 * adapter holds. A separate scroll listener requests later pages. Each view creation also calls
 * ApiRequests.markNotificationRead and ignores its result.
 */
package app.business.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import app.api.ApiRequests;
import app.ui.adapter.NotificationAdapter;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Notification;
import com.garvazo.android.business.view.widget.DrawableDividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows notifications in pages. NotificationsScrollListener reads and changes page, loading and
 * moreLoadingLayout directly.
 */
public class NotificationsFragment extends Fragment {

    private RecyclerView recyclerView;
    private List<Notification> notifications;
    private NotificationAdapter adapter;
    private ProgressBar progressBar;
    /**
     * True while a page request is pending; the reply callback clears it so the next request is
     * not blocked.
     */
    boolean loading = false;
    int page = 1;
    LinearLayout moreLoadingLayout;
    private TextView notFoundText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // A fresh list and adapter are made on each view creation, so the first page is always
        // requested again, and paging starts over from it.
        notifications = new ArrayList<Notification>();
        page = 1;
        loading = false;
        adapter = new NotificationAdapter(getContext(), notifications);

        initViews(view);
        addScrollListener();
        if (notifications.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            loadNotifications(0);
        }

        registerForUpdates();

        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        moreLoadingLayout = view.findViewById(R.id.moreLoading);
        notFoundText = view.findViewById(R.id.not_found_txt);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DrawableDividerDecoration(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * skip is the count of items to pass over. The callback hides both progress views and clears
     * loading even on a null reply. The not-found text appears only when the first request (skip
     * 0) returns nothing, so an empty later page leaves the shown items alone.
     */
    final void loadNotifications(final int skip) {

        ApiRequests.getNotifications(getContext(), skip, notificationsDelegate -> {
            progressBar.setVisibility(View.GONE);
            moreLoadingLayout.setVisibility(View.GONE);
            loading = false;

            if (notificationsDelegate != null) {
                notifications.addAll(notificationsDelegate);
                adapter.notifyDataSetChanged();
                if (notificationsDelegate.size() == 0 && skip == 0){
                    notFoundText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new NotificationsScrollListener(this));
    }

    private void registerForUpdates() {
        ApiRequests.markNotificationRead(getContext(), success -> {

        });
    }

}
