package ams;

import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the alarm management server (AMS) that the app connects to. A plain-JVM program:
 * it listens on 127.0.0.1, reads frames framed as a 4-byte big-endian length followed by an
 * AMSCodec frame (or the one-byte ping 0x11, answered with pong 0x21), prints one line per frame
 * and answers from what it was sent and its own state (accounts, sessions, alarms).
 * Alarms and status changes are pushed by lines typed on standard input or read from --script.
 *
 * Usage: AmsServer [--port 9100] --account user:password:userType:roleType[:displayName[:department]]...
 *        [--auth-code] [--server-version V] [--maintain-password P] [--app-version N] [--bed-type N]
 *        [--script FILE]
 */
public class AmsServer {
    /** One --account entry. */
    static class Account {
        String username;
        String password;
        int userType;
        int roleType;
        String displayName;
        String department;
        String lastLogin = "";
    }

    /** Server side of a session id; survives reconnects. */
    static class Session {
        final String id;
        Account user;
        int busyMode = 2;

        Session(String id) {
            this.id = id;
        }
    }

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final List<AmsConnection> connections = new CopyOnWriteArrayList<>();
    /** Alarms pushed and not removed, by AlarmBuilder.key. */
    final Map<String, AlarmOuterClass.GradeAlarmReq> alarms = new LinkedHashMap<>();
    /** Handled alarms, sent as the 2/9 history. */
    final List<AlarmOuterClass.GradeAlarmReq> history = new ArrayList<>();
    final AlarmBuilder builder = new AlarmBuilder(this);
    final AtomicInteger pushSeq = new AtomicInteger();
    final AtomicInteger clientCount = new AtomicInteger();
    int port = 9100;
    boolean authCodeSwitch;
    /** The server version of its handshakes; 01.30 and older give the auth code as text (1/3). */
    String serverVersion = "01.32.00";
    String maintainPassword = "1234";
    int appVersion;
    int bedType = 1;
    boolean refuseForward;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        AmsServer server = new AmsServer();
        String script = server.options(args);
        ServerSocket serverSocket = new ServerSocket(server.port, 10, InetAddress.getLoopbackAddress());
        System.out.println("AMS stand-in listening on 127.0.0.1:" + server.port + ", accounts " + server.accounts.keySet()
                + ", auth code " + (server.authCodeSwitch ? "on" : "off") + ", version " + server.serverVersion);
        if (script != null) {
            String file = script;
            new Thread(() -> server.runCommands(file)).start();
        }
        Thread console = new Thread(() -> server.readCommands(new InputStreamReader(System.in)));
        console.setDaemon(true);
        console.start();
        server.serve(serverSocket);
    }

    /** Takes the command-line options; returns the --script file, or null. */
    String options(String... args) {
        String script = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--account": addAccount(args[++i]); break;
                case "--auth-code": authCodeSwitch = true; break;
                case "--server-version": serverVersion = args[++i]; break;
                case "--maintain-password": maintainPassword = args[++i]; break;
                case "--app-version": appVersion = Integer.parseInt(args[++i]); break;
                case "--bed-type": bedType = Integer.parseInt(args[++i]); break;
                case "--script": script = args[++i]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        return script;
    }

    /** Accepts clients until the socket is closed; each one runs on its own thread. */
    void serve(ServerSocket serverSocket) throws IOException {
        while (true) {
            Socket socket = serverSocket.accept();
            AmsConnection connection = new AmsConnection(this, socket, clientCount.incrementAndGet());
            connections.add(connection);
            new Thread(connection).start();
        }
    }

    void addAccount(String spec) {
        String[] p = spec.split(":");
        Account account = new Account();
        account.username = p[0];
        account.password = p[1];
        account.userType = p.length > 2 ? Integer.parseInt(p[2]) : 1;
        account.roleType = p.length > 3 ? Integer.parseInt(p[3]) : 2;
        account.displayName = p.length > 4 ? p[4] : p[0];
        account.department = p.length > 5 ? p[5] : "";
        accounts.put(account.username, account);
    }

    /** The session of a known id, or a new one when the id is empty or unknown. */
    synchronized Session session(String id) {
        Session session = sessions.get(id);
        if (session == null) {
            session = new Session(UUID.randomUUID().toString());
            sessions.put(session.id, session);
        }
        return session;
    }

    BasisOuterClass.User user(Account account) {
        if (account == null) {
            return BasisOuterClass.User.getDefaultInstance();
        }
        return BasisOuterClass.User.newBuilder().setUsername(account.username).setDisplayName(account.displayName)
                .setDepartment(account.department).setUserTypeValue(account.userType)
                .setRoleTypeValue(account.roleType).build();
    }

    HandShakeOuterClass.HandShakeServer.ChoiceBedType choiceBedType() {
        HandShakeOuterClass.HandShakeServer.ChoiceBedType type = HandShakeOuterClass.HandShakeServer.ChoiceBedType.forNumber(bedType);
        return type == null ? HandShakeOuterClass.HandShakeServer.ChoiceBedType.CHOICE_NONE : type;
    }

    /** Sends a push (type 1, own sequence) to every logged-in client; returns how many got it. */
    int push(int classId, int functionId, byte[] body) {
        int count = 0;
        for (AmsConnection connection : connections) {
            if (connection.session != null && connection.session.user != null) {
                connection.write(1, classId, functionId, pushSeq.incrementAndGet() & 0xFFFF, 0, body);
                count++;
            }
        }
        return count;
    }

    void runCommands(String file) {
        try (Reader reader = new FileReader(file)) {
            readCommands(reader);
        } catch (Exception e) {
            System.out.println("script " + file + ": " + e);
        }
    }

    void readCommands(Reader in) {
        try {
            BufferedReader reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                try {
                    command(line);
                } catch (RuntimeException e) {
                    System.out.println("bad command '" + line + "': " + e);
                }
            }
        } catch (Exception e) {
            System.out.println("command input closed: " + e);
        }
    }

    /** One stdin or script line. */
    void command(String line) {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("sleep")) {
            try {
                Thread.sleep((long) (Double.parseDouble(rest) * 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        synchronized (this) {
            command(words[0], rest);
        }
    }

    private void command(String word, String rest) {
        switch (word) {
            case "alarm":
                builder.pushAlarm(1, rest);
                break;
            case "cis":
                builder.pushAlarm(12, rest);
                break;
            case "redundancy":
                builder.pushRedundancy(rest);
                break;
            case "status":
                builder.pushStatus(rest);
                break;
            case "forward":
                refuseForward = rest.equals("refuse");
                System.out.println("forwards are " + (refuseForward ? "refused" : "accepted"));
                break;
            case "bedtype":
                bedType = Integer.parseInt(rest);
                System.out.println("choiceBedType is " + choiceBedType() + " from the next handshake");
                break;
            default:
                System.out.println("commands: alarm <bed> [key=value...] <text> | cis <bed> [key=value...] <text>"
                        + " | redundancy [bed] | status <bed> <status> [true|false] | forward refuse|accept"
                        + " | bedtype <n> | sleep <seconds>");
        }
    }
}
