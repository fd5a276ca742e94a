/*
 * Pins the number and text conversions of NfcvFunction with literal inputs. No tag or Android
 * runtime is involved, so it runs as a plain JUnit test.
 */
package com.ralterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

// The conversions, as their comments state them
public class NfcvFunctionTest {
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void textToBytes() {
        // 258 is 0x102, laid out big-endian in four bytes. -1 fills all four bytes with 0xFF.
        assertArrayEquals(bytes(0, 0, 1, 2), NfcvFunction.stringToByteArray("258"));
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF), NfcvFunction.stringToByteArray("-1"));
        assertArrayEquals(bytes(0, 0, 0x1A, 0x2B), NfcvFunction.stringToByteArrayHex("1A2B"));
        // Eight F digits exceed Integer.MAX_VALUE, and the call throws rather than giving -1.
        assertThrows(NumberFormatException.class, () -> NfcvFunction.stringToByteArrayHex("FFFFFFFF"));
        assertEquals("AB0", NfcvFunction.hexToAscii("4142FF"));
    }

    @Test
    public void answersToText() throws Exception {
        // byteArrayToString, getHexString and byteArrayToHex drop the leading flag byte, while
        // bytesToHex keeps every byte. So 0, 0, 0, 1, 2 reads as 258.
        assertEquals("258", NfcvFunction.byteArrayToString(bytes(0, 0, 0, 1, 2)));
        assertEquals("0A FF ", NfcvFunction.getHexString(bytes(0, 0x0A, 0xFF)));
        assertEquals("0AFF", NfcvFunction.bytesToHex(bytes(0x0A, 0xFF)));
        assertEquals("0AFF", NfcvFunction.byteArrayToHex(bytes(0, 0x0A, 0xFF)));
        assertEquals("30303030", NfcvFunction.byteArrayToHex(bytes(0, 0x0A, 0x15, 0xFF)));
    }
}
