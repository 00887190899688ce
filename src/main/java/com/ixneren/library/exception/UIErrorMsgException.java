/*
 * Checked exception whose only state is the message given to the constructor.
 */
package com.ixneren.library.exception;

/**
 * ui层回显错误信息
 */
public class UIErrorMsgException extends Exception {
    public UIErrorMsgException(String message) {
        super(message);
    }
}
