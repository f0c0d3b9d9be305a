// Stand-in for the calvotia device library's serial read error exception.
package com.calvotia.exception;

public class ReadErrorException extends Exception {
    public ReadErrorException(String message) {
        super(message);
    }
}
