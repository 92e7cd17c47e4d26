/*
 * Carries one SDK outcome to a LorverenCallback as a public code, data string and message string.
 */
package com.solrotra.sdk.oversea.na.api;

public class LorverenResult {

    public int code;
    public String data;
    public String msg;

    /**
     * Null data or msg become the four-character string "null", so a newly built result holds no
     * null strings.
     */
    public LorverenResult(int code, String apiResultData, String msg) {
        if (apiResultData == null) {
            this.data = "null";
        } else {
            this.data = apiResultData;
        }
        if (msg == null) {
            this.msg = "null";
        } else {
            this.msg = msg;
        }
        this.code = code;
    }

    /**
     * Argument order is message then data, the reverse of the constructor, and a null callback
     * makes this a no-op.
     */
    public static void onResult(LorverenCallback callback, int code, String message, String data) {
        if (callback == null) {
            return;
        }
        callback.onResult(new LorverenResult(code, data, message));
    }

    @Override
    public String toString() {
        return "code=" + code + " | data=" + data + " | msg=" + msg;
    }

}
