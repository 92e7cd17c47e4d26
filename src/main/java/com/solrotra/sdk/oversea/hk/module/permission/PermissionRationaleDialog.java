/*
 * Shows a non-cancelable dialog that lists permissions by name and usage under a header explaining
 * the app cannot work without them. It offers refuse and back buttons. The constructor keeps only
 * wrappers that have both a description and a usage. setUiBeforeShow builds the adapter from that
 * list and attaches the header; it relies on onCreateView having already created listView and
 * headerView. Refuse reports BUTTON_NEGATIVE and back reports BUTTON_POSITIVE to the listener, and
 * each then dismisses the dialog, which clears the stored list.
 */
package com.solrotra.sdk.oversea.hk.module.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionRationaleDialog extends BaseDialog<PermissionRationaleDialog> implements View.OnClickListener {

    private ListView listView;
    private DialogInterface.OnClickListener listener;
    /**
     * Filtered wrappers to show; emptied on dismiss.
     */
    private final List<RSPermissionWrapper> permissions = new ArrayList<>(1);
    
    private TextView headerView;
    
    /**
     * The permissions argument must be non-null, since iterating null throws. A wrapper with an
     * empty description or usage is dropped; e.g. of three passed, one lacking a usage, two rows
     * appear.
     */
    public PermissionRationaleDialog(Context context, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;

        for (RSPermissionWrapper wrapper : permissions) {
            if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
                this.permissions.add(wrapper);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter holds its own copy, so clearing this list does not empty an adapter that is
        // already set.
        permissions.clear();
    }

    @Override
    public void onClick(View v) {
        // The listener is told about the choice before dismiss runs; with no listener the button
        // only dismisses.
        int id = v.getId();
        if (id == R.id.rs_btn_permission_rationale_refuse) {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        } else if (id == R.id.rs_btn_permission_rationale_back) {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View parent = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_dialog_permission_rationale, null);
        listView = parent.findViewById(R.id.rs_lv_permission_rationale_list);
        // The header is a separate view added to the list, so it scrolls together with the rows.
        headerView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_permission_tips_header, null);

        parent.findViewById(R.id.rs_btn_permission_rationale_refuse).setOnClickListener(this);
        parent.findViewById(R.id.rs_btn_permission_rationale_back).setOnClickListener(this);

        headerView.setText(R.string.lorveren_sdk_can_not_work_detail);
        // The back key and outside touches cannot close the dialog, so the user must press one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        return parent;
    }

    @Override
    public void setMaxHeight() {
        // Sets the height cap to the full screen height.
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    @Override
    public void setUiBeforeShow() {
        PermissionRationaleAdapter adapter = new PermissionRationaleAdapter(mContext, this.permissions);
        // The header must be added before setAdapter; on older Android releases adding it
        // afterwards throws.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Static, so it keeps no reference to the dialog; it copies the list it is given.
     */
    private static class PermissionRationaleAdapter extends BaseAdapter {

        private Context context;
        private List<RSPermissionWrapper> permissions = new ArrayList<>();

        PermissionRationaleAdapter(Context context, List<RSPermissionWrapper> permissions) {
            this.context = context;
            if (permissions != null && !permissions.isEmpty()) {
                this.permissions.addAll(permissions);
            }
        }

        @Override
        public RSPermissionWrapper getItem(int position) {
            return this.permissions.get(position);
        }

        @Override
        public int getCount() {
            return this.permissions.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, which makes the list purely informational with no clicks or
            // selection.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                PermissionItemViewHolder holder = new PermissionItemViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.lorveren_sdk_item_permission_view, null);
                holder.nameView = convertView.findViewById(R.id.rs_tv_permission_name);
                holder.descView = convertView.findViewById(R.id.rs_tv_permission_desc);
                convertView.setTag(holder);
            }

            PermissionItemViewHolder viewHolder = (PermissionItemViewHolder) convertView.getTag();
            // The description fills the name view, and the usage fills the second line.
            viewHolder.nameView.setText(getItem(position).getDescription());
            viewHolder.descView.setText(getItem(position).getUsage());
            return convertView;
        }
    }

    private static class PermissionItemViewHolder {
        TextView nameView;
        TextView descView;
    }
}
