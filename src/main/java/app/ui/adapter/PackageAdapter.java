/*
 * RecyclerView adapter over a list of AccountPackage supplied by the caller. onCreateViewHolder
 * inflates item_package and onBindViewHolder fills the title, content and formatted price. Each
 * holder's click handler passes the tapped package to the PackageClickListener. The list is held
 * by reference, not copied, so after changing it the caller must call the adapter's notify methods
 * to keep the rows in step.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kyfe.business.R;
import com.garvazo.android.business.model.AccountPackage;

import java.util.List;

/**
 * Lists the packages (plans) an owner can subscribe to; tapping one hands it to the listener.
 */
public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder> {

    private List<AccountPackage> packages;
    private LayoutInflater inflater;
    /**
     * Used only to read the price format string while binding.
     */
    private Context context;
    private PackageClickListener listener;

    /**
     * Implemented by the screen that reacts to a package being chosen.
     */
    public interface PackageClickListener {
        void onPackageClick(AccountPackage accountPackage);
    }

    public PackageAdapter(Context context, List<AccountPackage> packages, PackageClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.packages = packages;
        this.listener = listener;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.item_package, viewGroup, false);
        return new PackageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PackageViewHolder viewHolder, int position) {
        // position comes from RecyclerView and is below getItemCount, so the get is in range.
        AccountPackage accountPackage = packages.get(position);
        viewHolder.titleText.setText(accountPackage.getTitle());
        viewHolder.contentText.setText(accountPackage.getContent());
        // Prices are whole amounts sent as numbers; shown without a decimal part.
        viewHolder.priceText.setText(context.getResources().getString(R.string.price_format,
                String.valueOf((long) accountPackage.getPrice())));
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read here.
        return packages.size();
    }

    /**
     * Non-static, so each holder can reach the adapter's packages and listener.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText, contentText, priceText;

        public PackageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_txt);
            contentText = itemView.findViewById(R.id.content_txt);
            priceText = itemView.findViewById(R.id.price_txt);

            // The package is read from the list at tap time.
            itemView.setOnClickListener(view -> listener.onPackageClick(packages.get(getAdapterPosition())));
        }
    }
}
