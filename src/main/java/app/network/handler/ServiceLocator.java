package app.network.handler;

import network.ServerProtocolHandler;

/**
 * Hands out the handler of the class-1 requests.
 */
public final class ServiceLocator {
    public static final ServerProtocolHandler serverHandler = new ServerProtocolHandler();
}
