package event;

/**
 * A frame that a handler received: type is the protocol class id, code the function id, payload
 * what the handler made of it.
 */
public class DataReceivedEvent {
    public final int type;
    public final int code;
    public final Object payload;

    public DataReceivedEvent(int type, int code, Object payload) {
        this.type = type;
        this.code = code;
        this.payload = payload;
    }
}
