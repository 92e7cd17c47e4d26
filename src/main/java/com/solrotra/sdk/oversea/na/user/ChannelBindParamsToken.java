/*
 * A Gson TypeToken whose getType() gives the raw Map type that ChannelBindResultCallback parses
 * channel login JSON into.
 */
package com.solrotra.sdk.oversea.na.user;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ChannelBindParamsToken extends TypeToken<Map> {
    final ChannelBindResultCallback resultCallback;

    ChannelBindParamsToken(final ChannelBindResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
