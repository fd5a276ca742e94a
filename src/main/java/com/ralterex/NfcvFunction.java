package com.ralterex;

import android.nfc.FormatException;
import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.io.IOException;

public class NfcvFunction {
    static String TAG = "NfcV";
    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /*
        This function executes write command on a single block of target.
        @arg: tag: the connected target
        @return: the raw response of the tag, or null if nothing was received.
     */
    public static byte[] write(Tag tag, byte[] data, int blockAddr) throws IOException, FormatException, InterruptedException {
        byte[] response = null;
        if (tag == null) return null;

        NfcV tech = NfcV.get(tag);
        // Four data bytes follow the block number: data must hold at least 4 bytes, extra bytes
        // are ignored, and only the low 8 bits of blockAddr are sent.
        byte[] write_cmd = new byte[]{
                0x02, 0x21, (byte) blockAddr,
                data[0], data[1], data[2], data[3]};
        // An IOException from connect or transceive is printed and swallowed, so the caller gets
        // null instead of an exception; close runs in every case.
        if (tech != null) {
            try {
                tech.connect();
                response = tech.transceive(write_cmd);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    tech.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;

    }

    //Sends the Present Password command to the tag
    public static byte[] setPresentPassword(Tag tag) throws IOException, FormatException, InterruptedException {
        byte[] response = null;
        if (tag == null)
            return null;

        NfcV tech = NfcV.get(tag);
        //flags, Present Password, manufacturer code, password number, then the password (placeholder)
        byte[] setpwd_cmd = new byte[]{0x02, (byte) 0xB3, 0x02, 0x01, 0x00, 0x00, 0x00, 0x00};
        if (tech != null) {
            try {
                tech.connect();
                response = tech.transceive(setpwd_cmd);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    tech.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    //Sends the Present Password command to an ST25DV tag
    public static byte[] setPresentPasswordSt25dv(Tag tag) throws IOException, FormatException, InterruptedException {
        byte[] response = null;
        if (tag == null)
            return null;

        NfcV tech = NfcV.get(tag);
        //flags, Present Password, manufacturer code, password number, then the 8-byte password (placeholder)
        byte[] setpwd_cmd = new byte[]{0x02, (byte) 0xB3, 0x02, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        if (tech != null) {
            try {
                tech.connect();
                response = tech.transceive(setpwd_cmd);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    tech.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Returns the whole response, flag byte included, only when the tag reports no error;
     * otherwise null.
     */
    public static byte[] GetSystemInfo(Tag tag) {
        byte[] response = null;
        byte[] mTagUidData;
        if (tag == null) {
            return null;
        } else {
            mTagUidData = tag.getId();
            // Two header bytes plus the UID make this an addressed request to this tag only.
            byte[] mReadBlk = new byte[2 + mTagUidData.length];
            mReadBlk[0] = 0x20; //addressed flag
            mReadBlk[1] = 0x2B; //Get System Information
            System.arraycopy(mTagUidData, 0, mReadBlk, 2, mTagUidData.length);
            NfcV mNfcV = NfcV.get(tag);
            if (mNfcV != null) {
                try {
                    mNfcV.connect();
                    byte[] outRaw = mNfcV.transceive(mReadBlk);
                    // Byte 0 is the response flag byte; a nonzero value means an error response,
                    // which is dropped.
                    if (outRaw[0] == 0) {
                        response = new byte[outRaw.length];
                        System.arraycopy(outRaw, 0, response, 0, outRaw.length);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mNfcV.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response;
        }
    }

    //Read something from one of the blocks.
    //return: the raw response of the tag, or null on failure.
    public static byte[] read(Tag tag, int blockAddr) {
        byte[] mTagUidData;
        if (tag == null) {
            return null;
        } else {
            mTagUidData = tag.getId();
            // Flags, command, UID, then one block number byte; an 8-byte UID gives an 11-byte
            // command.
            byte[] mReadBlk = new byte[2 + mTagUidData.length + 1];
            mReadBlk[0] = 0x20; //addressed flag
            mReadBlk[1] = 0x20; //Read Single Block
            System.arraycopy(mTagUidData, 0, mReadBlk, 2, mTagUidData.length);
            mReadBlk[mTagUidData.length + 2] = (byte) blockAddr;

            NfcV mNfcV = NfcV.get(tag);
            if (mNfcV != null) {
                try {
                    mNfcV.connect();
                    byte[] outRaw = mNfcV.transceive(mReadBlk);
                    // Returned as received, flag byte first; close in finally still runs before
                    // the return.
                    return (outRaw);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        mNfcV.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }

    /*
        Convert decimal input to byte array with length = 4
        @param: s: decimal value
        @return: the value as 4 big-endian bytes.
    */
    public static byte[] stringToByteArray(String s) {
        byte[] t = new byte[4];
        // Throws NumberFormatException outside the int range. Negative values come out in two's
        // complement: "258" gives 00 00 01 02, "-1" gives FF FF FF FF.
        int nInt = Integer.parseInt(s);  //String to Integer
        t[0] = (byte) ((nInt >> 24) & 0xFF);
        t[1] = (byte) ((nInt >> 16) & 0xFF);
        t[2] = (byte) ((nInt >> 8) & 0xFF);
        t[3] = (byte) ((nInt) & 0xFF);
        return t;
    }

    /*
        Same as the previous function, but the input is parsed
        as a hexadecimal value.
     */
    public static byte[] stringToByteArrayHex(String s) {
        byte[] t = new byte[4];
        // Values above 7FFFFFFF fail to parse, so "FFFFFFFF" throws; "1A2B" gives 00 00 1A 2B.
        int nInt = Integer.parseInt(s, 16);  //String to Integer
        t[0] = (byte) ((nInt >> 24) & 0xFF);
        t[1] = (byte) ((nInt >> 16) & 0xFF);
        t[2] = (byte) ((nInt >> 8) & 0xFF);
        t[3] = (byte) ((nInt) & 0xFF);
        return t;
    }

    /*
        This function converts bytes of array to a decimal string.
        It uses bytes 1 to 4 as a big-endian value.
            param: bytesData: byte array
            return: decimal value.
     */
    public static String byteArrayToString(byte[] bytesData) throws Exception {
        int number = 0;

        // Needs at least 5 bytes. {00, 00, 00, 01, 02} gives "258"; a set high bit in byte 1 gives
        // a negative number.
        for (int i = 0; i < 4; i++) {        //Bypass the response format byte [0]
            number |= (bytesData[i + 1] & 0xFF) << ((3 - i) * 8);
        }
        return Integer.toString(number);
    }

    /*
        This function converts bytes of array to a string that contains hex values.
            param: bytesData: byte array
            return: space separated hex values, skipping byte [0].
     */
    public static String getHexString(byte[] bytesData) throws Exception {
        StringBuilder sb = new StringBuilder();

        // Every byte gets a trailing space, the last one too: {00, 0A, FF} gives "0A FF ".
        for (int i = 1; i < bytesData.length; i++) {
            sb.append(String.format("%02X", bytesData[i] & 0xFF));
            sb.append(" ");
        }

        return sb.toString();
    }

    /*
        This function converts hex string to ascii.
        "FF" is replaced by "30".
         */
    public static String hexToAscii(String hexToAscii) {
        StringBuilder strBuilder = new StringBuilder("");
        // Reads two characters per output char, so an odd-length input makes substring throw.
        // "4142FF" gives "AB0".
        for (int i = 0; i < hexToAscii.length(); i += 2) {
            String str = hexToAscii.substring(i, i + 2);
            if("FF".equals(str)){
                str="30";
            }
            strBuilder.append((char) Integer.parseInt(str, 16));
        }
        return strBuilder.toString();
    }

    /**
     * Uppercase with no separators and no byte skipped: {0A, FF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    //Converts the bytes after byte [0] to a hex string
    public static String byteArrayToHex(byte[] bytesData) {
        StringBuilder sb = new StringBuilder();
        // Once a byte equal to 0x15 appears after byte 0, everything built so far is dropped and
        // the fixed string is returned.
        for (int i = 1; i < bytesData.length; i++) {
            //Replace no tag to 0
            if (bytesData[i] == 0x15)
                return "30303030";
            sb.append(String.format("%02X", bytesData[i] & 0xFF));
        }

        return sb.toString();
    }
}
