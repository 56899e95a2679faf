/*
 * Signals an unknown encoder type, and its message carries the rejected number.
 */
package com.garnoria.util;

public class NoSuchEncoderException extends Exception {
    private int type;
    
    public NoSuchEncoderException(int t) {
        super("Unable to load encoder for type: " + t);
        type = t;
    }
}
