/*
 * Moves settings between numbered blocks of an NFC tag and a DriverData object, using
 * NfcController for single-block reads and writes and Utility for byte and number conversion.
 * getDriverData fills the DriverData block by block and stops at the first failed read, which
 * NfcController signals by returning null. setDriverData writes the settings back, and a
 * ModelStructure decides which optional blocks are written and whether two pulse-width blocks are
 * computed. The class keeps no state of its own; every value passes through the DriverData given
 * to each call.
 */
package com.ralterex;

import android.nfc.Tag;

public class DriverController {

    /**
     * Reads blocks 0x3C to 0x3F and joins their hex text in that order into one ID string. All
     * four reads happen before any null check, so a failed first read still triggers the other
     * three; on any failure the stored ID is left as it was and false is returned.
     */
    public static boolean getID(Tag tag, DriverData driverData) {
        byte[] data;
        data = NfcController.readOneBlock(tag, 0x3C);
        byte[] data1 = NfcController.readOneBlock(tag, 0x3D);
        byte[] data2 = NfcController.readOneBlock(tag, 0x3E);
        byte[] data3 = NfcController.readOneBlock(tag, 0x3F);
        if ((data == null) || (data1 == null) || (data2 == null) || (data3 == null)) {
            return false;
        } else {
            driverData.setStrID(
                    Utility.byteArrayToHexString(data)
                    + Utility.byteArrayToHexString(data1)
                    + Utility.byteArrayToHexString(data2)
                    + Utility.byteArrayToHexString(data3)
            );
            return true;
        }
    }

    /**
     * The block's bytes are rendered as hex text and that text is parsed by
     * Utility.hexStringToInteger; every single-value getter below uses this same pattern. A null
     * block leaves the field unchanged and returns false.
     */
    public static boolean getCurrent1(Tag tag, DriverData driverData) {
        byte[] data;
        data = NfcController.readOneBlock(tag, 0x00);
        if (data == null) {
            return false;
        } else {
            driverData.setIntCurrent1(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    public static boolean getCurrent2(Tag tag, DriverData driverData) {
        byte[] data;
        data = NfcController.readOneBlock(tag, 0x01);
        if (data == null) {
            return false;
        } else {
            driverData.setIntCurrent2(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    /**
     * The minimum is stored at block 0x21 and the maximum at 0x20, in reverse order; setMinCurrent
     * and setMaxCurrent use the same addresses, so reads and writes stay matched.
     */
    public static boolean getMinCurrent(Tag tag, DriverData driverData) {
        byte[] data;
        data = NfcController.readOneBlock(tag, 0x21);
        if (data == null) {
            return false;
        } else {
            driverData.setIntMinCurrent(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    public static boolean getMaxCurrent(Tag tag, DriverData driverData) {
        byte[] data;
        data = NfcController.readOneBlock(tag, 0x20);
        if (data == null) {
            return false;
        } else {
            driverData.setIntMaxCurrent(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    /**
     * Blocks 0x16 to 0x19 hold phy-cool, cool, warm and phy-warm in that order; setDriverData
     * writes them back only for models with bDT8 set.
     */
    public static boolean getPhyCool(Tag tag, DriverData driverData) {
        byte[] data = NfcController.readOneBlock(tag, 0x16);
        if (data == null) {
            return false;
        } else {
            driverData.setIntPhyCool(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    public static boolean getCool(Tag tag, DriverData driverData) {
        byte[] data = NfcController.readOneBlock(tag, 0x17);
        if (data == null) {
            return false;
        } else {
            driverData.setIntCool(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    public static boolean getWarm(Tag tag, DriverData driverData) {
        byte[] data = NfcController.readOneBlock(tag, 0x18);
        if (data == null) {
            return false;
        } else {
            driverData.setIntWarm(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    public static boolean getPhyWarm(Tag tag, DriverData driverData) {
        byte[] data = NfcController.readOneBlock(tag, 0x19);
        if (data == null) {
            return false;
        } else {
            driverData.setIntPhyWarm(Utility.hexStringToInteger(Utility.byteArrayToHexString(data)));
            return true;
        }
    }

    /**
     * Decodes flags: block 0x1A bytes 0 to 3 give bDPS, bMode, bDGS and bColorLock, and block 0x15
     * bytes 2 and 3 give bColorRange and bProfessional. Any byte other than 1, including 0 and
     * 0xFF, counts as the opposite of 1. Indexing up to data[3] throws
     * ArrayIndexOutOfBoundsException if a block has fewer than four bytes.
     */
    public static boolean getOptionByte(Tag tag, DriverData driverData) {
        byte[] data = NfcController.readOneBlock(tag, 0x1A);
        if (data == null) {
            return false;
        } else {
            // The first two flags are inverted, so a stored 1 means false. Example: bytes 01 00 FF
            // 01 give bDPS false, bMode true, bDGS false and bColorLock true.
            if (data[0] == 1) {
                driverData.setbDPS(false);
            } else {
                driverData.setbDPS(true);
            }
            if (data[1] == 1) {
                driverData.setbMode(false);
            } else {
                driverData.setbMode(true);
            }
            if (data[2] == 1) {
                driverData.setbDGS(true);
            } else {
                driverData.setbDGS(false);
            }
            if (data[3] == 1) {
                driverData.setbColorLock(true);
            } else {
                driverData.setbColorLock(false);
            }

            // If this second read fails, false is returned although the four flags above have
            // already been changed.
            data = NfcController.readOneBlock(tag, 0x15);
            if (data == null) {
                return false;
            }
            if (data[2] == 1) {
                driverData.setbColorRange(true);
            } else {
                driverData.setbColorRange(false);
            }
            if (data[3] == 1) {
                driverData.setbProfessional(true);
            } else {
                driverData.setbProfessional(false);
            }
            return true;
        }
    }

    /**
     * Runs the readers in a fixed order and returns false at the first failure; fields set by
     * earlier readers keep their new values, so a false result can leave the DriverData partly
     * updated.
     */
    public static boolean getDriverData(Tag tag, DriverData driverData) {
        if (getID(tag, driverData) == false) {
            return false;
        }
        if (getCurrent1(tag, driverData) == false) {
            return false;
        }
        if (getCurrent2(tag, driverData) == false) {
            return false;
        }

        if (getMinCurrent(tag, driverData) == false) {
            return false;
        }
        if (getMaxCurrent(tag, driverData) == false) {
            return false;
        }

        if (getPhyCool(tag, driverData) == false) {
            return false;
        }
        if (getCool(tag, driverData) == false) {
            return false;
        }
        if (getWarm(tag, driverData) == false) {
            return false;
        }
        if (getPhyWarm(tag, driverData) == false) {
            return false;
        }

        if (getOptionByte(tag, driverData) == false) {
            return false;
        }
        return true;
    }

    /**
     * Each setter converts one int with Utility.integerToByteArray, writes it to the same block
     * its getter reads, and returns the write's result.
     */
    public static boolean setCurrent1(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x00, Utility.integerToByteArray(driverData.getIntCurrent1()));
    }

    public static boolean setCurrent2(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x01, Utility.integerToByteArray(driverData.getIntCurrent2()));
    }

    public static boolean setMinCurrent(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x21, Utility.integerToByteArray(driverData.getIntMinCurrent()));
    }

    public static boolean setMaxCurrent(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x20, Utility.integerToByteArray(driverData.getIntMaxCurrent()));
    }

    public static boolean setPhyCool(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x16, Utility.integerToByteArray(driverData.getIntPhyCool()));
    }

    public static boolean setCool(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x17, Utility.integerToByteArray(driverData.getIntCool()));
    }

    public static boolean setWarm(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x18, Utility.integerToByteArray(driverData.getIntWarm()));
    }

    public static boolean setPhyWarm(Tag tag, DriverData driverData) {
        return NfcController.writeOneBlock(tag, 0x19, Utility.integerToByteArray(driverData.getIntPhyWarm()));
    }

    /**
     * Encodes the four flags for block 0x1A with the mapping getOptionByte decodes: bDPS and bMode
     * true become 0, bDGS and colour lock true become 1. A flag the model lacks is written as -1
     * (byte 0xFF), which getOptionByte reads back as true for the first two and false for the last
     * two. Example: a model with only bDPS and a driver with bDPS false gives {1, -1, -1, -1}. No
     * method here writes block 0x15.
     */
    public static boolean setOptionByte(Tag tag, ModelStructure modelStructure, DriverData driverData) {
        byte[] data = new byte[4];
        if (modelStructure.bDPS) {
            if (driverData.isbDPS()) {
                data[0] = 0;
            } else {
                data[0] = 1;
            }
        } else {
            data[0] = -1;
        }
        if (modelStructure.bMode) {
            if (driverData.isbMode()) {
                data[1] = 0;
            } else {
                data[1] = 1;
            }
        } else {
            data[1] = -1;
        }
        if (modelStructure.bDGS) {
            if (driverData.isbDGS()) {
                data[2] = 1;
            } else {
                data[2] = 0;
            }
        } else {
            data[2] = -1;
        }
        // The colour-lock byte is gated by bDT8 rather than by a flag of its own.
        if (modelStructure.bDT8) {
            if (driverData.isbColorLock()) {
                data[3] = 1;
            } else {
                data[3] = 0;
            }
        } else {
            data[3] = -1;
        }
        return NfcController.writeOneBlock(tag, 0x1A, data);
    }

    /**
     * Computes two pulse-width words from intCurrent1 and the model's pulse and current limits,
     * and writes them to blocks 248 and 249. The corrections come from blocks 40 to 43, given in
     * decimal (0x28 to 0x2B). Any failed read or write returns false at once, so a failure at
     * block 249 leaves block 248 already written.
     */
    public static boolean setPWM(Tag tag, ModelStructure modelStructure, DriverData driverData) {
        byte[] data;
        int phyCool;
        int phyWarm;
        int pmax1, pmin1, pulseWidth;
        // Pulse width for block 248, corrected by blocks 40 and 41
        data = NfcController.readOneBlock(tag, 40);
        if (data == null) {
            return false;
        }
        phyCool = Utility.hexStringToInteger(Utility.byteArrayToHexString(data));
        data = NfcController.readOneBlock(tag, 41);
        if (data == null) {
            return false;
        }
        phyWarm = Utility.hexStringToInteger(Utility.byteArrayToHexString(data));

        data = NfcController.readOneBlock(tag, 42);
        if (data == null) {
            return false;
        }
        pmax1 = Utility.hexStringToInteger(Utility.byteArrayToHexString(data));
        data = NfcController.readOneBlock(tag, 43);
        if (data == null) {
            return false;
        }
        pmin1 = Utility.hexStringToInteger(Utility.byteArrayToHexString(data));

        // Each raw correction is scaled by (intPmax - intPmin) / (intMaxCurrent - intMinCurrent).
        // The pulse is then interpolated linearly from intPmin - phyPulseWarm at the minimum
        // current to intPmax - phyPulseCool at the maximum, in float, and truncated to int.
        // Example: currents 100 to 600, pulses 1000 to 11000, intCurrent1 350, phyCool 50, phyWarm
        // 0: phyPulseCool = 10000*50/500 = 1000, and pulse = 250*9000/500 + 1000 = 5500. Equal min
        // and max currents make this a float division by zero, which gives infinity or NaN, not an
        // exception.
        float phyPulseCool = (float) (modelStructure.intPmax - modelStructure.intPmin) * phyCool / (modelStructure.intMaxCurrent - modelStructure.intMinCurrent);
        float phyPulseWarm = (float) (modelStructure.intPmax - modelStructure.intPmin) * phyWarm / (modelStructure.intMaxCurrent - modelStructure.intMinCurrent);
        pulseWidth = (int) ((float) (driverData.getIntCurrent1() - modelStructure.intMinCurrent)
                * (modelStructure.intPmax - phyPulseCool - (modelStructure.intPmin - phyPulseWarm))
                / (modelStructure.intMaxCurrent - modelStructure.intMinCurrent)
                + (modelStructure.intPmin - phyPulseWarm));

        // Clamping keeps the pulse between 0 and intPeriod, so a current outside the model's range
        // can neither exceed the period nor go negative.
        if (pulseWidth > modelStructure.intPeriod) {
            pulseWidth = modelStructure.intPeriod;
        } else if (pulseWidth < 0) {
            pulseWidth = 0;
        }
        // High word: pulse width with bit 15 set, low word: period
        int data1 = ((pulseWidth | (0x8000)) << 16) + modelStructure.intPeriod;
        // Example packing: pulse 5500 (0x157C) with bit 15 set is 0x957C; shifted and added to
        // period 16000 (0x3E80), it gives 0x957C3E80. That is negative as an int, but the bits are
        // intact. Unlike the single-value setters, this word is written with
        // integerToInverseByteArray.
        if (!NfcController.writeOneBlock(tag, 248, Utility.integerToInverseByteArray(data1))) {
            return false;
        }

        // Pulse width for block 249, corrected by blocks 42 and 43
        phyPulseCool = (float) (modelStructure.intPmax - modelStructure.intPmin) * pmax1 / (modelStructure.intMaxCurrent - modelStructure.intMinCurrent);
        phyPulseWarm = (float) (modelStructure.intPmax - modelStructure.intPmin) * pmin1 / (modelStructure.intMaxCurrent - modelStructure.intMinCurrent);
        pulseWidth = (int) ((float) (driverData.getIntCurrent1() - modelStructure.intMinCurrent)
                * (modelStructure.intPmax - phyPulseCool - (modelStructure.intPmin - phyPulseWarm))
                / (modelStructure.intMaxCurrent - modelStructure.intMinCurrent)
                + (modelStructure.intPmin - phyPulseWarm));

        // Clamped and packed exactly as for block 248.
        if (pulseWidth > modelStructure.intPeriod) {
            pulseWidth = modelStructure.intPeriod;
        } else if (pulseWidth < 0) {
            pulseWidth = 0;
        }
        data1 = ((pulseWidth | (0x8000)) << 16) + modelStructure.intPeriod;
        return NfcController.writeOneBlock(tag, 249, Utility.integerToInverseByteArray(data1));
    }

    /**
     * Writes the DriverData back in a fixed order and returns false at the first failed write;
     * blocks written before the failure keep their new contents. Blocks 0x00, 0x01, 0x20, 0x21 and
     * 0x1A are written for every model, blocks 0x16 to 0x19 only with bDT8, and blocks 248 and 249
     * only with bST25DVPWM. The ID blocks and block 0x15 are never written.
     */
    public static boolean setDriverData(Tag tag, ModelStructure modelStructure, DriverData driverData) {
        if (!setCurrent1(tag, driverData)) {
            return false;
        }
        if (!setCurrent2(tag, driverData)) {
            return false;
        }

        if (!setMinCurrent(tag, driverData)) {
            return false;
        }
        if (!setMaxCurrent(tag, driverData)) {
            return false;
        }
        if (modelStructure.bDT8) {
            if (!setPhyCool(tag, driverData)) {
                return false;
            }
            if (!setCool(tag, driverData)) {
                return false;
            }

            if (!setWarm(tag, driverData)) {
                return false;
            }
            if (!setPhyWarm(tag, driverData)) {
                return false;
            }
        }
        if (!setOptionByte(tag, modelStructure, driverData)) {
            return false;
        }
        if (modelStructure.bST25DVPWM) {
            if (!setPWM(tag, modelStructure, driverData)) {
                return false;
            }
        }

        return true;
    }
}
