/*
 * Shows a non-cancelable dialog that states the permissions the app uses. Each entry shows its
 * name and usage below a header, with a single confirm button. The constructor keeps only wrappers
 * that have both a description and a usage. setUiBeforeShow attaches the header and an adapter
 * over that list, using views that onCreateView creates, so onCreateView must come first. Confirm
 * reports BUTTON_POSITIVE to the listener and dismisses the dialog, which clears the list.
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

public class PermissionStatementDialog extends BaseDialog<PermissionStatementDialog> implements View.OnClickListener {

    private ListView listView;
    private DialogInterface.OnClickListener listener;
    /**
     * Filtered wrappers; emptied on dismiss.
     */
    private final List<RSPermissionWrapper> permissions = new ArrayList<>();
    private TextView headerView;

    /**
     * The permissions argument must be non-null. Entries without both a description and a usage
     * are skipped.
     */
    public PermissionStatementDialog(Context context, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener) {
        super(context);
        this.listener = listener;
        for (RSPermissionWrapper wrapper : permissions) {
            if (!TextUtils.isEmpty(wrapper.getDescription())
                    && !TextUtils.isEmpty(wrapper.getUsage())) {
                this.permissions.add(wrapper);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter keeps its own copy, so an attached list is not emptied by this.
        permissions.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; clicks from any other id are ignored.
        if (v.getId() == R.id.rs_btn_permission_statement_confirm) {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View parent = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_dialog_permission_statement, null);
        listView = parent.findViewById(R.id.rs_lv_permission_statement_list);
        // The cast requires the header layout's root view to be a TextView.
        headerView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_permission_tips_header, null);

        parent.findViewById(R.id.rs_btn_permission_statement_confirm).setOnClickListener(this);
        headerView.setText(R.string.lorveren_sdk_permissions_statement_detail);

        // With no cancel and no outside-touch dismissal, confirm is the only way the user can
        // close the dialog.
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
        PermissionStatementAdapter adapter = new PermissionStatementAdapter(mContext, permissions);
        // The header is added before setAdapter, the order older Android releases require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * A non-static inner class, so it holds a reference to the dialog. Its own permissions field
     * shadows the dialog's, so rows come from the copy made here.
     */
    private class PermissionStatementAdapter extends BaseAdapter {

        private Context context;
        private List<RSPermissionWrapper> permissions = new ArrayList<>();

        public PermissionStatementAdapter(Context context, List<RSPermissionWrapper> permissions) {
            this.context = context;
            if (permissions != null && !permissions.isEmpty()) {
                this.permissions.addAll(permissions);
            }
        }

        @Override
        public RSPermissionWrapper getItem(int position) {
            return permissions.get(position);
        }

        @Override
        public int getCount() {
            return permissions.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // All rows are disabled, which makes the list display-only.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                PermissionStatementViewHolder holder = new PermissionStatementViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.lorveren_sdk_item_permission_view, null);
                holder.nameView = convertView.findViewById(R.id.rs_tv_permission_name);
                holder.descView = convertView.findViewById(R.id.rs_tv_permission_desc);
                convertView.setTag(holder);
            }

            PermissionStatementViewHolder viewHolder = (PermissionStatementViewHolder) convertView.getTag();
            // The description fills the name view and the usage fills the detail view.
            viewHolder.nameView.setText(getItem(position).getDescription());
            viewHolder.descView.setText(getItem(position).getUsage());
            return convertView;
        }
    }

    private static class PermissionStatementViewHolder {
        TextView nameView;
        TextView descView;
    }
}
