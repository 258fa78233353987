package app.network.handler;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.wellania.alarmguard.network.AMSCodec;
import com.wellania.alarmguard.network.AMSSystemEventListener;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.exception.AMSParseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import event.SendTimeoutEvent;
import logging.AppLogger;
import manager.ConnectionManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The TCP connection to the AMS. On the wire every frame is a 4-byte big-endian length followed by
 * that many bytes of one AMSCodec frame. The keep-alive uses the same framing: a one-byte ping
 * (0x11) goes out every PING_MILLIS, a ping from the server is answered with a pong (0x21), and a
 * pong is ignored. A reader thread per connection decodes the frames and hands each to every
 * registered handler on the main looper; all writes go through one writer thread, and a frame
 * sent while not connected is dropped.
 */
public final class NetworkConnector {
    private static final String TAG = "NetworkConnector";
    public static final int DEFAULT_PORT = 9100;
    private static final int CONNECT_MILLIS = 5000;
    private static final long PING_MILLIS = 15000L;

    // How long a request waits for its reply before onQueryTimeout and SendTimeoutEvent.
    public long timeoutMillis = 10000L;

    private final AMSCodec codec = new AMSCodec();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService writer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "ams-writer"));
    private final List<BaseProtocolHandler> handlers = new CopyOnWriteArrayList<>();
    // Timeout of each request waiting for its reply, by the 16-bit sequence that the codec sends.
    private final Map<Integer, Runnable> pending = new HashMap<>();
    private AMSSystemEventListener listener;
    private Socket socket;
    private DataOutputStream out;
    private ScheduledFuture<?> pinger;

    /**
     * Drops the current connection, if any, and connects to "ip" or "ip:port".
     */
    public static void connect(String address) {
        ConnectionManager.INSTANCE.connection.open(address);
    }

    public void setListener(AMSSystemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Every registered handler gets every frame; registering twice changes nothing.
     */
    public void register(BaseProtocolHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized boolean isConnected() {
        return out != null;
    }

    /**
     * Queues the frame for writing; returns false, and drops it, while not connected.
     */
    public synchronized boolean send(ProtocolData data) {
        if (out == null) {
            AppLogger.log(TAG, "not connected, dropped " + data.getClassId() + "/" + data.getFunctionId());
            return false;
        }
        write(codec.encode(data));
        return true;
    }

    /**
     * Closes the connection without reporting it: only a connection lost by itself is reported.
     */
    public synchronized void close() {
        if (socket == null) {
            return;
        }
        if (pinger != null) {
            pinger.cancel(false);
            pinger = null;
        }
        closeSocket(socket);
        socket = null;
        out = null;
    }

    /**
     * Called after a request went out: without a type-2 reply of the same sequence within
     * timeoutMillis, the handler's onQueryTimeout runs and SendTimeoutEvent is posted.
     */
    void awaitReply(final BaseProtocolHandler handler, final ProtocolData request) {
        final int seq = request.getSeq() & 0xFFFF;
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (!pending.remove(seq, this)) {
                        return;
                    }
                }
                handler.onQueryTimeout(request.getSeq(), request.getClassId(), request.getFunctionId());
                EventBus.getDefault().post(new SendTimeoutEvent(request.getClassId(), request.getFunctionId()));
            }
        };
        synchronized (pending) {
            pending.put(seq, timeout);
        }
        mainHandler.postDelayed(timeout, timeoutMillis);
    }

    private synchronized void open(String address) {
        close();
        Socket s = new Socket();
        socket = s;
        daemon(() -> read(s, address), "ams-reader").start();
    }

    /**
     * Runs on the reader thread: connects, then reads frames until the connection ends.
     */
    private void read(Socket s, String address) {
        DataInputStream in;
        try {
            int colon = address.lastIndexOf(':');
            String host = colon < 0 ? address.trim() : address.substring(0, colon).trim();
            int port = colon < 0 ? DEFAULT_PORT : Integer.parseInt(address.substring(colon + 1).trim());
            s.connect(new InetSocketAddress(host, port), CONNECT_MILLIS);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                if (socket != s) {
                    closeSocket(s);
                    return;
                }
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                byte[] ping = {codec.getPingPackage()};
                pinger = writer.scheduleAtFixedRate(() -> sendRaw(ping), PING_MILLIS, PING_MILLIS, TimeUnit.MILLISECONDS);
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.log(TAG, "connect to " + address + " failed: " + e);
            synchronized (this) {
                if (socket != s) {
                    return;
                }
                socket = null;
            }
            mainHandler.post(() -> listener.onConnectFailure());
            return;
        }
        AppLogger.log(TAG, "connected to " + address);
        mainHandler.post(() -> listener.onConnected());
        try {
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                if (codec.isPingPackage(frame)) {
                    sendRaw(new byte[]{codec.getPongPackage()});
                } else if (!codec.isPongPackage(frame)) {
                    receive(frame);
                }
            }
        } catch (IOException e) {
            AppLogger.log(TAG, "connection ended: " + e);
        }
        synchronized (this) {
            if (socket != s) {
                return;
            }
            close();
        }
        mainHandler.post(() -> listener.onClosed());
    }

    private void receive(byte[] frame) {
        final ProtocolData data;
        try {
            data = codec.decode(frame);
        } catch (AMSParseException | InvalidProtocolBufferException e) {
            AppLogger.log(TAG, "dropped a frame that does not decode: " + e);
            return;
        }
        mainHandler.post(() -> dispatch(data));
    }

    /**
     * Runs on the main looper: a reply ends its request's wait, then every handler sees the frame.
     */
    private void dispatch(ProtocolData data) {
        if (data.getType() == 2) {
            Runnable timeout;
            synchronized (pending) {
                timeout = pending.remove(data.getSeq());
            }
            if (timeout != null) {
                mainHandler.removeCallbacks(timeout);
            }
        }
        for (BaseProtocolHandler handler : handlers) {
            handler.onReceived(data);
        }
    }

    private synchronized void sendRaw(byte[] frame) {
        if (out != null) {
            write(frame);
        }
    }

    /**
     * Called with the lock held and out set; the writer thread writes the length, then the frame.
     */
    private void write(final byte[] frame) {
        final Socket s = socket;
        final DataOutputStream stream = out;
        writer.execute(() -> {
            try {
                stream.writeInt(frame.length);
                stream.write(frame);
                stream.flush();
            } catch (IOException e) {
                // The reader sees the closed socket and reports the loss.
                AppLogger.log(TAG, "write failed: " + e);
                closeSocket(s);
            }
        });
    }

    private static void closeSocket(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            AppLogger.log(TAG, "close failed: " + e);
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread thread = new Thread(r, name);
        thread.setDaemon(true);
        return thread;
    }
}
