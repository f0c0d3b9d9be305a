// Stand-in for the calvotia device library's PIN keypad error exception.
package com.calvotia.exception;

public class KeyboardException extends Exception {
    public KeyboardException(String message) {
        super(message);
    }
}
