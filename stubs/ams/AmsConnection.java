package ams;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.wellania.alarmguard.network.AMSCodec;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.AccountOuterClass;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;
import com.wellania.alarmguard.network.gpb.MultiBedOutClass;
import com.wellania.alarmguard.network.gpb.SystemConfigOuterClass;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Stand-in for the alarm management server: one client connection of AmsServer. Reads frames,
 * prints each one and answers requests (type 1) with replies (type 2, same sequence).
 */
class AmsConnection implements Runnable {
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final AmsServer server;
    final Socket socket;
    private final int number;
    private final AMSCodec codec = new AMSCodec();
    private final Random random = new Random();
    private DataOutputStream out;
    AmsServer.Session session;
    /** The last auth code handed out; a login attempt uses it up. */
    String authCode;

    AmsConnection(AmsServer server, Socket socket, int number) {
        this.server = server;
        this.socket = socket;
        this.number = number;
    }

    @Override
    public void run() {
        System.out.println("[" + number + "] connected from " + socket.getRemoteSocketAddress());
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                int length = in.readInt();
                if (length <= 0 || length > 1 << 20) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                if (codec.isPingPackage(frame)) {
                    System.out.println("[" + number + "] <- ping");
                    writeFrame(new byte[]{codec.getPongPackage()});
                } else if (!codec.isPongPackage(frame)) {
                    ProtocolData data = codec.decode(frame);
                    synchronized (server) {
                        received(data);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("[" + number + "] closed: " + e);
        } finally {
            server.connections.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void received(ProtocolData d) throws InvalidProtocolBufferException {
        int c = d.getClassId();
        int f = d.getFunctionId();
        byte[] body = d.getModel();
        Message request = null;
        if (c == 1 && f == 1) {
            request = HandShakeOuterClass.HandShakeClient.parseFrom(body);
        } else if (c == 1 && f == 5) {
            request = LoginOuterClass.LoginReq.parseFrom(body);
        } else if (c == 1 && f == 13) {
            request = AccountOuterClass.MaintainPasswordReq.parseFrom(body);
        } else if (c == 1 && f == 25) {
            request = SystemConfigOuterClass.BusyModeReq.parseFrom(body);
        } else if (c == 2 && f == 3) {
            request = AlarmOuterClass.GradeAlarmOpReq.parseFrom(body);
        } else if (c == 2 && f == 10) {
            request = MultiBedOutClass.MultiBedReq.parseFrom(body);
        }
        System.out.println("[" + number + "] <- type " + d.getType() + " " + c + "/" + f + " seq " + d.getSeq()
                + (request != null ? " " + request.getClass().getSimpleName() + " {" + TextFormat.printer().emittingSingleLine(true).printToString(request).trim() + "}"
                : " (" + body.length + " bytes)"));
        if (d.getType() != 1) {
            return; // acks of pushes
        }
        if (session == null && !(c == 1 && f == 1)) {
            System.out.println("[" + number + "] no handshake yet: not answered");
            return;
        }
        if (c == 1) {
            switch (f) {
                case 1: {
                    HandShakeOuterClass.HandShakeClient hs = (HandShakeOuterClass.HandShakeClient) request;
                    session = server.session(hs.getSessionId());
                    String model = hs.getSystemModel().isEmpty() ? "Phone" : hs.getSystemModel();
                    reply(d, 2, HandShakeOuterClass.HandShakeServer.newBuilder().setSessionId(session.id)
                            .setLogined(session.user != null).setDeviceActived(true)
                            .setVersion(server.serverVersion).setDeviceName(model + "-" + number)
                            .setAuthCodeSwitch(server.authCodeSwitch).setUser(server.user(session.user))
                            .setChoiceBedType(server.choiceBedType()).build());
                    break;
                }
                case 3:
                    reply(d, 4, LoginOuterClass.AuthCode.newBuilder().setCode(newAuthCode()).build());
                    break;
                case 87: {
                    String png = CodeImage.base64Png(newAuthCode());
                    reply(d, 88, LoginOuterClass.AuthCodeImg.newBuilder()
                            .setImgData(ByteString.copyFrom(png, StandardCharsets.US_ASCII)).build());
                    break;
                }
                case 5:
                    reply(d, 6, login((LoginOuterClass.LoginReq) request));
                    break;
                case 7:
                    System.out.println("[" + number + "] " + (session.user == null ? "nobody" : session.user.username) + " logged out");
                    session.user = null;
                    reply(d, 8, null);
                    break;
                case 13: {
                    boolean ok = ((AccountOuterClass.MaintainPasswordReq) request).getPassword().equals(server.maintainPassword);
                    reply(d, 14, AccountOuterClass.MaintainPasswordRes.newBuilder().setResultType(ok
                            ? AccountOuterClass.MaintainPasswordRes.CheckMaintainPasswordResultType.SUCCESS
                            : AccountOuterClass.MaintainPasswordRes.CheckMaintainPasswordResultType.FAIL).build());
                    break;
                }
                case 21:
                    reply(d, 22, null);
                    break;
                case 25: {
                    // 1 when busy mode was started, 2 when stopped, 0 when refused (not logged in)
                    SystemConfigOuterClass.BusyModeReq busy = (SystemConfigOuterClass.BusyModeReq) request;
                    int result = session.user == null ? 0 : busy.getMode() == 1 ? 1 : 2;
                    if (result != 0) {
                        session.busyMode = result;
                    }
                    reply(d, 26, SystemConfigOuterClass.BusyModeRes.newBuilder().setResult(result).build());
                    break;
                }
                case 77:
                    reply(d, 78, SystemConfigOuterClass.APPVersionRes.newBuilder().setAlarmGuardVersion(server.appVersion)
                            .setMobileViewerVersion(server.appVersion).build());
                    break;
                case 81:
                    reply(d, 82, null);
                    break;
                default:
                    System.out.println("[" + number + "] not answered");
            }
        } else if (c == 2 && f == 3) {
            reply(d, 4, null);
            server.builder.handle((AlarmOuterClass.GradeAlarmOpReq) request);
        } else if (c == 2 && f == 10) {
            reply(d, 11, null);
            for (BasisOuterClass.BedInfo bed : ((MultiBedOutClass.MultiBedReq) request).getBedsList()) {
                System.out.println("[" + number + "]    bed " + bed.getBedNo() + " dept '" + bed.getDepartment()
                        + "' device " + bed.getDeviceId() + " grades 0x" + Integer.toHexString(bed.getGradeIndexMask()));
            }
        } else {
            System.out.println("[" + number + "] not answered");
        }
    }

    private LoginOuterClass.LoginRes login(LoginOuterClass.LoginReq req) {
        LoginOuterClass.LoginRes.Builder res = LoginOuterClass.LoginRes.newBuilder();
        String expected = authCode;
        authCode = null;
        AmsServer.Account account = server.accounts.get(req.getUsername());
        if (server.authCodeSwitch && (expected == null || !expected.equalsIgnoreCase(req.getAuthCode()))) {
            res.setResultType(LoginOuterClass.LoginRes.LoginResultType.AUTH_CODE_ERROR);
        } else if (account == null || !account.password.equals(req.getPassword())) {
            res.setResultType(LoginOuterClass.LoginRes.LoginResultType.USERNAME_PASSWORD_ERROR);
        } else {
            session.user = account;
            res.setResultType(LoginOuterClass.LoginRes.LoginResultType.SUCCESS).setUser(server.user(account));
            // The notification tells of the previous login, if any.
            if (!account.lastLogin.isEmpty()) {
                res.setNotification(LoginOuterClass.Notification.newBuilder()
                        .setType(LoginOuterClass.Notification.NotificationType.TOAST)
                        .setContent("Last login: " + account.lastLogin));
            }
            account.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        System.out.println("[" + number + "]    login " + req.getUsername() + ": " + res.getResultType());
        return res.build();
    }

    private String newAuthCode() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        authCode = code.toString();
        System.out.println("[" + number + "]    auth code " + authCode);
        return authCode;
    }

    /** A type-2 reply to request d; a null message sends the header alone. */
    private void reply(ProtocolData d, int functionId, Message message) {
        write(2, d.getClassId(), functionId, d.getSeq(), d.getPayloadType(), message == null ? null : message.toByteArray());
    }

    void write(int type, int classId, int functionId, int seq, int payloadType, byte[] body) {
        ProtocolData d = new ProtocolData();
        d.setType((byte) type);
        d.setPayloadType((byte) payloadType);
        d.setSeq(seq);
        d.setClassId((byte) classId);
        d.setFunctionId(functionId);
        d.setModel(body);
        System.out.println("[" + number + "] -> type " + type + " " + classId + "/" + functionId + " seq " + seq
                + " (" + (body == null ? 0 : body.length) + " bytes)");
        writeFrame(codec.encode(d));
    }

    private void writeFrame(byte[] frame) {
        try {
            synchronized (this) {
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
            }
        } catch (IOException e) {
            System.out.println("[" + number + "] write failed: " + e);
        }
    }
}
