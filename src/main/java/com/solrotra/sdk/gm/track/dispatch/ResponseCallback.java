/*
 * Turns an OkHttp call outcome into an RSResult for the wrapped callback. Transport failures and
 * non-2xx responses become 400 results carrying a message, while a 2xx body is parsed as JSON into
 * RSResult<String>. Each path does nothing when the wrapped callback is null.
 */
package com.solrotra.sdk.gm.track.dispatch;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solrotra.sdk.gm.track.RSCallback;
import com.solrotra.sdk.gm.track.net.parser.JsonParser2;
import com.solrotra.sdk.gm.track.entity.RSResult;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseCallback implements Callback {

    public final RSCallback callback;

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onResult(new RSResult<String>(400, "Send event request failed with exception: " + e.getMessage()));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (callback != null) {
            if (response.isSuccessful()) {
                // The TypeToken keeps the String type argument so Gson builds RSResult<String>;
                // only the parser's gson and type fields are used.
                Type type = new TypeToken<RSResult<String>>(){}.getType();
                JsonParser2<RSResult<String>> parser = new JsonParser2<>(type);
                ResponseBody body;
                RSResult<String> result;
                if (response.isSuccessful() && (body = response.body()) != null) {
                    // A body that is not valid JSON is treated as no result and reaches the
                    // 400 branch; an empty body parses to null and does reach it.
                    try {
                        result = parser.gson.fromJson(body.string(), parser.type);
                    } catch (JsonParseException e) {
                        result = null;
                    }
                } else {
                    result = null;
                }

                if (result == null) {
                    // Any 2xx response that yields no parsed result is reported as a 400 parse
                    // failure.
                    callback.onResult(new RSResult<String>(400, "Parse data failed: parse data error."));
                } else {
                    callback.onResult(result);
                }
            } else {
                // Example: HTTP 500 with message Internal Server Error gives a 400 result ending
                // in (Internal Server Error : 500).
                RSResult<String> result = new RSResult<String> (400, String.format(Locale.getDefault(), "Send event request failed： http response(%s : %d)", response.message(),response.code()));
                callback.onResult(result);
            }
        }
    }

    public ResponseCallback(EventHttpSender sender, RSCallback callback) {
        this.callback = callback;
    }
}
