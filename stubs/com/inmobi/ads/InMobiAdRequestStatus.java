// Stand-in for the InMobi ad SDK's request status, com.inmobi.ads.InMobiAdRequestStatus (the SDK
// can't be had): the reason a stand-in load failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
