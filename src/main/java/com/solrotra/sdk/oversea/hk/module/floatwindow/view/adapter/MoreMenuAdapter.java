/*
 * Supplies the rows of the "more" menu list straight from MenuItemData entries, drawing every row
 * in its selected style. getView picks the icon by the item's tag. "kefu_display" gets the bundled
 * service icon plus a badge driven by customerFlagVisible, and "gift_display" gets the bundled
 * gift icon. Any other tag loads its remote icon through Picasso. Items are only appended, and
 * each caller decides whether to refresh.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

public class MoreMenuAdapter extends BaseAdapter{

    private Context context;
    /**
     * Rows in display order; getItem and getItemId index straight into this list.
     */
    private ArrayList<MenuItemData> menuItems = new ArrayList<>();
    /**
     * Controls the badge on "kefu_display" rows only; changed through setCustomerFlagVisible.
     */
    private boolean customerFlagVisible = false;

    public MoreMenuAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null item is ignored; pass false when adding in bulk and refresh once afterwards.
     */
    public void addItem(MenuItemData item,boolean notifyChange){
        if (item == null) {
            return;
        }
        menuItems.add(item);
        if (notifyChange) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are cached in a holder; a recycled row reuses the
        // holder from its tag.
        if (convertView == null){
            convertView = View.inflate(context,R.layout.lorveren_sdk_float_more_item_view,null);
            MoreMenuViewHolder holder = new MoreMenuViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.rs_fw_iv_more_item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.rs_fw_tv_more_item_title);
            holder.flag = (ImageView) convertView.findViewById(R.id.rs_fl_iv_more_item_flag);
            convertView.setTag(holder);
        }

        MoreMenuViewHolder viewHolder = (MoreMenuViewHolder) convertView.getTag();
        MenuItemData itemData = getItem(position);

        // Passing true means every row here gets the blue (39,150,255) title.
        setTitleColor(viewHolder.title, 
                true,
                Color.argb(0xff,210,210,210), 
                Color.argb(0xff,39,150,255));
        
        // Reset first, since a recycled view may come from a service row whose badge was shown.
        viewHolder.flag.setVisibility(View.INVISIBLE);
        // The tag match is exact and case-sensitive. A null or unknown tag falls through to the
        // remote-icon branch.
        if ("kefu_display".equals(itemData.getTag())) {
            // With true, the "_s" variant of each bundled pair is the one shown.
            setIconResource(true,
                    R.mipmap.lorveren_sdk_ic_float_customer_service,
                    R.mipmap.lorveren_sdk_ic_float_customer_service_s,
                    viewHolder.icon);

            viewHolder.flag.setVisibility(customerFlagVisible?View.VISIBLE:View.INVISIBLE);
        } else if ("gift_display".equals(itemData.getTag())) {
            setIconResource(true,
                    R.mipmap.lorveren_sdk_ic_float_gift,
                    R.mipmap.lorveren_sdk_ic_float_gift_s,
                    viewHolder.icon);
        } else {
            // Because selection is fixed to true, ext_a_icon is the URL loaded. If either URL is
            // empty, the selected default icon is used instead.
            loadIcon(true,
                    itemData.getExt_icon(),
                    itemData.getExt_a_icon(),
                    R.mipmap.lorveren_sdk_ic_float_default,
                    R.mipmap.lorveren_sdk_ic_float_default_s,
                    viewHolder.icon);
        }

        viewHolder.title.setText(itemData.getShow_name());
        return convertView;
    }

    /**
     * A null or empty collection is ignored with no refresh.
     */
    public void addItems(Collection<MenuItemData> menuData, boolean isNeedNotify){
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
        // Refreshes immediately so visible service rows redraw their badge.
        notifyDataSetChanged();
    }

    @Override
    public MenuItemData getItem(int position) {
        return menuItems.get(position);
    }

    private void setIconResource(boolean isSelect,int unSelectIcon,int selectIcon,ImageView target){
        target.setImageResource(isSelect?selectIcon:unSelectIcon);
    }

    /**
     * Both URLs must be non-empty for a Picasso load. The default for the current state serves as
     * placeholder and error image, and is used directly when a URL is missing.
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
     * Cached child views of one row, stored in the row's tag.
     */
    private static class MoreMenuViewHolder {
        ImageView icon;
        ImageView flag;
        TextView title;
    }
}
