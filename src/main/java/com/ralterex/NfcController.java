package com.ralterex;

import android.nfc.Tag;

import java.util.Arrays;

/**
 * The tag layer under DriverController and MainActivity: one block, one answer. Each call checks
 * the ISO 15693 flag byte, so a caller sees data or true only when the tag answered without error.
 */
public class NfcController {
    /** Chips with a 32-bit password, presented by NfcvFunction.setPresentPassword */
    public static final int TYPE_PASSWORD32 = 0;
    /** ST25DV chips, whose 64-bit password goes through setPresentPasswordSt25dv */
    public static final int TYPE_ST25DV = 1;

    /**
     * IC references that the ST25DV chips answer in Get System Information: ST25DV04K, ST25DV16K
     * and ST25DV64K, ST25DV04KC, ST25DV16KC and ST25DV64KC.
     */
    private static final int[] ST25DV_IC_REFERENCES = {0x24, 0x26, 0x50, 0x51};

    /**
     * The block's 4 data bytes, or null when nothing came back or the tag set its error flag.
     */
    public static byte[] readOneBlock(Tag tag, int block) {
        byte[] response = NfcvFunction.read(tag, block);
        if (response == null || response.length < 5 || response[0] != 0) {
            return null;
        }
        return Arrays.copyOfRange(response, 1, 5);
    }

    /**
     * True only when the tag acknowledged the write without error.
     */
    public static boolean writeOneBlock(Tag tag, int block, byte[] data) {
        try {
            byte[] response = NfcvFunction.write(tag, data, block);
            return response != null && response.length > 0 && response[0] == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The IC reference is the last byte of the Get System Information answer. A tag that does not
     * answer is taken for the 32-bit kind, whose password then decides.
     */
    public static int getTagType(Tag tag) {
        byte[] info = NfcvFunction.GetSystemInfo(tag);
        if (info != null) {
            int icReference = info[info.length - 1] & 0xFF;
            for (int st25dv : ST25DV_IC_REFERENCES) {
                if (icReference == st25dv) {
                    return TYPE_ST25DV;
                }
            }
        }
        return TYPE_PASSWORD32;
    }

    /**
     * Sends the Present Password command that fits the chip; true only on an answer without error.
     */
    public static boolean presentPassword(Tag tag, int type) {
        try {
            byte[] response;
            if (type == TYPE_ST25DV) {
                response = NfcvFunction.setPresentPasswordSt25dv(tag);
            } else {
                response = NfcvFunction.setPresentPassword(tag);
            }
            return response != null && response.length > 0 && response[0] == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
