/*
 * Holds one model's settings as public mutable fields that callers read and write directly: a
 * number, an ID and name string, a minimum and maximum current, five boolean flags, and the
 * period, Pmax and Pmin integers.
 */
package com.ralterex;

public class ModelStructure
{
    public int intNumber;
    public String strID;
    public String strName;
    public int intMinCurrent;
    public int intMaxCurrent;
    public boolean bDPS;
    public boolean bMode;
    public boolean bDGS;
    public boolean bDT8;
    public boolean bST25DVPWM;

    public int intPeriod;
    public int intPmax;
    public int intPmin;

    /**
     * Defaults are zero numbers and empty strings, with bDPS, bMode and bDGS true and bDT8 and
     * bST25DVPWM false.
     */
    public ModelStructure()
    {
        intNumber = 0;
        strID = "";
        strName = "";
        intMinCurrent = 0;
        intMaxCurrent = 0;
        bDPS = true;
        bMode = true;
        bDGS = true;
        bDT8 = false;
        bST25DVPWM = false;
        intPeriod = 0;
        intPmax = 0;
        intPmin = 0;
    }

    /**
     * Copies each argument into its field in order, with no checks, so a minimum above the maximum
     * is accepted as given.
     */
    public ModelStructure(int intNumberIn, String strIDIn, String strNameIn, int intMinCurrentIn, int intMaxCurrentIn, boolean bDPSIn, boolean bModeIn, boolean bDGSIn, boolean bDT8In, boolean bST25DVPWMIn, int intPeriodIn, int intPmaxIn, int intPminIn)
    {
        intNumber = intNumberIn;
        strID = strIDIn;
        strName = strNameIn;
        intMinCurrent = intMinCurrentIn;
        intMaxCurrent = intMaxCurrentIn;
        bDPS = bDPSIn;
        bMode = bModeIn;
        bDGS = bDGSIn;
        bDT8 = bDT8In;
        bST25DVPWM = bST25DVPWMIn;
        intPeriod = intPeriodIn;
        intPmax = intPmaxIn;
        intPmin = intPminIn;
    }
}
