/*
 * Passes the application's creation to the SDK proxy right after the platform's own setup, so the
 * SDK is ready before any activity starts.
 */
package example;

import android.app.Application;

import com.solrotra.sdk.oversea.na.api.LorverenSDKProxy;

/** The game's Application: the host call the SDK offers. */
public class ExampleApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LorverenSDKProxy.getInstance().onApplicationCreate(this);
    }
}
