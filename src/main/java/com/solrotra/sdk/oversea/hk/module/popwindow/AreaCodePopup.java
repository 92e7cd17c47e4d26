/*
 * Shows a drop-down list of area codes in a PopupWindow laid over an anchor view. The static show
 * method builds a ListView backed by a private adapter that holds its own list of the given items.
 * It sizes the window to the anchor's width and to a fixed number of rows, then opens it at the
 * anchor's top-left corner. A row tap first reports the position and item to the select listener,
 * then dismisses the window, which in turn fires the dismiss listener.
 */
package com.solrotra.sdk.oversea.hk.module.popwindow;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.user.entity.AreaCode;

import java.util.ArrayList;
import java.util.List;

public class AreaCodePopup {


    public static void showAreaCodePopup(
            Context context,
            List<AreaCode> areaInfos,
            int showItemCount,
            View anchorView,
            OnAreaCodeSelectListener onAreaCodeSelectListener,
            OnPopupDismissListener onPopupDismissListener) {

        PopupWindow popupWindow = new PopupWindow(context);

        ListView listView = new ListView(context);
        // A scroll bar size of 0 makes the scroll bar zero pixels thick, so no bar is drawn beside
        // the rows.
        listView.setScrollBarSize(0);

        final AreaCodeAdapter adapter = new AreaCodeAdapter(context);
        // Passing false skips notifyDataSetChanged because no view is attached yet; a null or
        // empty list leaves the adapter empty, so the popup shows no rows.
        adapter.appendItems(areaInfos, false);
        listView.setAdapter(adapter);
        listView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onAreaCodeSelectListener != null) {
                    // The item is read back from the adapter, so the position indexes the same
                    // order as the list that was passed in.
                    onAreaCodeSelectListener.onAreaCodeSelected(position, adapter.getItem(position));
                }
                // Dismissing after the callback also runs the dismiss listener set below.
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(listView);

        // The width is read at call time, so the anchor must already be laid out; an anchor not
        // yet measured gives a width of 0.
        popupWindow.setWidth(anchorView.getWidth());

        int itemHeight = context.getResources().getDimensionPixelSize(R.dimen.lorveren_sdk_area_code_item_height);
        // The window is exactly showItemCount rows tall; for example, 5 rows of 40px give 200px,
        // and any further items scroll.
        popupWindow.setHeight(showItemCount * itemHeight);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.lorveren_sdk_drop_list_windowAnimationStyle);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.lorveren_sdk_bg_popup_window));


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopupDismissListener != null) {
                    onPopupDismissListener.onDismiss();
                }
            }
        });

        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        // The anchor's global visible rect supplies the offsets for TOP|LEFT gravity, so the
        // popup's top-left lands on the anchor's top-left and covers the anchor instead of opening
        // below it.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, rect.left, rect.top);
    }


    public interface OnAreaCodeSelectListener {
        void onAreaCodeSelected(int position, AreaCode areaCode);
    }

    public interface OnPopupDismissListener {
        void onDismiss();
    }


    /**
     * The adapter copies item references into its own list, so later changes to the caller's list
     * do not reach it.
     */
    private static class AreaCodeAdapter extends BaseAdapter {

        private final List<AreaCode> items = new ArrayList<>(0);
        private final Context context;

        public AreaCodeAdapter(Context context){
            this.context = context;
        }

        public void clearItems(boolean refresh){
            items.clear();
            if(refresh){
                notifyDataSetChanged();
            }
        }

        /**
         * Null or empty input is ignored entirely, refresh included; other items are appended
         * after any existing ones, so duplicates are kept.
         */
        public void appendItems(List<AreaCode> pAreaCodeLits,boolean refresh){
            if(pAreaCodeLits != null && !pAreaCodeLits.isEmpty()){
                items.addAll(pAreaCodeLits);
                if(refresh){
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AreaCode getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Rows are recycled: a row is inflated only when none is passed in, and its two text
            // views are kept in the tag so reused rows skip the lookups.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.lorveren_sdk_item_area_code,null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.rs_tv_item_area_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.rs_tv_item_area_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AreaCode areaCode = getItem(position);

            holder.nameView.setText(areaCode.getName());
            holder.codeView.setText(areaCode.getArea_code());

            return convertView;
        }


        private static class ViewHolder {
            TextView nameView;
            TextView codeView;
        }
    }
}
