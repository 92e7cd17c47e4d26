/*
 * Shows a non-cancelable dialog that lists the needed permissions by name under a header telling
 * the user where to enable them in system settings. The header path text is formatted with the
 * app's name. Refuse reports BUTTON_NEGATIVE to the listener. The settings button opens this app's
 * details screen with startActivityForResult, using the stored request code, and does not call the
 * listener. Both buttons dismiss the dialog, which clears its filtered list. setUiBeforeShow uses
 * the views created in onCreateView, so onCreateView must run first.
 */
package com.solrotra.sdk.oversea.hk.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotra.sdk.library.utils.AppUtils;
import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;
import com.solrotra.sdk.oversea.na.framework.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionSettingDialog extends BaseDialog<PermissionSettingDialog> implements View.OnClickListener {

    private ListView listView;
    private View headerView;
    /**
     * Passed to startActivityForResult, so the result of the settings screen arrives in the
     * onActivityResult of the Activity behind mContext.
     */
    private int requestCode;
    private DialogInterface.OnClickListener listener;
    private final List<RSPermissionWrapper> permissions = new ArrayList<>(1);

    public PermissionSettingDialog(Context context, List<RSPermissionWrapper> permissions, DialogInterface.OnClickListener listener, int requestCode) {
        super(context);

        this.listener = listener;
        this.requestCode = requestCode;

        // The argument must be non-null. Rows show only the description, but a wrapper also needs
        // a non-empty usage to be kept.
        for (RSPermissionWrapper wrapper : permissions) {
            if (!TextUtils.isEmpty(wrapper.getDescription()) && !TextUtils.isEmpty(wrapper.getUsage())) {
                this.permissions.add(wrapper);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter copied the list, so clearing here leaves an attached adapter unchanged.
        this.permissions.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rs_btn_permission_setting_refuse) {
            // With no listener, refuse only dismisses.
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        } else if (id == R.id.rs_btn_permission_setting_setting) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI naming this app makes the settings action open this app's own
            // details page.
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
            ((Activity) mContext).startActivityForResult(intent, requestCode);
            // The listener is not called on this path; the caller finds out through the activity
            // result for requestCode.
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View parent = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_dialog_permission_setting, null);
        listView = parent.findViewById(R.id.rs_lv_permission_setting_list);

        parent.findViewById(R.id.rs_btn_permission_setting_refuse).setOnClickListener(this);
        parent.findViewById(R.id.rs_btn_permission_setting_setting).setOnClickListener(this);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.lorveren_sdk_permission_settings_header, null);
        ((TextView)headerView.findViewById(R.id.rs_tv_permission_setting_header_desc)).setText(R.string.lorveren_sdk_permissions_nessesary);

        // The format string gets the app name from AppUtils, so the instruction names this app.
        String opt_path = mContext.getString(R.string.lorveren_sdk_permission_settings_path_format);
        ((TextView)headerView.findViewById(R.id.rs_tv_permission_setting_header_opt_path)).setText(String.format(opt_path, AppUtils.getAppName(getContext())));
        // The back key and outside touches cannot close the dialog, so one of the two buttons must
        // be pressed.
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
        PermissionSettingAdapter adapter = new PermissionSettingAdapter(mContext, this.permissions);
        // The header goes in before setAdapter, the order older Android releases require.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }
    
    /**
     * Static adapter holding its own copy of the permissions it receives.
     */
    private static class PermissionSettingAdapter extends BaseAdapter{

        private Context context;
        private List<RSPermissionWrapper> permissions = new ArrayList<>();
        
        PermissionSettingAdapter(Context context, List<RSPermissionWrapper> permissions) {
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
            // Rows are disabled, so the list only informs and cannot be clicked.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                PermissionSettingViewHolder holder = new PermissionSettingViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.lorveren_sdk_item_permission_view, null);
                holder.nameView = convertView.findViewById(R.id.rs_tv_permission_name);
                holder.descView = convertView.findViewById(R.id.rs_tv_permission_desc);
                // The usage view is hidden once, at inflation. Recycled rows keep it GONE, so only
                // the name ever appears.
                holder.descView.setVisibility(View.GONE);
                convertView.setTag(holder);
            }

            PermissionSettingViewHolder viewHolder = (PermissionSettingViewHolder) convertView.getTag();
            viewHolder.nameView.setText(getItem(position).getDescription());
            return convertView;
        }
    }
    
    private static class PermissionSettingViewHolder {
        TextView nameView;
        TextView descView;
    }
}
