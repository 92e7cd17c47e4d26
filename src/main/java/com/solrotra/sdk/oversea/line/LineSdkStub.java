/*
 * Declares an empty public class with no fields or methods.
 */
package com.solrotra.sdk.oversea.line;

public class LineSdkStub {
}
