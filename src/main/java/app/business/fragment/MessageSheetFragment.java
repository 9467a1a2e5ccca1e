/*
 * Shows one Inbox message, taken from the "inbox" argument, in a bottom sheet with a title bar and
 * content. onCreateDialog builds the view, fills the title and text, and adds a
 * MessageSheetCallback that moves height between the app bar and the content layout as the sheet
 * expands or collapses. The behavior field is set there and used in onStart to start collapsed, so
 * onCreateDialog must run first.
 */
package app.business.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.kyfe.business.R;
import com.garvazo.android.business.model.Inbox;

public class MessageSheetFragment extends BottomSheetDialogFragment {

    private Inbox message;
    private BottomSheetBehavior behavior;
    AppBarLayout appBar;
    LinearLayout contentLayout;

    /**
     * Changes the view's existing layout params, so the view needs params, as the children of the
     * inflated layout have; the value is in pixels.
     */
    void setHeight(View view, int val) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = val;
        view.setLayoutParams(params);
    }

    void resetHeight(View view) {
        setHeight(view, 0);
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, truncated by the int cast (56.7
     * becomes 56); it is 0 if the theme lacks it. recycle must follow the read.
     */
    final int getActionBarSize() {
        Context context = getContext();
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int val = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return val;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_inbox_view_message, null);
        message = (Inbox) getArguments().getSerializable("inbox");
        dialog.setContentView(view);

        // The content view's parent is the sheet container that BottomSheetDialog provides, so
        // setContentView must come before this lookup.
        behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
        appBar = view.findViewById(R.id.app_bar_layout);
        contentLayout = view.findViewById(R.id.content_lyt);
        // set title
        TextView title = view.findViewById(R.id.name_toolbar);
        TextView content = view.findViewById(R.id.message_content);
        title.setText(message.getTitle());
        content.setText(message.getContent());

        // remove height of appBarLayout
        resetHeight(appBar);
        behavior.addBottomSheetCallback(new MessageSheetCallback(this));

        // close button
        view.findViewById(R.id.bt_close).setOnClickListener(view1 -> dismiss());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        //shows only title at first
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
}
