/*
 * Routes list clicks: while any item is selected, a tap toggles that item's selection, and
 * otherwise it opens the message; a long press always starts or extends selection.
 */
package app.business.fragment;

import android.view.View;

import app.ui.adapter.InboxAdapter;

import com.garvazo.android.business.model.Inbox;

class InboxItemClickListener implements InboxAdapter.InboxItemListener {

    final InboxFragment owner;

    InboxItemClickListener(InboxFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(View view, Inbox item, int position) {
        if (owner.adapter.getSelectedCount() > 0) {
            owner.startSelection(position);
        } else
            owner.showMessage(item);
    }

    @Override
    public void onItemLongClick(View view, Inbox item, int position) {
        owner.startSelection(position);
    }

}
