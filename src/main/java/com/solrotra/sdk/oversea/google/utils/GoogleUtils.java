/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.solrotra.sdk.oversea.google.utils;

public class GoogleUtils {
}
