/*
 * Checks Base64 encoding both ways, including the line break in long output, and the refusal of an
 * unknown encoder code.
 */
package com.garnoria.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class EncoderTest {
    @Test
    public void encodesAndDecodesBase64() throws Exception {
        Encoder base64 = Encoder.getInstance(Encoder.BASE64);
        assertEquals("R3JhZGluZyBTeXN0ZW0=", new String(base64.encode("Grading System"), "8859_1"));
        assertEquals("Grading System", new String(base64.decode("R3JhZGluZyBTeXN0ZW0=")));
        // 60 bytes encode to 80 characters, more than one line, so the output must be broken.
        byte[] data = new byte[60];
        data[0] = -1;
        byte[] encoded = base64.encode(data);
        // The break comes after 76 characters, and decoding skips it to give the 60 bytes back.
        assertEquals('\n', encoded[76]);
        assertArrayEquals(data, base64.decode(encoded));
    }

    @Test(expected = NoSuchEncoderException.class)
    public void refusesUnknownEncoder() throws Exception {
        Encoder.getInstance(2);
    }
}
