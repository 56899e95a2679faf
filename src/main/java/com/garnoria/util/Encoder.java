/*
 * Factory for byte encoders: getInstance maps a type constant to an implementation, where only
 * BASE64 is known and any other value throws NoSuchEncoderException.
 */
package com.garnoria.util;

public abstract class Encoder {
    public static final int BASE64 = 1;
    
    public static Encoder getInstance(int encoder) throws NoSuchEncoderException {
        switch( encoder ) {
        case BASE64: return( new Base64Encoder() );
        }
        throw new NoSuchEncoderException(encoder);
    }
    
    abstract public byte[] decode(byte[] f);
    
    abstract public byte[] decode(String f);
    
    abstract public byte[] encode(byte[] s);
    
    abstract public byte[] encode(String s);
}
