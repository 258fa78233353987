package ams;

import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the alarm management server: builds the alarm pushes that its user types, keeps
 * the alarms' state and answers alarm handling (2/3) with a status push (2/5) and the history (2/9).
 * Must be called with the server locked.
 */
class AlarmBuilder {
    private static final List<String> KEYS = Arrays.asList("name", "dept", "prio", "action", "level", "tag", "wave");
    private final AmsServer server;
    /** Device id of each bed, given out in order of first use. */
    private final Map<String, Integer> devices = new HashMap<>();
    /** Last alarm key of each bed. */
    private final Map<String, String> lastOfBed = new HashMap<>();
    private String last;

    AlarmBuilder(AmsServer server) {
        this.server = server;
    }

    static String key(BasisOuterClass.Alarm alarm) {
        return alarm.getDeviceId() + "/" + alarm.getTag() + "/" + alarm.getTick();
    }

    /**
     * "bed [key=value...] text": keys name (First_Last), dept, prio (the app's level: 1 low to 3 high), action
     * (bit 0 accept, 1 forward, 2 confirm), level, tag, wave (a wave name); other keys are
     * parameters (HR=130).
     */
    void pushAlarm(int functionId, String line) {
        String[] words = line.split("\\s+");
        String bed = words[0];
        Map<String, String> options = new HashMap<>();
        BasisOuterClass.Alarm.Builder alarm = BasisOuterClass.Alarm.newBuilder();
        AlarmOuterClass.GradeAlarmReq.Builder req = AlarmOuterClass.GradeAlarmReq.newBuilder();
        int i = 1;
        for (; i < words.length && words[i].contains("="); i++) {
            String[] kv = words[i].split("=", 2);
            if (KEYS.contains(kv[0])) {
                options.put(kv[0], kv[1]);
            } else {
                req.addParameters(BasisOuterClass.Parameter.newBuilder().setName(kv[0]).setValue(kv[1])
                        .setTag(req.getParametersCount() + 1).setColor(0xFF00E676).setMeasure(true).setSwitch(true));
            }
        }
        String text = String.join(" ", Arrays.copyOfRange(words, i, words.length));
        if (text.isEmpty()) {
            throw new IllegalArgumentException("no alarm text");
        }
        Integer deviceId = devices.get(bed);
        if (deviceId == null) {
            deviceId = 101 + devices.size();
            devices.put(bed, deviceId);
        }
        String dept = options.containsKey("dept") ? options.get("dept") : loggedInDepartment();
        String[] name = options.getOrDefault("name", "Patient_" + bed).split("_", 2);
        String guid = dept + "-" + bed;
        int prio = Integer.parseInt(options.getOrDefault("prio", "1"));
        long tick = System.currentTimeMillis();
        alarm.setDeviceId(deviceId).setPatientGuid(guid).setText(text).setTick(tick)
                .setTag(Integer.parseInt(options.getOrDefault("tag", "" + ((text.hashCode() & 0x3FFF) + 1))))
                .setDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tick)))
                .setAlarmType(1).setAlarmPriority(prio).setDeviceType(BasisOuterClass.Alarm.DeviceType.MONITOR)
                .setAlarmSource(functionId == 12 ? 4 : 1)
                // Black on the cyan (1) and amber (2) level backgrounds, white on red (3) and grey (0)
                .setTextColor(prio == 1 || prio == 2 ? 0xFF000000 : 0xFFFFFFFF);
        for (int p = 0; p < req.getParametersCount(); p++) {
            req.setParameters(p, req.getParameters(p).toBuilder().setDeviceId(deviceId).setPatientGuid(guid));
        }
        if (options.containsKey("wave")) {
            req.addHistoryWaveDataArray(BasisOuterClass.HistoryWaveDataArray.newBuilder()
                    .addHistoryWaveData(wave(options.get("wave"), deviceId, guid, req, alarm)));
        }
        req.setBedInfo(BasisOuterClass.BedInfo.newBuilder().setDeviceId(deviceId).setPatientGuid(guid)
                        .setFirstName(name[0]).setLastName(name.length > 1 ? name[1] : "")
                        .setDepartment(dept).setBedNo(bed).setGradeIndexMask(1))
                .setAlarm(alarm)
                .setAction(Integer.parseInt(options.getOrDefault("action", functionId == 12 ? "4" : "3")))
                .setAlarmHandlerIndex(Integer.parseInt(options.getOrDefault("level", "1")));
        AlarmOuterClass.GradeAlarmReq built = req.build();
        last = key(built.getAlarm());
        lastOfBed.put(bed, last);
        server.alarms.put(last, built);
        int count = server.push(2, functionId, built.toByteArray());
        System.out.println("pushed 2/" + functionId + " bed " + bed + " '" + text + "' (" + last + ") to " + count + " client(s)");
    }

    /** Two seconds of a wave with one spike per beat, the beat taken from an HR parameter (60 when none). */
    private BasisOuterClass.HistoryWaveData wave(String waveName, int deviceId, String guid,
                                                AlarmOuterClass.GradeAlarmReq.Builder req, BasisOuterClass.Alarm.Builder alarm) {
        int rate = 60;
        for (BasisOuterClass.Parameter p : req.getParametersList()) {
            if (p.getName().equalsIgnoreCase("HR")) {
                rate = Math.max(20, Integer.parseInt(p.getValue()));
            }
        }
        int sampleRate = 125;
        int beat = sampleRate * 60 / rate;
        BasisOuterClass.WaveData.Builder wave = BasisOuterClass.WaveData.newBuilder().setDeviceId(deviceId)
                .setPatientGuid(guid).setTag(1).setName(waveName).setSpeed(25).setGain(1).setColor(0xFF00E676)
                .setSampleRate(sampleRate).setUnit("mV").setMin(-0.5f).setMax(1.5f);
        for (int s = 0; s < sampleRate * 2; s++) {
            int phase = s % beat;
            wave.addData(phase < 3 ? 1.2f * (3 - phase) / 3 : (float) (0.1 * Math.sin(Math.PI * phase / beat)));
        }
        return BasisOuterClass.HistoryWaveData.newBuilder().setWaveData(wave).setDateTime(alarm.getDateTime())
                .setGlobalTick(alarm.getTick()).build();
    }

    private String loggedInDepartment() {
        for (AmsConnection connection : server.connections) {
            if (connection.session != null && connection.session.user != null) {
                return connection.session.user.department;
            }
        }
        return "";
    }

    private String alarmOf(String bed) {
        String key = bed.isEmpty() ? last : lastOfBed.get(bed);
        if (key == null || !server.alarms.containsKey(key)) {
            throw new IllegalArgumentException("no current alarm" + (bed.isEmpty() ? "" : " of bed " + bed));
        }
        return key;
    }

    /** "[bed]": the bed's last alarm (or the last one) again as 2/14. */
    void pushRedundancy(String bed) {
        String key = alarmOf(bed.trim());
        int count = server.push(2, 14, server.alarms.get(key).toByteArray());
        System.out.println("pushed 2/14 (" + key + ") to " + count + " client(s)");
    }

    /** "bed status [true|false]": a status change of the bed's last alarm, as if made elsewhere. */
    void pushStatus(String line) {
        String[] words = line.split("\\s+");
        String key = alarmOf(words[0]);
        AlarmOuterClass.GradeAlarmReq alarm = server.alarms.get(key);
        int status = Integer.parseInt(words[1]);
        boolean result = words.length < 3 || Boolean.parseBoolean(words[2]);
        changeStatus(alarm, status, result, alarm.getAlarmHandlerIndex());
    }

    /** Answers a handling request: accept gives status 3, forward 2 (refused or not), confirm 5. */
    void handle(AlarmOuterClass.GradeAlarmOpReq op) {
        AlarmOuterClass.GradeAlarmReq alarm = server.alarms.get(key(op.getAlarm()));
        if (alarm == null) {
            alarm = AlarmOuterClass.GradeAlarmReq.newBuilder().setAlarm(op.getAlarm()).build();
        }
        int status = op.getTypeValue() == AlarmOuterClass.HandleType.OFF_VALUE ? 5 : op.getTypeValue();
        boolean result = !(status == 2 && server.refuseForward);
        changeStatus(alarm.toBuilder().setType(op.getType()).build(), status, result, op.getAlarmHandlerIndex());
        if (result && (status == 2 || status == 3 || status == 5)) {
            server.history.add(alarm.toBuilder().setType(op.getType()).build());
        }
        int count = server.push(2, 9, AlarmOuterClass.HisotryGradeAlarmRes.newBuilder()
                .addAllAlarms(server.history).build().toByteArray());
        System.out.println("pushed 2/9 history of " + server.history.size() + " to " + count + " client(s)");
    }

    private void changeStatus(AlarmOuterClass.GradeAlarmReq alarm, int status, boolean result, int level) {
        String key = key(alarm.getAlarm());
        if (status == 4 || status == 5 || (status == 2 && result)) {
            server.alarms.remove(key);
        } else if (status == 3 && server.alarms.containsKey(key)) {
            server.alarms.put(key, alarm.toBuilder().setType(AlarmOuterClass.HandleType.ACCEPTED).build());
        }
        int count = server.push(2, 5, AlarmOuterClass.GradeAlarmStatusReq.newBuilder().setAlarm(alarm.getAlarm())
                .setAlarmStatus(status).setAlarmStatusResult(result).setAlarmHandlerIndex(level).build().toByteArray());
        System.out.println("pushed 2/5 status " + status + " result " + result + " (" + key + ") to " + count + " client(s)");
    }
}
