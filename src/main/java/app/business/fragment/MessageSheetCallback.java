/*
 * Resizes the sheet's parts as its state changes. Expanded gives the app bar the action-bar height
 * and sets the content layout to zero; collapsed does the reverse; hidden dismisses the dialog.
 */
package app.business.fragment;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class MessageSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    final MessageSheetFragment owner;

    MessageSheetCallback(MessageSheetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {

    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // The checks are separate ifs, but each compares one state, so at most one branch runs per
        // change.
        if (BottomSheetBehavior.STATE_EXPANDED == newState) {
            owner.setHeight(owner.appBar, owner.getActionBarSize());
            owner.resetHeight(owner.contentLayout);
        }
        if (BottomSheetBehavior.STATE_COLLAPSED == newState) {
            owner.resetHeight(owner.appBar);
            owner.setHeight(owner.contentLayout, owner.getActionBarSize());
        }

        if (BottomSheetBehavior.STATE_HIDDEN == newState) {
            owner.dismiss();
        }
    }
}
