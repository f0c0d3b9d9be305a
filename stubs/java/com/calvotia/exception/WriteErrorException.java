// Stand-in for the calvotia device library's serial write error exception.
package com.calvotia.exception;

public class WriteErrorException extends Exception {
    public WriteErrorException(String message) {
        super(message);
    }
}
