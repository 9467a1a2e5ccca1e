/*
 * Shows PlaceCategory values as chips, using the same chips layout and holder shape as the other
 * chip adapters. Each chip's label is the category's toString. A tap passes the category at the
 * bound index, and that index, to an optional OnPlaceCategoryClickListener. The context is used
 * only to load the typeface and is not kept.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.PlaceCategory;

import java.util.ArrayList;
import java.util.List;

public class PlaceCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Typeface typeface;

    public PlaceCategoryAdapter(Context context, List<PlaceCategory> items) {
        // The empty-list initializer below runs first and is then always overwritten by the
        // caller's list, held by reference.
        this.categories = items;
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    private List<PlaceCategory> categories = new ArrayList<>();

    // Interface
    public interface OnPlaceCategoryClickListener {
        void onChipClick(View view, PlaceCategory category, int position);
    }

    /**
     * Optional; the click handler checks it at tap time, so registering it after rows are bound
     * still takes effect.
     */
    private OnPlaceCategoryClickListener listener;

    public void setOnPlaceCategoryClickListener(OnPlaceCategoryClickListener listener) {
        this.listener = listener;
    }


    public class ChipViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleText;
        public View container;

        public ChipViewHolder(View v) {
            super(v);
            imageView =  v.findViewById(R.id.image);
            titleText =  v.findViewById(R.id.type_title);

            container =  v.findViewById(R.id.lyt_parent);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the parent's context with attachToRoot false, as RecyclerView
        // requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chips_item, parent, false);

        // Requires the chips layout root to be a ViewGroup so the typeface can be applied to its
        // child views.
        CommonHelper.applyTypeface((ViewGroup) view, typeface);

        return new ChipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ChipViewHolder) {

            ChipViewHolder chip = (ChipViewHolder) holder;

            PlaceCategory category = categories.get(position);
            chip.titleText.setText(category.toString());

            // Captures position when bound; the listener receives the category found at that index
            // when the tap happens.
            chip.container.setOnClickListener(view -> {if (listener != null) listener.onChipClick(view, categories.get(position), position);});
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
