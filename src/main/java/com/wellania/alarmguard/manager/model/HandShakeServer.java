/*
 * Holds what the last handshake reply reported: the session id, login, activation and licence
 * flags, the server version and this device's name. Every field starts as null or false until a
 * setter fills it.
 */
package com.wellania.alarmguard.manager.model;

/**
 * What the last handshake reply (1/2) said about the server and this device.
 */
public class HandShakeServer {
    private String sessionId;
    private boolean logined;
    private boolean deviceActived;
    private boolean license;
    private String srvVersion;
    private String deviceName;

    /**
     * Null until setSessionId has been called.
     */
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public void setDeviceActived(boolean deviceActived) {
        this.deviceActived = deviceActived;
    }

    public void setLicense(boolean license) {
        this.license = license;
    }

    // e.g. "01.32.00"
    public String getSrvVersion() {
        return srvVersion;
    }

    public void setSrvVersion(String srvVersion) {
        this.srvVersion = srvVersion;
    }

    // The name the server gives this phone.
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
