/*
 * Checks NfcController's chip detection, its password commands and its single-block reads and
 * writes against DriverTag tags, which answer with the ISO 15693 error flag.
 */
package com.ralterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;

import com.ralterex.stubs.DriverTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcControllerTest {

    @Test
    public void theChipKindChoosesThePasswordCommand() {
        Tag st25dv = new DriverTag(DriverTag.Chip.ST25DV, 64).tag();
        assertEquals(NfcController.TYPE_ST25DV, NfcController.getTagType(st25dv));
        // Each chip accepts only its own Present Password command, because the driver compares the
        // presented bytes with its password: 8 bytes on ST25DV and 4 on M24LR.
        assertFalse(NfcController.presentPassword(st25dv, NfcController.TYPE_PASSWORD32));
        assertTrue(NfcController.presentPassword(st25dv, NfcController.TYPE_ST25DV));

        Tag password32 = new DriverTag(DriverTag.Chip.M24LR, 64).tag();
        assertEquals(NfcController.TYPE_PASSWORD32, NfcController.getTagType(password32));
        assertFalse(NfcController.presentPassword(password32, NfcController.TYPE_ST25DV));
        assertTrue(NfcController.presentPassword(password32, NfcController.TYPE_PASSWORD32));
    }

    @Test
    public void blocksComeBackOnlyWithoutTheErrorFlag() {
        DriverTag driver = new DriverTag(DriverTag.Chip.ST25DV, 64);
        driver.setBlock(63, 0x01020304);
        Tag tag = driver.tag();
        // setBlock stores big-endian, so 0x01020304 comes back as bytes 1 to 4. Block 64 lies past
        // the last of the 64 blocks, and its error answer gives null.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, NfcController.readOneBlock(tag, 63));
        assertNull(NfcController.readOneBlock(tag, 64));

        // A new tap has no password presented, so the first write is refused as locked. Once the
        // password is presented, the write to block 0 succeeds, but the write to block 64 still
        // fails.
        assertFalse(NfcController.writeOneBlock(tag, 0, new byte[]{9, 9, 9, 9}));
        NfcController.presentPassword(tag, NfcController.TYPE_ST25DV);
        assertTrue(NfcController.writeOneBlock(tag, 0, new byte[]{9, 9, 9, 9}));
        assertFalse(NfcController.writeOneBlock(tag, 64, new byte[]{9, 9, 9, 9}));
        assertEquals(0x09090909, driver.getInt(0));
    }
}
