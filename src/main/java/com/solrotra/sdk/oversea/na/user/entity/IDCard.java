/*
 * Has no fields, so Gson skips every key of the object mapped into it.
 */
package com.solrotra.sdk.oversea.na.user.entity;

/**
 * The id_card object of the user detail; the SDK reads none of its fields.
 */
public class IDCard {

    public IDCard() {}
}
