/*
 * Checks the option byte at block 0x1A and the pulse-width blocks that DriverController writes on
 * an ST25DV DriverTag of 256 blocks, comparing the stored bytes with the expected ones.
 */
package com.ralterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;

import com.ralterex.stubs.DriverTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DriverControllerTest {
    private final ModelBase models = new ModelBase();
    private final DriverTag driver = new DriverTag(DriverTag.Chip.ST25DV, 256);
    private final Tag tag = driver.tag();

    {
        // A tag() session starts without a presented password, and the driver refuses writes until
        // one is presented, so this call has to follow tag() above.
        NfcController.presentPassword(tag, NfcController.TYPE_ST25DV);
    }

    // DPS and Mode store 0 for on, DGS and ColorLock 1; a feature the model lacks stores -1
    @Test
    public void theOptionByteReadsBackAsWritten() {
        ModelStructure everything = new ModelStructure();
        everything.bDT8 = true;
        DriverData written = new DriverData();
        written.setbDPS(false);
        written.setbColorLock(true);
        assertTrue(DriverController.setOptionByte(tag, everything, written));
        // bDPS false stores 1 in byte 0. Byte 1 at 0 then reads back as Mode on, and bytes 2 and 3
        // at 1 read back as DGS and ColorLock on.
        assertArrayEquals(new byte[]{1, 0, 1, 1}, driver.getBlock(0x1A));

        DriverData read = new DriverData();
        assertTrue(DriverController.getOptionByte(tag, read));
        assertFalse(read.isbDPS());
        assertTrue(read.isbMode());
        assertTrue(read.isbDGS());
        assertTrue(read.isbColorLock());

        // Model 1 lacks DPS, Mode and DGS, so those bytes are stored as -1 while ColorLock keeps
        // its 1. Reading -1 back gives DPS and Mode on and DGS off.
        assertTrue(DriverController.setOptionByte(tag, models.mModelStructures[0], read));
        assertArrayEquals(new byte[]{-1, -1, -1, 1}, driver.getBlock(0x1A));
        DriverController.getOptionByte(tag, read);
        assertTrue(read.isbDPS());
        assertTrue(read.isbMode());
        assertFalse(read.isbDGS());
    }

    // The pulse width stays within 0..period, whatever the corrections stored on the driver
    @Test
    public void thePulseWidthIsClampedToThePeriod() {
        ModelStructure model = models.mModelStructures[40]; // 250..700 mA, period 889
        DriverData data = new DriverData();
        data.setIntCurrent1(700);
        driver.setBlock(40, -100);
        assertTrue(DriverController.setPWM(tag, model, data));
        // Each block holds reverseBytes of ((width | 0x8000) << 16) + period. At 700 mA with -100
        // in block 40, the width comes out as the whole period, 889.
        assertEquals(Integer.reverseBytes(((889 | 0x8000) << 16) + 889), driver.getInt(248));

        data.setIntCurrent1(250);
        driver.setBlock(40, 0);
        driver.setBlock(41, 300);
        // At the 250 mA minimum, block 248 gets width 0, still with 0x8000 set. Block 249, with
        // 300 in block 41, gets 311.
        assertTrue(DriverController.setPWM(tag, model, data));
        assertEquals(Integer.reverseBytes((0x8000 << 16) + 889), driver.getInt(248));
        assertEquals(Integer.reverseBytes(((311 | 0x8000) << 16) + 889), driver.getInt(249));
    }
}
