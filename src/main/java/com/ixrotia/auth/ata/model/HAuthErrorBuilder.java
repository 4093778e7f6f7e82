/*
 * Collects an error code and message through chained setters and turns them into an HAuthError; a
 * field never set reaches build as null.
 */
package com.ixrotia.auth.ata.model;

public class HAuthErrorBuilder {
    private String errorCode;
    private String message;

    public HAuthErrorBuilder setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public HAuthErrorBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public HAuthError build() {
        return new HAuthError(this.errorCode, this.message);
    }
}
