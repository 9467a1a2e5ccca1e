/*
 * Builds a menu list from MenuEntry objects on top of ExpandableSectionAdapter, which supplies the
 * visibleItems list, the view type constants, inflateView and the holder base classes.
 * onCreateViewHolder picks a layout and holder for each of four view types. onBindViewHolder casts
 * the holder back to the matching class and binds the entry at that position of visibleItems.
 * Plain and sub-group rows report their entry's menuId to the MenuClickListener given to the
 * constructor, while group rows only refresh their arrow, title and icon.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.util.CommonHelper;

import com.kyfe.business.R;
import com.garvazo.android.business.model.MenuType;

import java.util.List;

public class MenuAdapter extends ExpandableSectionAdapter<MenuAdapter.MenuEntry> {

    /**
     * Its MenuType's value is passed to the ListItem constructor, and menuId is the value that
     * click handlers report.
     */
    public static class MenuEntry extends ListItem {

        public int menuId = -1;
        public int iconRes = -1;
        public String title;

        public MenuEntry(int menuId, String title, int iconRes, MenuType entryType) {
            super(entryType.getValue());
            this.menuId = menuId;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    public class SubGroupViewHolder extends BaseViewHolder {


        TextView nameText;
        View rootView;

        public SubGroupViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            nameText = convertView.findViewById(R.id.item_menu_sub_group_name);
        }

        public void bind(final int pos) {
            nameText.setText(visibleItems.get(pos).title);

            // The entry is looked up again when tapped, using the position captured at bind, so
            // the reported menuId is whatever sits at that position of visibleItems at tap time.
            rootView.setOnClickListener(view -> listener.onSubGroupClick(rootView, visibleItems.get(pos).menuId));
        }

    }

    public class DividerViewHolder extends BaseViewHolder {

        TextView dividerName;

        public DividerViewHolder(View convertView) {
            super(convertView);
            dividerName = convertView.findViewById(R.id.item_menu_divider_name);
        }

        public void bind(final int pos) {
            // A divider entry with a null title hides the label and shows the row without text.
            if (visibleItems.get(pos).title == null)
                dividerName.setVisibility(View.GONE);
            else {
                dividerName.setVisibility(View.VISIBLE);
                dividerName.setText(visibleItems.get(pos).title);
            }
        }

    }

    public class GroupViewHolder extends ToggleViewHolder {

        TextView groupName;
        ImageView groupImage;

        public GroupViewHolder(View convertView) {
            super(convertView, convertView.findViewById(R.id.item_arrow));
            groupName = convertView.findViewById(R.id.item_menu_group_name);
            groupImage = convertView.findViewById(R.id.item_menu_group_image);
        }

        /**
         * The base class updates the arrow first, then the group's title and icon are set, so a
         * group entry needs a valid drawable in iconRes.
         */
        @Override
        public void updateArrow(final int pos) {
            super.updateArrow(pos);
            groupName.setText(visibleItems.get(pos).title);
            groupImage.setImageResource(visibleItems.get(pos).iconRes);
        }

    }

    public class PlainItemViewHolder extends BaseViewHolder {

        TextView nameText;
        ImageView imageView;
        View rootView;

        /**
         * Uses the same view ids as the group layout, so item_menu_plain must define
         * item_menu_group_name and item_menu_group_image.
         */
        public PlainItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.item_menu_group_name);
            imageView = itemView.findViewById(R.id.item_menu_group_image);
        }

        public void bind(final int position) {
            nameText.setText(visibleItems.get(position).title);
            imageView.setImageResource(visibleItems.get(position).iconRes);

            rootView.setOnClickListener(view -> listener.onSubGroupClick(rootView, visibleItems.get(position).menuId));
        }
    }

    private Typeface typeface;
    private MenuAdapter.MenuClickListener listener = null;

    /**
     * The listener is stored before setItems, so it is already in place by the time any row can be
     * bound and clicked.
     */
    public MenuAdapter(Context context, List<MenuAdapter.MenuEntry> items, MenuClickListener listener) {
        super(context);
        this.listener = listener;
        this.typeface = CommonHelper.getRegularTypeface(context);
        setItems(items);
    }

    public interface MenuClickListener {
        void onSubGroupClick(View v, int menuId);
    }

    /**
     * Each branch casts to the holder class that onCreateViewHolder creates for the same view
     * type, so the two methods must stay paired when a type is added.
     */
    @Override
    public void onBindViewHolder(ExpandableSectionAdapter.BaseViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_TYPE) {
            PlainItemViewHolder plainItemViewHolder = (PlainItemViewHolder) holder;
            plainItemViewHolder.bind(position);
            return;
        }
        if (getItemViewType(position) == HEADER_TYPE) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.updateArrow(position);
            return;
        }
        if (getItemViewType(position) == SUB_HEADER_TYPE) {
            SubGroupViewHolder subGroupViewHolder = (SubGroupViewHolder) holder;
            subGroupViewHolder.bind(position);
            return;
        }
        if (getItemViewType(position) == DIVIDER_TYPE) {
            MenuAdapter.DividerViewHolder dividerViewHolder = (MenuAdapter.DividerViewHolder) holder;
            dividerViewHolder.bind(position);
            return;
        }

        // should not reach here
        SubGroupViewHolder subGroupViewHolder = (SubGroupViewHolder) holder;
        subGroupViewHolder.bind(position);
        return;
    }

    /**
     * Each view type has its own layout, and the regular typeface is applied to every inflated row
     * before the holder looks up its views.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NORMAL_TYPE) {
            View rootView = inflateView(R.layout.item_menu_plain, parent);
            CommonHelper.applyTypeface((ViewGroup) rootView, typeface);
            return new PlainItemViewHolder(rootView);
        }
        if (viewType == HEADER_TYPE) {
            View rootView = inflateView(R.layout.item_menu_group, parent);
            CommonHelper.applyTypeface((ViewGroup) rootView, typeface);
            return new GroupViewHolder(rootView);
        }
        if (viewType == SUB_HEADER_TYPE) {
            View rootView = inflateView(R.layout.item_menu_sub_group, parent);
            CommonHelper.applyTypeface((ViewGroup) rootView, typeface);
            return new SubGroupViewHolder(rootView);
        }
        if (viewType == DIVIDER_TYPE) {
            View rootView = inflateView(R.layout.item_menu_divider, parent);
            CommonHelper.applyTypeface((ViewGroup) rootView, typeface);
            return new MenuAdapter.DividerViewHolder(rootView);
        }

        // should not reach here
        View rootView = inflateView(R.layout.item_menu_group, parent);
        CommonHelper.applyTypeface((ViewGroup) rootView, typeface);
        return new PlainItemViewHolder(rootView);
    }

}
