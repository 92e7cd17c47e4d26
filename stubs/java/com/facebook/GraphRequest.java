/*
 * Stand-in for com.facebook.GraphRequest (Facebook Android SDK core): a Graph API request, here
 * only the "me" request of the current user, which nobody runs in this project.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /**
     * The request can't be run in this stub: there is no executeAsync or executeAndWait, so the
     * callback is stored but never called, unlike the SDK.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getGraphPath() {
        return graphPath;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
