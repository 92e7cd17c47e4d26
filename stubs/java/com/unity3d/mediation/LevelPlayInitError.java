/*
 * Stand-in for Unity LevelPlay's com.unity3d.mediation.LevelPlayInitError (why init failed).
 */
package com.unity3d.mediation;

public class LevelPlayInitError {
    private final int errorCode;
    private final String errorMessage;

    public LevelPlayInitError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayInitError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
