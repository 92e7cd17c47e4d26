/*
 * Stand-in for com.facebook.Profile (Facebook Android SDK core): the current user's public
 * profile. After a login the profile arrives a moment later (the SDK fetches it from the Graph
 * API), and every running ProfileTracker is told about the change.
 */
package com.facebook;

import android.net.Uri;
import android.text.TextUtils;

public final class Profile {

    private static volatile Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final String name;
    private final Uri linkUri;

    public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
        this.id = id;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.name = name;
        this.linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * Here the profile lives only in memory and the trackers are called at once on the calling
     * thread, unlike the SDK, whose ProfileManager also caches it in SharedPreferences and
     * delivers the change to trackers by local broadcast.
     */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        if (old == null ? profile != null : !old.equals(profile)) {
            ProfileTracker.notifyProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    /**
     * Null unless the user granted the user_link permission.
     */
    public Uri getLinkUri() {
        return linkUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile other = (Profile) o;
        return TextUtils.equals(id, other.id) && TextUtils.equals(firstName, other.firstName)
                && TextUtils.equals(middleName, other.middleName) && TextUtils.equals(lastName, other.lastName)
                && TextUtils.equals(name, other.name)
                && (linkUri == null ? other.linkUri == null : linkUri.equals(other.linkUri));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
