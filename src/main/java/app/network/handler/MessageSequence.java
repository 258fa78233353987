package app.network.handler;

/**
 * Sequence numbers of the requests this app sends.
 */
public final class MessageSequence {
    private static int seq;

    /**
     * 1 to 65535, then 1 again: the codec sends only 16 bits of it.
     */
    public static synchronized int getSeq() {
        seq = seq % 0xFFFF + 1;
        return seq;
    }
}
