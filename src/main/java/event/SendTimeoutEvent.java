package event;

/**
 * A request that got no reply in time: type is its class id, code its function id.
 */
public class SendTimeoutEvent {
    public final int type;
    public final int code;

    public SendTimeoutEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }
}
