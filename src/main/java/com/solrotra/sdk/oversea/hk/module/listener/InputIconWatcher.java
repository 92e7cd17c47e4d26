/*
 * Swaps an ImageView between two drawables depending on whether the watched text is empty.
 */
package com.solrotra.sdk.oversea.hk.module.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

public class InputIconWatcher implements TextWatcher {

    private ImageView iconView;
    private int filledIconRes;
    private int emptyIconRes;

    /**
     * The empty-state drawable comes before the filled-state one in the arguments.
     */
    public InputIconWatcher(ImageView iconView, int emptyIconRes, int filledIconRes) {
        super();
        this.iconView = iconView;
        this.emptyIconRes = emptyIconRes;
        this.filledIconRes = filledIconRes;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // With a null view the watcher does nothing.
        if (iconView != null) {
            // Typing the first character switches to the filled icon; deleting the last one
            // restores the empty icon.
            iconView.setImageResource(s.length() > 0 ? filledIconRes : emptyIconRes);
        }
    }
}
