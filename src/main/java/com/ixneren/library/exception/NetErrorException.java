/*
 * Checked exception that the network helpers throw with a short message saying why a request
 * failed.
 */
package com.ixneren.library.exception;

public class NetErrorException extends Exception {
    public NetErrorException(String detailMessage) {
        super(detailMessage);
    }
}
