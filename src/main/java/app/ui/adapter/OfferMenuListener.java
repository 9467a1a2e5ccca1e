/*
 * Forwards a popup menu selection to the owning OfferAdapter's listener, together with the anchor
 * view and the offer it was built for.
 */
package app.ui.adapter;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.garvazo.android.business.model.Offer;

class OfferMenuListener implements PopupMenu.OnMenuItemClickListener {
    final OfferAdapter owner;
    final View anchor;
    final Offer offer;
    OfferMenuListener(OfferAdapter owner, View anchor, Offer offer) { this.owner = owner; this.anchor = anchor; this.offer = offer; }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.listener.onMoreItemSelected(anchor, offer, item);
        // Returning true marks the menu click as handled.
        return true;
    }
}
