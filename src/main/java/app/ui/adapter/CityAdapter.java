/*
 * Lists City objects by their toString text and reports taps through CityClickListener, while
 * CityFilter narrows what is shown. Rows always read from filteredCities, which starts as the full
 * list. Each filter pass builds a new list from cities, and publishResults swaps it in and redraws
 * every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.City;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {

    private Context context;
    private List<City> cities;
    private List<City> filteredCities;
    private CityFilter filter = new CityFilter();
    private Typeface typeface;
    private LayoutInflater inflater;
    private CityClickListener cityClickListener;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
        // Both fields point at the same list until the first filter result replaces
        // filteredCities. Filtering never changes cities itself.
        this.filteredCities = cities;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    public void setListener(CityClickListener cityClickListener) {
        this.cityClickListener = cityClickListener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.city_state_list_item_layout, parent, false);
        CommonHelper.applyTypeface((ViewGroup) view, typeface);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        City city = filteredCities.get(position);
        holder.titleView.setText(city.toString());
        // The listener is called on tap, so setListener must have run before the first click.
        holder.parentLayout.setOnClickListener(view -> cityClickListener.onCityClick(city));
    }

    @Override
    public int getItemCount() {
        return filteredCities.size();
    }

    public Filter getFilter() {
        return filter;
    }

    public interface CityClickListener {
        void onCityClick(City city);
    }

    private class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Matching is a case-insensitive substring test on each city's toString. An empty
            // constraint matches every city, because every string contains the empty string. For
            // example, "AB" becomes "ab", which keeps a city shown as "Xaby" and drops "Xyz".
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<City> list = cities;

            int count = list.size();
            final ArrayList<City> values = new ArrayList<>(count);

            City city;

            for (int i = 0; i < count; i++) {
                city = list.get(i);
                if (city.toString().toLowerCase().contains(filterString)) {
                    values.add(city);
                }
            }

            results.values = values;
            results.count = values.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter calls performFiltering on a worker thread and publishResults on the
            // UI thread, so the list swap and redraw happen where the RecyclerView may be touched.
            filteredCities = (ArrayList<City>) results.values;
            notifyDataSetChanged();
        }
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private LinearLayout parentLayout;

        public CityViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_txt);
            parentLayout = itemView.findViewById(R.id.parent_lyt);
        }
    }
}
