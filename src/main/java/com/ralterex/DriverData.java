/*
 * Holds one driver's settings as private fields with getters and setters; DriverController fills
 * it from the tag and writes it back, and the field defaults apply until a read replaces them.
 */
package com.ralterex;

public class DriverData {
    /**
     * Stays empty until DriverController.getID succeeds.
     */
    private String strID = "";

    /**
     * intCurrent1 also drives the pulse-width computation in DriverController.setPWM.
     */
    private int intCurrent1 = 0;
    private int intCurrent2 = 0;
    private int intMinCurrent = 0;
    private int intMaxCurrent = 0;

    /**
     * If these are written before any read, setOptionByte encodes the defaults for a model
     * supporting every flag as bytes 0, 0, 1, 0 in block 0x1A. DriverController only reads
     * bColorRange and bProfessional, from block 0x15, and never writes them.
     */
    private boolean bDPS = true;
    private boolean bMode = true;
    private boolean bDGS = true;
    private boolean bColorLock = false;
    private boolean bColorRange = true;
    private boolean bProfessional = false;


    /**
     * Kept for blocks 0x16 to 0x19, which setDriverData writes only for models with bDT8 set; for
     * other models these values are read but not written back.
     */
    private int intPhyCool = 0;
    private int intCool = 0;
    private int intWarm = 0;
    private int intPhyWarm = 0;

    public String getStrID() {
        return strID;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    public int getIntCurrent1() {
        return intCurrent1;
    }

    public void setIntCurrent1(int intCurrent1) {
        this.intCurrent1 = intCurrent1;
    }

    public int getIntMinCurrent() {
        return intMinCurrent;
    }

    public void setIntMinCurrent(int intMinCurrent) {
        this.intMinCurrent = intMinCurrent;
    }

    public int getIntMaxCurrent() {
        return intMaxCurrent;
    }

    public void setIntMaxCurrent(int intMaxCurrent) {
        this.intMaxCurrent = intMaxCurrent;
    }

    public boolean isbDPS() {
        return bDPS;
    }

    public void setbDPS(boolean bDPS) {
        this.bDPS = bDPS;
    }

    public boolean isbMode() {
        return bMode;
    }

    public void setbMode(boolean bMode) {
        this.bMode = bMode;
    }

    public boolean isbDGS() {
        return bDGS;
    }

    public void setbDGS(boolean bDGS) {
        this.bDGS = bDGS;
    }

    public boolean isbColorLock() {
        return bColorLock;
    }

    public void setbColorLock(boolean bColorLock) {
        this.bColorLock = bColorLock;
    }

    public boolean isbColorRange() {
        return bColorRange;
    }

    public void setbColorRange(boolean bColorRange) {
        this.bColorRange = bColorRange;
    }

    public int getIntPhyCool() {
        return intPhyCool;
    }

    public void setIntPhyCool(int intPhyCool) {
        this.intPhyCool = intPhyCool;
    }

    public int getIntCool() {
        return intCool;
    }

    public void setIntCool(int intCool) {
        this.intCool = intCool;
    }

    public int getIntWarm() {
        return intWarm;
    }

    public void setIntWarm(int intWarm) {
        this.intWarm = intWarm;
    }

    public int getIntPhyWarm() {
        return intPhyWarm;
    }

    public void setIntPhyWarm(int intPhyWarm) {
        this.intPhyWarm = intPhyWarm;
    }

    public boolean isbProfessional() {
        return bProfessional;
    }

    public void setbProfessional(boolean bProfessional) {
        this.bProfessional = bProfessional;
    }

    public int getIntCurrent2() {
        return intCurrent2;
    }

    public void setIntCurrent2(int intCurrent2) {
        this.intCurrent2 = intCurrent2;
    }
}
