package com.garvazo.android.business.view.activity;

import android.view.View;

import app.business.fragment.InboxFragment;
import app.ui.adapter.InboxAdapter;

import com.garvazo.android.business.model.Inbox;

class InboxItemListener implements InboxAdapter.InboxItemListener {
    final InboxFragment activity;

    InboxItemListener(InboxFragment inboxActivity) {
        this.activity = inboxActivity;
    }

    @Override
    public void onItemClick(View view, Inbox inbox, int i) {
        // While any item is selected, a tap goes to selection instead of marking the item as read.
        if (this.activity.adapter.getSelectedCount() > 0) {
            this.activity.startSelection(i);
        } else {
            this.activity.showMessage(inbox);
        }
    }

    @Override
    public void onItemLongClick(View view, Inbox inbox, int i) {
        // A long click always goes to selection, whatever is already selected.
        this.activity.startSelection(i);
    }
}
