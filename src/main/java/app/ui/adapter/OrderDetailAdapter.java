/*
 * Shows one order in three sections. Section 0 holds customer details. Section 1 holds a header,
 * one read-only row per order item and a total row. Section 2 holds call, accept and dismiss
 * buttons. Accept first asks for delivery minutes in a dialog and then sends "admin.acceptOrder";
 * dismiss sends "admin.denyOrder" with 0 minutes; on success both buttons are disabled and greyed.
 * View types 3 to 6 from getItemViewType pick the create methods in onCreateViewHolder, and the
 * bind methods cast holders to the matching classes, so these three places must stay in step.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.ApiRequests;
import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.kyfe.business.R;
import com.dravovex.android.scrollablennumberpicker.ScrollableNumberPicker;
import com.garvazo.android.business.model.Order;
import com.garvazo.android.business.model.OrderItem;

public class OrderDetailAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {

    /**
     * getSectionCount() returns this value. The bind methods handle sections 0 to 2.
     */
    private int sectionCount = 3;
    private Context context;
    private Order order;
    private Typeface typeface;
    /**
     * The default is overwritten in the constructor with the details size; it is a snapshot, so
     * items added to the order later change neither the row count nor the total row's position.
     */
    private int detailsCount = 2;

    /**
     * The order must be non-null here because getDetails is called right away, even though
     * getItemCount also checks for null.
     */
    public OrderDetailAdapter(Context context, Order order) {
        this.context = context;
        this.typeface = CommonHelper.getRegularTypeface(context);
        this.detailsCount = order.getDetails().size();
        this.order = order;
    }


    /**
     * Called by the delivery time dialog with the picker's value once OK is pressed.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int minutes);
    }

    @Override
    public int getItemCount(int section) {

        // With no order every section is empty.
        if (order == null)
            return 0;

        if (section == 0) {
            return 1;
        }

        if (section == 1) {
            return 1 + detailsCount;
        }
        if (section == 2)
            return 1;

        return 0;
    }

    @Override
    public int getItemViewType(int section, int offset_within_section, int real_offset_within_section) {

        switch (section) {
            case 0:
                return 3;
            case 1:

                if (detailsCount == offset_within_section)
                    return 5;
                else
                    return 4;

            case 2:
                return 6;
        }

        // Other sections fall back to the library's own view type.
        return super.getItemViewType(section, offset_within_section, real_offset_within_section);
    }

    /**
     * The cast relies on this holder coming from the VIEW_TYPE_FOOTER case. The footer is shown
     * only after sections 0 and 1.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder vh, int section) {
        FooterViewHolder holder = (FooterViewHolder) vh;
        // Only section 2, the buttons, has its footer hidden.
        if (section == 0 || section == 1) {
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder vh, int section, int offset_within_section, int real_offset_within_section) {


        if (section == 0) {
            PlaceDetailViewHolder holder = (PlaceDetailViewHolder) vh;

            // With no user the name view is left as it was, showing the layout's text or a value
            // from an earlier bind.
            if (order.getUser() != null) {
                holder.nameText.setText(order.getUser().getFirstname() + " " + order.getUser().getLastname());
            }
            holder.addressText.setText(order.getAddress());
            holder.phoneText.setText(CommonHelper.formatPhoneNumber(order.getPhone()));
            holder.descriptionText.setText(order.getDescription());


        } else if (section == 1) {

            // Uses the same test as getItemViewType, so the holder here is always the
            // TotalViewHolder created for type 5.
            if (offset_within_section == detailsCount) {
                TotalViewHolder holder = (TotalViewHolder) vh;
                holder.totalText.setText(context.getResources().getString(R.string.price_format, order.getTotalamount()));

            } else {
                // Offsets 0 to detailsCount-1 index the details list directly, since the header is
                // not counted in the offset.
                final OrderItem item = order.getDetails().get(offset_within_section);
                ReadonlyViewHolder holder = (ReadonlyViewHolder) vh;
                holder.orderPriceText.setText(context.getResources().getString(R.string.price_format, item.getPrice()));
                holder.orderNameText.setText(item
                        .getFood_details().getName());
                holder.sizeText.setText(context.getResources().getString(R.string.size_item, item.getSize()));
                holder.quantityText.setText(String.valueOf(item.getQty()));
                holder.totalPriceText.setText(context.getResources().getString(R.string.price_format, item.getTotal_price()));
            }

        } else if (section == 2) {
            final ButtonsViewHolder buttonViewHolder = (ButtonsViewHolder) vh;

            // Nothing is sent until the dialog's OK is pressed; the button gives way to its
            // progress bar while the request runs, and the callback restores both whatever the
            // result.
            buttonViewHolder.acceptButton.setOnClickListener(v -> showDeliveryTimeDialog(minutes -> {

                ViewAnimations.fadeOut(buttonViewHolder.acceptButton);
                ViewAnimations.fadeIn(buttonViewHolder.acceptProgress);

                ApiRequests.setDeliveryTime(context, "admin.acceptOrder", order.getOrderid(), minutes, success -> {

                    ViewAnimations.fadeIn(buttonViewHolder.acceptButton);
                    ViewAnimations.fadeOut(buttonViewHolder.acceptProgress);

                    // The clicked accept button and the dismiss button are both locked so a second
                    // decision cannot be sent; on failure they stay usable for a retry.
                    if (success) {
                        v.setEnabled(false);
                        v.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_40));
                        buttonViewHolder.dismissButton.setEnabled(false);
                        buttonViewHolder.dismissButton.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_40));
                    }

                });

            }));

            // Dismiss skips the dialog and sends the deny action through the same call with 0
            // minutes, using its own button and progress pair.
            buttonViewHolder.dismissButton.setOnClickListener(v -> {

                ViewAnimations.fadeOut(buttonViewHolder.dismissButton);
                ViewAnimations.fadeIn(buttonViewHolder.dismissProgress);


                ApiRequests.setDeliveryTime(context, "admin.denyOrder", order.getOrderid(), 0, success -> {

                    ViewAnimations.fadeIn(buttonViewHolder.dismissButton);
                    ViewAnimations.fadeOut(buttonViewHolder.dismissProgress);

                    if (success) {
                        v.setEnabled(false);
                        v.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_40));
                        buttonViewHolder.acceptButton.setEnabled(false);
                        buttonViewHolder.acceptButton.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_40));
                    }

                });
            });

            buttonViewHolder.callButton.setOnClickListener(v -> CommonHelper.dialPhone(context, order.getPhone()));

            // Statuses 2, 3 and 4 start with both decision buttons disabled and grey; 3 is
            // dismissed and 4 accepted by the status colours used in the order list. Other
            // statuses leave the buttons as they are.
            if (order.getStatus() == 4 || order.getStatus() == 2 || order.getStatus() == 3) {
                buttonViewHolder.dismissButton.setEnabled(false);
                buttonViewHolder.acceptButton.setEnabled(false);
                buttonViewHolder.dismissButton.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_40));
                buttonViewHolder.acceptButton.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_40));
            }


        }


    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder vh, int section, boolean expanded) {

        // Only section 1, the item list, shows its header.
        HeaderViewHolder holder = (HeaderViewHolder) vh;
        if (section == 0) {
            holder.itemView.setVisibility(View.GONE);
        } else if (section == 1) {
            holder.itemView.setVisibility(View.VISIBLE);

        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // VIEW_TYPE_FOOTER and VIEW_TYPE_HEADER are the library's constants; 3 to 6 must match
        // getItemViewType, and any other type gets a blank view.
        switch (viewType) {
            case VIEW_TYPE_FOOTER:
                return createFooterViewHolder(parent);

            case VIEW_TYPE_HEADER:
                return createHeaderViewHolder(parent);

            case 3:
                return createPlaceDetailViewHolder(parent);

            case 4:
                return createReadonlyViewHolder(parent);

            case 5:
                return createTotalViewHolder(parent);

            case 6:
                return createButtonsViewHolder(parent);

            default:
                return createBlankViewHolder(parent);
        }

    }

    /**
     * Each create method inflates with the parent's context without attaching; the blank, header
     * and footer views are the ones not given the typeface.
     */
    private BlankViewHolder createBlankViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.blank, parent, false);
        return new BlankViewHolder(view);
    }

    private PlaceDetailViewHolder createPlaceDetailViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_cart_place_detail, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view,typeface);
        return new PlaceDetailViewHolder(view);
    }

    private TotalViewHolder createTotalViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_total, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view,typeface);
        return new TotalViewHolder(view);
    }

    private ReadonlyViewHolder createReadonlyViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_readonly, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view,typeface);
        return new ReadonlyViewHolder(view);
    }

    private FooterViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_footer, parent, false);
        return new FooterViewHolder(view);
    }

    private HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_header, parent, false);
        return new HeaderViewHolder(view);
    }

    private ButtonsViewHolder createButtonsViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_buttons, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view,typeface);
        return new ButtonsViewHolder(view);
    }

    /**
     * Opens an untitled dialog with a transparent window and sizes it to wrap its content. The
     * listener runs only after OK, with the picker's value, so closing the dialog any other way
     * sends no request.
     */
    private void showDeliveryTimeDialog(OnTimeSelectedListener timeSelectedListener) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.delivery_time_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes so only width and height change when they
        // are applied after show.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        ScrollableNumberPicker minutePicker = dialog.findViewById(R.id.minute_picker);
        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(v -> {
            dialog.dismiss();
            timeSelectedListener.onTimeSelected(minutePicker.getValue());
        });
        // The font is applied to the first child of the dialog's content root, which is the
        // inflated delivery time layout.
        ViewGroup topView = dialog.findViewById(android.R.id.content);
        View groupView = topView.getChildAt(0);
        CommonHelper.applyFontFromAssets((ViewGroup) groupView,context,"fonts/iran_sans_mobile.ttf");
        dialog.show();
        // Applied after show, once the window is in place.
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public int getSectionCount() {
        return sectionCount;
    }




    /**
     * The header, footer and blank holders carry no fields; their visibility is set in the bind
     * methods.
     */
    private static class HeaderViewHolder extends SectionedViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class FooterViewHolder extends SectionedViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class BlankViewHolder extends SectionedViewHolder {
        BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one read-only order item row: quantity, size, name, unit price and line total.
     */
    private static class ReadonlyViewHolder extends SectionedViewHolder {
        TextView quantityText;
        TextView sizeText;
        TextView orderNameText;
        TextView orderPriceText;
        TextView totalPriceText;


        ReadonlyViewHolder(View itemView) {

            super(itemView);
            quantityText = itemView.findViewById(R.id.quantity_tv);
            sizeText = itemView.findViewById(R.id.size_tv);
            orderNameText = itemView.findViewById(R.id.order_name_tv);
            orderPriceText = itemView.findViewById(R.id.order_price_tv);
            totalPriceText = itemView.findViewById(R.id.tv_total_price);

        }
    }

    /**
     * Holds the total row bound at the last offset of section 1.
     */
    private static class TotalViewHolder extends SectionedViewHolder {

        TextView totalText;

        TotalViewHolder(View itemView) {
            super(itemView);
            totalText = itemView.findViewById(R.id.total_tv);
        }
    }

    /**
     * Holds the customer details bound in section 0.
     */
    private static class PlaceDetailViewHolder extends SectionedViewHolder {
        private TextView nameText;
        private TextView addressText;
        private TextView phoneText;
        private TextView descriptionText;

        PlaceDetailViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.name_txt);
            addressText = itemView.findViewById(R.id.address_txt);
            phoneText = itemView.findViewById(R.id.phone_txt);
            descriptionText = itemView.findViewById(R.id.description_txt);


        }
    }

    /**
     * Each decision button has a progress bar that takes its place while its request runs.
     */
    private static class ButtonsViewHolder extends SectionedViewHolder {

        private Button callButton;
        private Button acceptButton;
        private Button dismissButton;
        private ProgressBar acceptProgress;
        private ProgressBar dismissProgress;

        ButtonsViewHolder(View itemView) {
            super(itemView);


            callButton = itemView.findViewById(R.id.call_btn);
            acceptButton = itemView.findViewById(R.id.accept_btn);
            dismissButton = itemView.findViewById(R.id.dismissed_btn);
            acceptProgress = itemView.findViewById(R.id.accept_progressbar);
            dismissProgress = itemView.findViewById(R.id.dismissed_progressbar);


        }
    }


}
