/*
 * Single-method callback that receives an RSResult carrying a value of type T.
 */
package com.solrotra.sdk.gm.track;

import com.solrotra.sdk.gm.track.entity.RSResult;

public interface RSCallback<T> {
    void onResult(RSResult<T> result);
}
