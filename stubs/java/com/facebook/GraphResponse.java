/*
 * Stand-in for com.facebook.GraphResponse (Facebook Android SDK core): the answer of a Graph API
 * request.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    /**
     * The error is kept but only shows in toString, unlike the SDK's GraphResponse, which also
     * offers getError().
     */
    private final FacebookException error;

    GraphResponse(JSONObject jsonObject, FacebookException error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response:  responseCode: " + (error == null ? 200 : 400) + ", graphObject: " + jsonObject
                + ", error: " + error + "}";
    }
}
