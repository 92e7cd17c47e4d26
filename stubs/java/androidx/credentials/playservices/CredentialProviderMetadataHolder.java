/*
 * Stand-in for androidx.credentials.playservices.CredentialProviderMetadataHolder
 * (androidx.credentials:credentials-play-services-auth): the never-started service whose manifest
 * entry carries the meta-data "androidx.credentials.CREDENTIAL_PROVIDER_KEY" =
 * "androidx.credentials.playservices.CredentialProviderPlayServicesImpl", by which
 * CredentialManager finds its provider.
 */
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public final class CredentialProviderMetadataHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
