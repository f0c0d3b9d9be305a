// Stand-in for the dralero CT-MPOS SDK's error type: an error code and message.
package com.dralero.exception;

public class MPOSException extends Exception {
    private final int errCode;

    public MPOSException(byte errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
