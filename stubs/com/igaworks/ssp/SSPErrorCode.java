// Stand-in for the IGAWorks AdPopcorn SSP SDK so that the app's code runs here.
// An error code and message passed to the app's ad listeners. The stand-in ads only
// ever report NO_AD, since they deliver no ads.
package com.igaworks.ssp;

public class SSPErrorCode {
    public static final int NO_AD = 1;

    private final int errorCode;
    private final String errorMessage;

    public SSPErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static SSPErrorCode noAd() {
        return new SSPErrorCode(NO_AD, "No ad: stand-in SDK delivers no ads");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
