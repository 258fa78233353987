package com.wellania.alarmguard.network;

/**
 * Settings shared by every frame that AMSCodec packs.
 */
public class AMSProtocol {
    private static final AMSProtocol instance = new AMSProtocol();

    public static AMSProtocol getInstance() {
        return instance;
    }

    /**
     * Payloads are never compressed.
     */
    public int getCompress() {
        return 0;
    }
}
