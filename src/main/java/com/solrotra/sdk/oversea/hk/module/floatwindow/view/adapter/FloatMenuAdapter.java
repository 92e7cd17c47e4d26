/*
 * Supplies the rows of a single-choice ListView of floating-window menu entries, drawing each
 * row's icon, title colour and badge from its FloatMenuItemData. The constructor puts the list
 * into single-choice mode, and getView compares each position with the list's checked position to
 * choose between the highlighted and the plain look. The account, service, gift and more types use
 * bundled icon pairs. Any other type loads its icons through Picasso from the nested MenuItemData,
 * falling back to bundled defaults. The customerFlagVisible switch, set through
 * setCustomerFlagVisible, controls the badge on the service row, and on the more row only when the
 * user's inside-menu list contains a "kefu_display" entry.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.FloatMenuItemData;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class FloatMenuAdapter extends BaseAdapter{
    
    private Context context;
    /**
     * Rows in display order; a position is a direct index into this list, and getItemId returns
     * that position.
     */
    private ArrayList<FloatMenuItemData> menuItems = new ArrayList<>();
    /**
     * Read on every getView; only service and more rows look at it.
     */
    private boolean customerFlagVisible = false;

    /**
     * getView reads this list's checked position, so the adapter must be the one set on this same
     * ListView for highlighting to match.
     */
    private ListView listView;

    public FloatMenuAdapter(Context context,ListView listView) {
        this.context = context;
        this.listView = listView;
        // Without single-choice mode getCheckedItemPosition returns INVALID_POSITION, and no row
        // would ever be drawn as selected.
        if (listView.getChoiceMode() != ListView.CHOICE_MODE_SINGLE) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    }

    /**
     * A null item is ignored. Pass false while adding several items and refresh once afterwards,
     * to avoid one redraw per item.
     */
    public void addItem(FloatMenuItemData item,boolean notifyChange){
        if (item == null) {
            return;
        }
        menuItems.add(item);
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first match. If a type appears twice, later copies are never
     * found; if it is absent, the result is -1.
     */
    public int indexOfType(int type){
        for (int i = 0;i < menuItems.size();i++){
            if (menuItems.get(i).getType() == type){
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen only for a new row. A recycled row brings its holder
        // back through the view tag.
        if (convertView == null){
            convertView = View.inflate(context,R.layout.lorveren_sdk_float_window_menu_item_view,null);
            FloatMenuViewHolder holder = new FloatMenuViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.rs_fl_iv_menu_icon);
            holder.title = (TextView) convertView.findViewById(R.id.rs_fl_iv_menu_title);
            holder.flag = (ImageView) convertView.findViewById(R.id.rs_fl_iv_menu_flag);
            convertView.setTag(holder);
        }

        FloatMenuViewHolder viewHolder = (FloatMenuViewHolder) convertView.getTag();
        FloatMenuItemData itemData = getItem(position);

        // With no checked row this is -1 (INVALID_POSITION), so no position matches; if the user
        // checked row 2, only position 2 gets isSelect true.
        int checkedPosition = listView.getCheckedItemPosition();
        boolean isSelect = checkedPosition == position ? true : false;

        // Selected titles are drawn in blue (39,150,255) and the others in light grey
        // (210,210,210). The colour is set on every bind because rows are recycled.
        setTitleColor(viewHolder.title, 
                isSelect, 
                Color.argb(0xff,210,210,210), 
                Color.argb(0xff,39,150,255));

        MenuItemData data = itemData.getItemData();

        // Resetting first matters because a recycled view may come from a service row whose badge
        // was visible.
        viewHolder.flag.setVisibility(View.INVISIBLE);

        // menu types: 1 account, 2 gift, 3 customer service, 4 more
        if (FloatMenuItemData.TYPE_ACCOUNTS == itemData.getType()){
            setIconResource(isSelect,
                    R.mipmap.lorveren_sdk_ic_float_account,
                    R.mipmap.lorveren_sdk_ic_float_account_s,
                    viewHolder.icon);
        } else if (FloatMenuItemData.TYPE_SERVICE == itemData.getType()) {
            setIconResource(isSelect,
                    R.mipmap.lorveren_sdk_ic_float_customer_service,
                    R.mipmap.lorveren_sdk_ic_float_customer_service_s,
                    viewHolder.icon);

            viewHolder.flag.setVisibility(customerFlagVisible?View.VISIBLE:View.INVISIBLE);
        } else if (FloatMenuItemData.TYPE_GIFT == itemData.getType()) {
            setIconResource(isSelect,
                    R.mipmap.lorveren_sdk_ic_float_gift,
                    R.mipmap.lorveren_sdk_ic_float_gift_s,
                    viewHolder.icon);
        } else if (FloatMenuItemData.TYPE_MORE == itemData.getType()) {
            setIconResource(isSelect,
                    R.mipmap.lorveren_sdk_ic_float_more,
                    R.mipmap.lorveren_sdk_ic_float_more_s,
                    viewHolder.icon);
            // The more row's badge needs both the switch and a "kefu_display" entry; e.g. switch
            // on with no such entry leaves it hidden.
            viewHolder.flag.setVisibility(customerFlagVisible && hasKefuMenu()?View.VISIBLE:View.INVISIBLE);
        } else {
            // Types outside the four known ones get remote icons from the nested MenuItemData,
            // with the bundled default pair as fallback.
            loadIcon(isSelect,
                    data.getExt_icon(),
                    data.getExt_a_icon(),
                    R.mipmap.lorveren_sdk_ic_float_default,
                    R.mipmap.lorveren_sdk_ic_float_default_s,
                    viewHolder.icon);
        }
        
        viewHolder.title.setText(data.getShow_name());
        return convertView;
    }
    
    /**
     * A null or empty collection is ignored and never triggers a refresh.
     */
    public void addItems(Collection<FloatMenuItemData> menuData, boolean isNeedNotify){
        if (menuData == null || menuData.isEmpty()){
            return;
        }
        menuItems.addAll(menuData);
        if (isNeedNotify){
            notifyDataSetChanged();
        }
    }
    
    public void setCustomerFlagVisible(boolean visible){
        this.customerFlagVisible = visible;
        // Refreshes at once so the badges on visible rows redraw with the new value.
        notifyDataSetChanged();
    }

    @Override
    public FloatMenuItemData getItem(int position) {
        return menuItems.get(position);
    }

    private void setIconResource(boolean isSelect,int unSelectIcon,int selectIcon,ImageView target){
        target.setImageResource(isSelect?selectIcon:unSelectIcon);
    }
    
    /**
     * A remote load happens only when both URLs are non-empty. iconA is loaded when selected and
     * icon otherwise; if either URL is empty, the bundled default for the current state is shown.
     * The same default serves as placeholder while loading and as the image on error.
     */
    private void loadIcon(boolean isSelect,String icon,String iconA,int unSelectDefIcon,int selectDefIcon,ImageView target){
        if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(iconA)){
            target.setImageResource(isSelect?selectDefIcon:unSelectDefIcon);
        } else {
            Picasso.get()
                    .load(isSelect?iconA:icon)
                    .placeholder(isSelect?selectDefIcon:unSelectDefIcon)
                    .error(isSelect?selectDefIcon:unSelectDefIcon)
                    .into(target);
        }
    }

    private void setTitleColor(TextView title,boolean isSelect,int unselectColor,int selectColor) {
        title.setTextColor(isSelect?selectColor:unselectColor);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Scans the user singleton's inside-menu list on each call, so the scan runs every time a more
     * row is bound.
     */
    private boolean hasKefuMenu() {
        for (MenuItemData data : LorverenSdkUser.getInstance().getInsideMenuDataList()) {
            if ("kefu_display".equals(data.getDisplay_type())) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Caches the row's child views so that binding does not repeat findViewById.
     */
    private static class FloatMenuViewHolder {
        ImageView icon;
        ImageView flag;
        TextView title;
    }
}
