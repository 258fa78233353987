package util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import logging.AppLogger;

/**
 * This phone's network address, as the account page shows it.
 */
public final class NetworkInfo {
    public static final NetworkInfo instance = new NetworkInfo();

    /**
     * The first IPv4 address of an interface that is up and not the loopback; "" when there is
     * none.
     */
    public String getIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            AppLogger.log("NetworkInfo", "no interfaces: " + e);
        }
        return "";
    }
}
