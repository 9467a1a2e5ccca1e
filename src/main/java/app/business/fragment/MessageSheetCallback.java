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
        // State 3 gives the app bar action-bar height and collapses the content. State 4 does the
        // reverse. State 5 calls owner.dismiss().
        if (3 == newState) {
            owner.setHeight(owner.appBar, owner.getActionBarSize());
            owner.resetHeight(owner.contentLayout);
        }
        if (4 == newState) {
            owner.resetHeight(owner.appBar);
            owner.setHeight(owner.contentLayout, owner.getActionBarSize());
        }

        if (5 == newState) {
            owner.dismiss();
        }
    }
}
