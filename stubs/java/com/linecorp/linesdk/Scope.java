/*
 * Stand-in for com.linecorp.linesdk.Scope (LINE SDK for Android): a permission asked for at
 * login, identified by its code.
 */
package com.linecorp.linesdk;

public final class Scope {

    /**
     * Only PROFILE is defined; the real Scope has more, such as OPENID_CONNECT.
     */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code;
    }
}
