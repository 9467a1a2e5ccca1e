/*
 * Binds a list of offers into RecyclerView rows showing title, content, expiry date, price and an
 * image. Each row has a hidden section that the toggle and hide buttons expand or collapse. The
 * toggle button's rotation holds the open or closed state. A "more" button opens a popup menu, and
 * the chosen item is handed, with the row's view and offer, to the listener given through
 * setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.animation.ViewAnimations;
import app.ui.util.CommonHelper;

import com.bumptech.glide.Glide;
import com.kyfe.business.R;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.garvazo.android.business.model.Offer;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    private Context context;
    private List<Offer> offers;
    private LayoutInflater inflater;
    /**
     * Loaded once in the constructor and applied to every row when its view is created, not on
     * each bind.
     */
    private Typeface typeface;


    /**
     * Null until setListener is called; the menu click handler calls it without a check, so it
     * must be set before any menu item can be picked.
     */
    OnMoreItemListener listener;

    public OfferAdapter(Context context, List<Offer> offers) {
        this.context = context;
        this.offers = offers;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);

    }




    /**
     * The direction comes from toggleExpand, which reads and then animates the button's rotation,
     * so the arrow and the section always change together; only the expand path passes a callback,
     * built on this adapter.
     */
    private void toggleSection(View toggleButton, View expandLayout) {
        boolean show = toggleExpand(toggleButton);
        if (show) {
            ViewAnimations.expandWithCallback(expandLayout, new EmptyCallback(this));
        } else {
            ViewAnimations.collapse(expandLayout);
        }
    }



    /**
     * Any menu choice is forwarded unchanged with the anchor view and the offer captured at bind
     * time, and returning true marks the click as consumed.
     */
    private void showMoreMenu(View v, final Offer offer) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                listener.onMoreItemSelected(v, offer, menuItem);
                return true;
            }
        });
        popup.inflate(R.menu.menu_category_more);
        // Hides the second entry of the inflated menu, so that menu must hold at least two items
        // or getItem(1) throws.
        popup.getMenu().getItem(1).setVisible(false);

        popup.show();
    }


    public void setListener(OnMoreItemListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {

        Offer offer = offers.get(position);
        holder.nameText.setText(offer.getTitle());
        holder.descriptionText.setText(offer.getContent());
        // An expiry value of null or "" clears the text; without the else branch a recycled row
        // would keep the previous offer's date.
        if (offer.getExpired() != null && !TextUtils.isEmpty(offer.getExpired())) {
            holder.expireDateText.setText(offer.getPersianDate());

        } else {
            holder.expireDateText.setText("");
        }


        // The price is shown as its raw String.valueOf form, with no currency formatting.
        holder.priceText.setText(String.valueOf(offer.getPrice()));
        // A local image file takes precedence over the server picture map. Only the "400s" key of
        // that map is ever loaded; with neither, the image is cleared.
        if (offer.getTempImage() != null) {
            CommonHelper.loadImageFile(context, holder.offerImage, offer.getTempImage());
        }else  if(offer.getPicture()!=null&&offer.getPicture().size()>0){
            CommonHelper.loadImageUrl(context, holder.offerImage, offer.getPicture().get("400s"));

        } else {
            // Clearing matters because the holder may be recycled from a row that showed another
            // offer's picture.
            Glide.with(context).clear(holder.offerImage);
        }

        // Listeners are set again on every bind so the lambdas capture this holder; the toggle and
        // hide buttons run the same toggle, so either one opens or closes the section.
        holder.toggleButton.setOnClickListener(v -> toggleSection(holder.toggleButton, holder.expandLayout));
        holder.hideButton.setOnClickListener(v -> toggleSection(holder.toggleButton, holder.expandLayout));


        // The offer is captured here, so the menu always reports the offer bound when the button
        // was last bound.
        holder.moreButton.setOnClickListener(v -> showMoreMenu(v, offer));
    }


    /**
     * Rotation 0 counts as closed: it animates to 180 over 200 ms and returns true (expand). Any
     * other rotation, even mid-animation such as 90 after a quick second tap, animates back to 0
     * and returns false (collapse).
     */
    public boolean toggleExpand(final View button) {
        if (button.getRotation() == 0) {
            button.animate().setDuration(200).rotation(180);
            return true;
        } else {
            button.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to the parent here because RecyclerView adds the row itself.
        View convertView = inflater.inflate(R.layout.offers_item_layout, parent, false);
        // The typeface is applied once per created view; rebinding does not reapply it.
        CommonHelper.applyTypeface((ViewGroup) convertView,typeface);
        OfferViewHolder offerViewHolder = new OfferViewHolder(convertView);
        return offerViewHolder;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }


    public class OfferViewHolder extends RecyclerView.ViewHolder {


        private ImageButton toggleButton;
        private ImageButton moreButton;
        private Button hideButton;
        private View expandLayout;
        private TextView nameText;
        private TextView priceText;
        private TextView descriptionText;
        private TextView expireDateText;
        private CircularImageView offerImage;

        public OfferViewHolder(View itemView) {
            super(itemView);
            toggleButton = itemView.findViewById(R.id.bt_toggle);
            moreButton = itemView.findViewById(R.id.bt_more);
            hideButton = itemView.findViewById(R.id.bt_hide);
            expandLayout = itemView.findViewById(R.id.lyt_expand);
            // Hidden only when the holder is created; onBindViewHolder does not reset it or the
            // button rotation, so a recycled row keeps its open or closed state.
            expandLayout.setVisibility(View.GONE);
            nameText = itemView.findViewById(R.id.offer_name);
            descriptionText = itemView.findViewById(R.id.offer_description);
            expireDateText = itemView.findViewById(R.id.offer_expire_date);
            priceText = itemView.findViewById(R.id.offer_price);
            offerImage = itemView.findViewById(R.id.offer_image);


        }
    }


    /**
     * Receives popup menu choices; the view is the "more" button that opened the menu.
     */
    public interface OnMoreItemListener {
        public void onMoreItemSelected(View v, Offer offer, MenuItem item);
    }
}
