package com.ralterex.stubs;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Stand-in for the device: an LED driver's NFC-V (ISO 15693) tag. It keeps a memory of 4-byte
 * blocks, an 8-byte UID and a password, and answers what NfcvFunction sends (Get System
 * Information, Present Password, Read and Write Single Block) as the chip would: flag byte 0 and
 * the data, or flag byte 1 and an error code. Each tag() is one tap, so the password must be
 * presented again before a write.
 */
public class DriverTag {
    /** The chip kinds: their IC reference and the length of their password in bytes */
    public enum Chip {
        ST25DV(0x26, 8),
        M24LR(0x5A, 4);

        final int icReference;
        final int passwordLength;

        Chip(int icReference, int passwordLength) {
            this.icReference = icReference;
            this.passwordLength = passwordLength;
        }
    }

    private static final byte ERROR_NOT_SUPPORTED = 0x01;
    private static final byte ERROR_UNKNOWN = 0x0F;
    private static final byte ERROR_NO_SUCH_BLOCK = 0x10;
    private static final byte ERROR_LOCKED = 0x12;

    private final Chip chip;
    private final byte[] uid = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x02, (byte) 0xE0};
    private final byte[][] blocks;
    private byte[] password;
    private boolean passwordPresented;

    /** A driver with blockCount zeroed blocks (at most 256) and the all-zero password */
    public DriverTag(Chip chip, int blockCount) {
        this.chip = chip;
        this.blocks = new byte[blockCount][4];
        this.password = new byte[chip.passwordLength];
    }

    public void setPassword(byte... password) {
        this.password = password;
    }

    /** Stores value big-endian, as DriverController reads numbers */
    public void setBlock(int block, int value) {
        setBlock(block, (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value);
    }

    public void setBlock(int block, byte... data) {
        blocks[block] = Arrays.copyOf(data, 4);
    }

    /** Writes hex text into consecutive blocks from firstBlock on */
    public void setHex(int firstBlock, String hex) {
        for (int i = 0; i < hex.length() / 8; i++) {
            setBlock(firstBlock + i, (int) Long.parseLong(hex.substring(i * 8, i * 8 + 8), 16));
        }
    }

    public byte[] getBlock(int block) {
        return blocks[block].clone();
    }

    public int getInt(int block) {
        byte[] b = blocks[block];
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    /** One tap: an android.nfc.Tag whose NfcV talks to this driver, with a new security session */
    public Tag tag() {
        passwordPresented = false;
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "transceive":
                            byte[] answer = transceive((byte[]) args[1]);
                            return new TransceiveResult(answer == null
                                    ? TransceiveResult.RESULT_TAGLOST : TransceiveResult.RESULT_SUCCESS, answer);
                        case "isTagUpToDate":
                            return true;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "DriverTag " + chip;
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : null;
                    }
                });
        Tag tag = new Tag(uid.clone(), new int[]{TagTechnology.NFC_V}, new Bundle[]{new Bundle()}, 1, 1L, service);
        // Robolectric's connect() marks nothing connected; a phone would have done so
        tag.setConnectedTechnology(TagTechnology.NFC_V);
        return tag;
    }

    /** The chip's answer to one command, or null where it stays silent (addressed to another UID) */
    byte[] transceive(byte[] command) {
        boolean addressed = (command[0] & 0x20) != 0;
        int parameters = addressed ? 10 : 2;
        if (addressed && !Arrays.equals(Arrays.copyOfRange(command, 2, 10), uid)) {
            return null;
        }
        switch (command[1]) {
            case 0x2B: // Get System Information: info flags, UID, DSFID, AFI, memory size, IC reference
                byte[] info = new byte[15];
                info[1] = 0x0F;
                System.arraycopy(uid, 0, info, 2, 8);
                info[12] = (byte) (blocks.length - 1);
                info[13] = 0x03;
                info[14] = (byte) chip.icReference;
                return info;
            case (byte) 0xB3: // Present Password: manufacturer code, password number, password
                byte[] presented = Arrays.copyOfRange(command, 4, command.length);
                passwordPresented = command[2] == 0x02 && Arrays.equals(presented, password);
                return passwordPresented ? new byte[]{0} : error(ERROR_UNKNOWN);
            case 0x20: // Read Single Block
                int block = command[parameters] & 0xFF;
                if (block >= blocks.length) {
                    return error(ERROR_NO_SUCH_BLOCK);
                }
                byte[] answer = new byte[5];
                System.arraycopy(blocks[block], 0, answer, 1, 4);
                return answer;
            case 0x21: // Write Single Block
                block = command[parameters] & 0xFF;
                if (block >= blocks.length) {
                    return error(ERROR_NO_SUCH_BLOCK);
                }
                if (!passwordPresented) {
                    return error(ERROR_LOCKED);
                }
                blocks[block] = Arrays.copyOfRange(command, parameters + 1, parameters + 5);
                return new byte[]{0};
            default:
                return error(ERROR_NOT_SUPPORTED);
        }
    }

    private static byte[] error(byte code) {
        return new byte[]{1, code};
    }
}
