/*
 * Shows a searchable list of State items. states holds the full list and filteredStates holds what
 * is displayed; both start as the same list. StateFilter, returned by getFilter, matches a
 * case-insensitive substring of each state's toString against the full list. It then swaps in the
 * matches and refreshes every row. Tapping a row hands its State to OnStateClickListener.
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
import com.garvazo.android.business.model.State;

import java.util.ArrayList;
import java.util.List;

public class StateAdapter extends RecyclerView.Adapter<StateAdapter.StateViewHolder> {

    private Context context;
    private List<State> filteredStates;
    private List<State> states;
    private Typeface typeface;
    private LayoutInflater inflater;

    /**
     * One filter per adapter, created with it and returned by every getFilter call.
     */
    private StateFilter filter = new StateFilter();

    public StateAdapter(Context context, List<State> states) {
        this.context = context;
        this.states = states;
        // Starts as the same reference as states; publishResults only ever replaces
        // filteredStates, so each search starts again from the full list.
        this.filteredStates = states;
        this.inflater = LayoutInflater.from(context);
        this.typeface = CommonHelper.getRegularTypeface(context);
    }

    public class StateViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private LinearLayout container;

        public StateViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_txt);
            container = view.findViewById(R.id.parent_lyt);
        }
    }

    public interface OnStateClickListener {
        void onStateSelected(State state);
    }

    public void setOnStateClickListener(OnStateClickListener listener) {
        this.listener = listener;

    }

    private OnStateClickListener listener;

    @Override
    public StateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.city_state_list_item_layout, parent, false);

        CommonHelper.applyTypeface((ViewGroup) view, typeface);

        return new StateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StateViewHolder holder, int position) {

        final State state = filteredStates.get(position);
        holder.titleText.setText(state.toString());
        holder.container.setOnClickListener(v -> {
            // The listener is not null-checked, so setOnStateClickListener must run before a row
            // is tapped.
            listener.onStateSelected(state);
        });
    }

    @Override
    public int getItemCount() {
        return filteredStates.size();
    }

    public Filter getFilter() {
        return filter;
    }

    private class StateFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter runs this method on a worker thread, and a null constraint would throw here.
            // An empty constraint matches every state, because every string contains "", so
            // clearing the search shows a fresh copy of the full list.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<State> list = states;

            int count = list.size();
            // Sized to the full count so adding matches never needs to grow the list.
            final ArrayList<State> matches = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {

                State state = list.get(i);

                // For example, the text "AB" becomes "ab" and matches states named "Abc" or "xAB"
                // but not "Acb".
                if (state.toString().toLowerCase().contains(filterString)) {
                    matches.add(state);
                }
            }

            results.values = matches;
            results.count = matches.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This unchecked cast holds because performFiltering always stores an ArrayList of
            // State in values; Filter calls this method on the UI thread.
            filteredStates = (ArrayList<State>) results.values;
            // A full refresh is used because any number of rows may appear or disappear between
            // two searches.
            notifyDataSetChanged();
        }
    }
}
