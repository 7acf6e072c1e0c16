package com.altarex.wordsquare.comm;

/**
 * Parameters that every command sends: the app's version and store, and the device id.
 */
public abstract class SquareGenericParams {

    public int appVersion;
    public String appStoreName;
    public String devId;

    protected SquareGenericParams(int appVersion, String appStoreName, String devId) {
        this.appVersion = appVersion;
        this.appStoreName = appStoreName;
        this.devId = devId;
    }
}
