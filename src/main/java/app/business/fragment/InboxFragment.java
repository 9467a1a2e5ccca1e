/*
 * Shows the user's messages from the server in a list, opens a tapped message in a bottom sheet
 * and marks it read, and lets several messages be selected and archived through an action mode.
 * The adapter is built on the same inboxes list, so changing the list and calling
 * notifyDataSetChanged refreshes the screen. Taps and long presses come through
 * InboxItemClickListener, which calls showMessage or startSelection. Selection state lives in the
 * adapter; selectedPositions holds it from the delete click until the server answers.
 */
package app.business.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import app.api.ApiRequests;
import app.ui.animation.ViewUtils;
import app.ui.adapter.InboxAdapter;

import com.kyfe.business.R;
import com.garvazo.android.business.model.Inbox;
import com.garvazo.android.business.view.activity.NotificationsActivity;
import com.garvazo.android.business.view.base.LocaleActivity;
import com.garvazo.android.business.view.widget.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InboxFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Public so InboxItemClickListener can read the selected count.
     */
    public InboxAdapter adapter;
    private List<Inbox> inboxes;
    private ActionMode actionMode;
    private InboxActionModeCallback actionCallback;
    private ProgressBar progressBar;
    /**
     * Set from the adapter when delete is chosen, then read again by removeSelected when the
     * archive reply arrives.
     */
    List<Integer> selectedPositions = new ArrayList<>();

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progress_bar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        recyclerView.setHasFixedSize(true);
        // The adapter must already exist; onCreateView builds it before calling initViews.
        recyclerView.setAdapter(adapter);
        adapter.setListener(new InboxItemClickListener(this));
        actionCallback = new InboxActionModeCallback();
    }

    public void showMessage(Inbox item) {
        // The read request is not awaited; the sheet opens at once. On success the item is flagged
        // 1 and put back at its index, found through indexOf.
        ApiRequests.markMessageAsRead(getContext(), item.getId(), result -> {
            if (result) {
                item.setIsread(1);
                inboxes.set(inboxes.indexOf(item), item);
                adapter.notifyDataSetChanged();
            }
        });
        MessageSheetFragment fragment = new MessageSheetFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("inbox", item);
        fragment.setArguments(arg);
        fragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    public final void startSelection(int position) {
        if (actionMode == null) {
            // Requires the host activity to be a LocaleActivity. Only the first selection creates
            // the mode; later ones reuse it.
            actionMode = ((LocaleActivity) getActivity()).startSupportActionMode(actionCallback);
        }
        updateSelection(position);
    }


    private void deleteSelected() {
        selectedPositions = adapter.getSelectedItems();
        JSONArray messageArray = new JSONArray();
        // Walks positions from last to first and puts each message id into the JSON array, so the
        // array holds the ids in reverse order.
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            messageArray.put(inboxes.get(selectedPositions.get(i)).getId());
        }
        // mode.finish runs right after this call and clears the adapter's selection before the
        // reply arrives, so removeSelected relies on selectedPositions.
        ApiRequests.archiveMessages(getContext(), messageArray.toString(), result -> {
            if (result) {
                removeSelected();
            }
        });

    }

    private void updateSelection(int position) {

        adapter.toggleSelection(position);
        int count = adapter.getSelectedCount();
        // Deselecting the last item ends the action mode; otherwise the title shows the count, for
        // example "3".
        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    private class InboxActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            ((NotificationsActivity)getActivity()).hideToolbar();
            // Status bar colour and menu inflation are delayed 200 ms after the toolbar is hidden.
            new Handler().postDelayed(() -> {
                ViewUtils.setStatusBarColor(getActivity(), R.color.colorPrimary);
                mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
            }, 200);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    deleteSelected();
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the selection and nulling actionMode let the next long press start a fresh
            // mode.
            adapter.clearSelection();
            actionMode = null;
            ViewUtils.setStatusBarColor(getActivity(), R.color.colorPrimary);
            ((NotificationsActivity)getActivity()).focusToolbarDelayed();
        }
    }

    private void removeSelected() {
        // Each item is fetched by position and removed as an object. With ascending positions,
        // going from last to first keeps the lower positions pointing at the same items: for [1,
        // 3], index 3 goes first, then index 1.
        for (int i = selectedPositions.size() - 1; i >= 0; i--) {
            inboxes.remove(inboxes.get(selectedPositions.get(i)));
        }
        selectedPositions.clear();
        adapter.notifyDataSetChanged();
    }

    private void loadInbox() {
        progressBar.setVisibility(View.VISIBLE);
        ApiRequests.getMessages(getContext(), data -> {
            progressBar.setVisibility(View.GONE);
            // A null result leaves the list unchanged but still refreshes it and hides the
            // spinner.
            if (data != null) {
                inboxes.addAll(data);
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        // A new list on each view creation, so loadInbox's addAll starts from empty instead of
        // appending to old items.
        inboxes = new ArrayList<>();
        adapter = new InboxAdapter(getContext(), inboxes);
        initViews(view);
        loadInbox();
        return view;
    }

}
