/*
 * Static, stateless conversions between byte arrays, hexadecimal text and 32-bit integers in both
 * byte orders.
 */
package com.ralterex;

import java.math.BigInteger;

public class Utility
{
    /**
     * Returns two uppercase hex digits per byte, and an empty string for a null array.
     */
    public static String byteArrayToHexString(byte[] bytesData)
    {
        String strResult;

        if (bytesData != null)
        {
            StringBuilder hexString = new StringBuilder(2 * bytesData.length);
            for (byte byteInfo : bytesData)
            {
                // Negative bytes print as their unsigned value, so {0x0A, (byte) 0xFF} gives
                // "0AFF".
                hexString.append(String.format("%02X", byteInfo));
            }
            strResult = hexString.toString();
        } else
        {
            strResult = "";
        }
        return strResult;
    }

    /**
     * Parses base 16 and keeps only the low 32 bits, so "1FFFFFFFF" gives -1; bad or null input
     * prints the stack trace and returns 0.
     */
    public static int hexStringToInteger(String hexValue)
    {
        int intResult;
        try
        {
            intResult = new BigInteger(hexValue, 16).intValue();
        } catch (Exception e)
        {
            e.printStackTrace();
            intResult = 0;
        }
        return intResult;
    }

    /**
     * Most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
     */
    public static byte[] integerToByteArray(int intValue)
    {
        byte[] bytesData = new byte[4];
        bytesData[3] = (byte) (intValue & 0xFF);
        bytesData[2] = (byte) ((intValue >> 8) & 0xFF);
        bytesData[1] = (byte) ((intValue >> 16) & 0xFF);
        bytesData[0] = (byte) ((intValue >> 24) & 0xFF);
        return bytesData;
    }

    /**
     * Least significant byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] integerToInverseByteArray(int intValue)
    {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (intValue & 0xFF);
        bytes[1] = (byte) ((intValue >> 8) & 0xFF);
        bytes[2] = (byte) ((intValue >> 16) & 0xFF);
        bytes[3] = (byte) ((intValue >> 24) & 0xFF);
        return bytes;
    }
}
