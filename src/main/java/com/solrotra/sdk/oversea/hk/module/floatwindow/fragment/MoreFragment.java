/*
 * Lists the in-app menu entries in a grid and opens the chosen entry's address in a web page
 * fragment. The adapter is built in onCreateView and seeded with the current unread-message flag.
 * An observer registered there and removed in onDestroyView then keeps the badge in step.
 */
package com.solrotra.sdk.oversea.hk.module.floatwindow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solrotra.sdk.oversea.hk.R;
import com.solrotra.sdk.oversea.hk.module.floatwindow.view.adapter.MoreMenuAdapter;
import com.solrotra.sdk.oversea.hk.module.widget.RSTitleBar;
import com.solrotra.sdk.oversea.na.base.BaseFragment;
import com.solrotra.sdk.oversea.na.framework.utils.SDKWebUtils;
import com.solrotra.sdk.oversea.na.user.LorverenSdkUser;
import com.solrotra.sdk.oversea.na.user.entity.MenuItemData;
import com.solrotra.sdk.oversea.na.user.observer.CSNoticeObserver;

/**
 * Grid of inside-menu items from LorverenSdkUser. Each item opens a WebFragment. A customer-service
 * badge follows the new-message flag.
 */
public class MoreFragment extends BaseFragment {
    private GridView gridView;
    private MoreMenuAdapter adapter;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Only the title bar's right button is handled here, and it calls exit. Every click is
        // passed to the base handler first.
        if (id == RSTitleBar.rightButtonId) {
            exit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lorveren_sdk_fragment_float_more, container, false);
        initViews(view);

        adapter = new MoreMenuAdapter(getActivity());
        // The badge state is set before the adapter is attached and filled, so the grid starts out
        // with the current unread flag.
        adapter.setCustomerFlagVisible(LorverenSdkUser.getInstance().hasCSNewMsg());
        gridView.setAdapter(adapter);
        adapter.addItems(LorverenSdkUser.getInstance().getInsideMenuDataList(), true);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position with no item data is ignored and opens nothing.
                MenuItemData menuItemData = adapter.getItem(position);
                if (menuItemData == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                String url;
                // customer service and gift pages get the account parameters appended
                if ("kefu_display".equals(menuItemData.getTag())) {
                    // "&theme=light" is added after the account parameters. Only this entry also
                    // clears the unread flag; the gift entry builds the same kind of address
                    // without touching it.
                    url = SDKWebUtils.buildWebUrlWithParams(getActivity(), menuItemData.getUrl(), LorverenSdkUser.getInstance().getAccountInfo())
                            + "&theme=light";
                    LorverenSdkUser.getInstance().clearCSMsgFlag();
                } else if ("gift_display".equals(menuItemData.getTag())) {
                    url = SDKWebUtils.buildWebUrlWithParams(getActivity(), menuItemData.getUrl(), LorverenSdkUser.getInstance().getAccountInfo())
                            + "&theme=light";
                } else {
                    url = menuItemData.getUrl();
                }

                // Each click builds a fresh bundle carrying just the address, under the key "url".
                bundle.putString("url", url);
                openNewFragmentWithoutAnimation(WebFragment.newInstance(bundle));
            }
        });

        // Registered once per created view and removed in onDestroyView, so view recreation does
        // not stack observers.
        LorverenSdkUser.getInstance().registerCSNoticeObserver(csNoticeObserver);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LorverenSdkUser.getInstance().unregisterCSNoticeObserver(csNoticeObserver);
    }

    /**
     * Forwards each unread-state change to the adapter's badge. The null check covers notices that
     * arrive before onCreateView has built the adapter.
     */
    private CSNoticeObserver csNoticeObserver = new CSNoticeObserver() {
        @Override
        public void onNoticeStateUpdate(boolean hasNewMsg) {
            if (adapter != null) {
                adapter.setCustomerFlagVisible(hasNewMsg);
            }
        }
    };

    /**
     * Arguments are attached only for a non-null bundle.
     */
    public static MoreFragment newInstance(Bundle bundle) {
        MoreFragment fragment = new MoreFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void initViews(View view) {
        gridView = view.findViewById(R.id.rs_fw_gv_fragment_float_more_items);
    }
}
