package com.garnoria.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class Base64Encoder extends Encoder {    
    /**
     * Instantiates an encoder using one of
     * 
     * @see com.garnoria.util.Encoder#BASE64
     *
     */
    Base64Encoder() { }
    
    /**
     * Decodes a base64-encoded character array into its associated byte array
     * values.
     * @param data the data to be decoded
     * @return a byte array of the decoded data
     */
    public byte[] decode(byte[] data) {
        try {
            // ISO-8859-1 maps each byte to exactly one char, so the bytes reach the string decoder
            // unchanged.
            return(decode(new String(data, "8859_1")));
        }
        catch( UnsupportedEncodingException e ) {
            // ignore--should be impossible
        }
        return null;
    }
    
    public byte[] decode(String f) {
        try {
            // The MIME decoder skips line breaks and other non-alphabet characters. Malformed
            // input such as bad padding returns null instead of throwing.
            return(Base64.getMimeDecoder().decode(f));
        }
        catch( IllegalArgumentException e ) {
            return(null);
        }
    }
    
    public byte[] encode(byte[] b) {
        try {
            // Output lines wrap at 76 characters and are separated by a bare "\n", not CRLF.
            return(Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(b).getBytes("8859_1"));
        }
        catch( UnsupportedEncodingException e ) {
            // shouldn't occur
        }
        return null;
    }

    public byte[] encode(String s) {
        // Uses the platform default charset, so non-ASCII text may encode differently across JVMs.
        return(encode(s.getBytes()));
    }
}
