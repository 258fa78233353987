package manager;

import app.network.handler.NetworkConnector;

/**
 * Holds the app's one connection to the AMS.
 */
public final class ConnectionManager {
    public static final ConnectionManager INSTANCE = new ConnectionManager();
    public final NetworkConnector connection = new NetworkConnector();
}
