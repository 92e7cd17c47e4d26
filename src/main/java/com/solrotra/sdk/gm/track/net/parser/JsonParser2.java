/*
 * Pairs a new default Gson with a caller-chosen Type; T is not checked against that Type, so the
 * Type passed in must describe T.
 */
package com.solrotra.sdk.gm.track.net.parser;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Holds the Gson instance and the target type used to parse a collector reply into T.
 */
public class JsonParser2<T> {
    public final Gson gson;
    public final Type type;

    public JsonParser2(Type type) {
        this.gson = new Gson();
        this.type = type;
    }
}
