package app.network.handler;

import com.wellania.alarmguard.network.ProtocolData;

import manager.ConnectionManager;

/**
 * A handler of AMS frames: registered with the connection, it sees every frame received and sends
 * its own requests and acks through it.
 */
public abstract class BaseProtocolHandler {

    /**
     * Sends a request (type 1); a null body sends the header alone. Its reply is awaited and, if
     * none comes in time, onQueryTimeout is called.
     */
    public void send(int classId, int functionId, int seq, byte[] body) {
        ProtocolData data = frame((byte) 1, classId, functionId, seq);
        data.setModel(body);
        NetworkConnector connection = ConnectionManager.INSTANCE.connection;
        if (connection.send(data)) {
            connection.awaitReply(this, data);
        }
    }

    /**
     * Answers a frame of the server with a header-only frame of the given type and the server's
     * sequence.
     */
    public void sendAck(byte type, int classId, int functionId, int seq) {
        ConnectionManager.INSTANCE.connection.send(frame(type, classId, functionId, seq));
    }

    public abstract void onReceived(ProtocolData protocolData);

    /**
     * A request sent by this handler got no reply in time.
     */
    public void onQueryTimeout(int seq, int classId, int functionId) {
        // Nothing by default: the screens hear of it through SendTimeoutEvent.
    }

    private static ProtocolData frame(byte type, int classId, int functionId, int seq) {
        ProtocolData data = new ProtocolData();
        data.setType(type);
        data.setClassId((byte) classId);
        data.setFunctionId(functionId);
        data.setSeq(seq);
        return data;
    }
}
