/*
 * Tracks live alarms pushed by the server and the server's history of handled alarms, and sends
 * alarm-handling and multi-bed requests back. onReceived runs only while the app flag and the
 * session's logged-in flag are set. It acknowledges pushes, converts protobuf payloads into local
 * models, updates alarmQueue or handledAlarms, and announces each change on the EventBus. The
 * getters read these collections while holding the manager's lock and, for the queue, the holder's
 * lock. Every method here that takes both locks takes the manager's first and the queue holder's
 * second.
 */
package app.network.handler;

import com.wellania.alarmguard.application.AlarmGuardApp;
import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.manager.model.GradeAlarmStatus;
import com.wellania.alarmguard.manager.model.HistoryGradeAlarm;
import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;
import com.wellania.alarmguard.network.gpb.MultiBedOutClass;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import app.alarm.cache.AppSession;
import app.alarm.cache.ComponentHolder;
import comparator.HistoryAlarmComparator;
import event.DataReceivedEvent;
import display.HandleTypeFormatter;
import logging.AppLogger;
import manager.ConnectionManager;
import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance built in the static block; alarmQueue and handledAlarms are created there
 * before instance is assigned.
 */
public final class GradeAlarmManager extends BaseProtocolHandler {
    private static final String TAG = "AlarmManager";
    public static final GradeAlarmManager instance;
    /**
     * Holds the live alarm list in its target field; the getters lock this holder before iterating
     * that list.
     */
    public ComponentHolder alarmQueue;
    /**
     * History list guarded by the manager lock; a history response replaces its whole content.
     */
    public LinkedList<HistoryGradeAlarm> handledAlarms;

    static {
        GradeAlarmManager manager = new GradeAlarmManager();
        ComponentHolder holder = new ComponentHolder(25, false);
        // The other methods cast target back to LinkedList<GradeAlarm>, so it must stay that
        // type.
        LinkedList<GradeAlarm> queue = new LinkedList<>();
        holder.target = queue;
        queue.clear();
        manager.alarmQueue = holder;
        manager.handledAlarms = new LinkedList<>();
        // Same lock order as the getters: manager first, then the queue holder.
        synchronized (manager) {
            synchronized (manager.alarmQueue) {
                ((LinkedList) manager.alarmQueue.target).clear();
            }
            manager.handledAlarms.clear();
        }
        instance = manager;
    }

    /**
     * Registers the manager with the connection; calling it again changes nothing.
     */
    public void init() {
        ConnectionManager.INSTANCE.connection.register(this);
    }

    /**
     * Collects each history entry's bed info into a set, so beds repeated across entries appear
     * once; with no history the set is empty.
     */
    public synchronized HashSet getHistoryBeds() {
        HashSet beds = new HashSet<>();
        List<HistoryGradeAlarm> alarms = handledAlarms;
        if (alarms != null) {
            for (HistoryGradeAlarm hisalarm : alarms) {
                beds.add(hisalarm.getBedInfo());
            }
        }
        return beds;
    }

    /**
     * Counts entries not yet handled and caps the result, e.g. 200 unhandled entries give 128, and
     * 40 give 40.
     */
    public synchronized int getUnhandledCount() {
        int count = 0;
        synchronized (alarmQueue) {
            for (GradeAlarm alarm : (LinkedList<GradeAlarm>) alarmQueue.target) {
                if (!alarm.isHandle()) {
                    count++;
                }
            }
            if (count > 128) {
                count = 128;
            }
        }
        return count;
    }

    /**
     * Copies each unhandled entry's inner Alarm into a new list, so the caller can iterate it
     * after both locks are released.
     */
    public synchronized LinkedList<Alarm> getUnhandledAlarms() {
        LinkedList<Alarm> alarms = new LinkedList<Alarm>();
        synchronized (alarmQueue) {
            for (GradeAlarm alarm : (LinkedList<GradeAlarm>) alarmQueue.target) {
                if (!alarm.isHandle()) {
                    alarms.add(alarm.getAlarm());
                }
            }
        }
        return alarms;
    }

    @Override
    public void onReceived(ProtocolData protocolData) {
        // Every message is dropped until HandShakeHandler marks the session logged in after a
        // successful handshake.
        if (!AlarmGuardApp.getInstance().isAlarmGuardApp()) return;
        AppSession session = AppSession.instance;
        if (!session.isLoggedIn()) {
            return;
        }
        int ct = protocolData.getClassId();
        int fc = protocolData.getFunctionId();
        // Messages with any other class id are ignored.
        if (ct == ProtocolConstants.ClassId_AlarmGuard) {
            switch (fc) {
                case ProtocolConstants.FunctionId_AlarmPush:
                case ProtocolConstants.FunctionId_CISMessagePush:
                case ProtocolConstants.FunctionId_RedundancyAlarmPush: {
                    // An ack goes out only for type 1, with a response function id matching the
                    // push kind, and before the payload is converted, so an alarm that fails
                    // conversion is still acknowledged.
                    if (protocolData.getType() == 1) {
                        switch (fc) {
                            case ProtocolConstants.FunctionId_AlarmPush: {
                                sendAck((byte) 2, ProtocolConstants.ClassId_AlarmGuard, ProtocolConstants.FunctionId_AlarmPush_Res, protocolData.getSeq());
                                break;
                            }
                            case ProtocolConstants.FunctionId_CISMessagePush: {
                                sendAck((byte) 2, ProtocolConstants.ClassId_AlarmGuard, ProtocolConstants.FunctionId_CISMessagePush_Res, protocolData.getSeq());
                                break;
                            }
                            default: {
                                sendAck((byte) 2, ProtocolConstants.ClassId_AlarmGuard, ProtocolConstants.FunctionId_RedundancyAlarmPush_Res, protocolData.getSeq());
                                break;
                            }
                        }
                    }
                    // Only the redundancy push sets this flag for the conversion.
                    boolean isRedundancy = fc == ProtocolConstants.FunctionId_RedundancyAlarmPush;
                    GradeAlarm alarm = GradeAlarm.transfer((AlarmOuterClass.GradeAlarmReq) protocolData.getModelObject(), isRedundancy);
                    String username = session.getUser().getUsername();
                    // Logged before the null check, so a failed conversion is logged as null.
                    AppLogger.log(TAG, username + " receives the alarm:" + alarm);
                    if (alarm != null) {
                        // Each converted alarm is posted; the sticky post happens only when the
                        // queue reports it accepted the alarm.
                        EventBus.getDefault().post(new DataReceivedEvent(ct, fc, alarm));
                        boolean added = alarmQueue.addGradeAlarm(alarm);
                        if (added) {
                            EventBus.getDefault().postSticky(alarm);
                        }
                    }
                    break;
                }
                case ProtocolConstants.FunctionId_QueryHistoryGradeAlarms_Res: {
                    List<HistoryGradeAlarm> alarms = HistoryGradeAlarm.transfer((AlarmOuterClass.HisotryGradeAlarmRes) protocolData.getModelObject());
                    if (alarms != null) {
                        synchronized (this) {
                            // Clear, refill and sort happen under one lock, so getHistoryBeds
                            // never sees a partly rebuilt list.
                            handledAlarms.clear();
                            handledAlarms.addAll(alarms);
                            Collections.sort(handledAlarms, new HistoryAlarmComparator(2));
                        }
                        // The event carries no payload; the sorted list stays reachable only
                        // through this manager.
                        EventBus.getDefault().post(new DataReceivedEvent(ct, fc, null));
                    }
                    break;
                }
                case ProtocolConstants.FunctionId_Server_Notify_AlarmStatus: {
                    if (protocolData.getType() == 1) {
                        sendAck((byte) 2, ProtocolConstants.ClassId_AlarmGuard, ProtocolConstants.FunctionId_Server_Notify_AlarmStatus_Res, protocolData.getSeq());
                    }
                    //convert to the local model
                    GradeAlarmStatus status = GradeAlarmStatus.transfer((AlarmOuterClass.GradeAlarmStatusReq) protocolData.getModelObject());
                    if (status != null) {
                        int statusType = status.getAlarmStatus();
                        String username = session.getUser().getUsername();
                        AppLogger.log(TAG, username + " receives the alarm status change:" + status);
                        // Status 0 and 1 change nothing and post no event.
                        if (statusType == 0 || statusType == 1) {
                            break;
                        }
                        // Status 2 removes the alarm only when the result flag is true; 4 and 5
                        // remove it regardless; any other value, such as 3, marks it handled in
                        // place.
                        if (statusType == 2) {
                            if (status.getAlarmStatusResult()) {
                                alarmQueue.removeAlarm(status.getAlarm(), status.getAlarmHandlerLevel());
                            }
                        } else if (statusType == 4
                                || statusType == 5) {
                            alarmQueue.removeAlarm(status.getAlarm(), status.getAlarmHandlerLevel());
                        } else {
                            alarmQueue.markHandled(status.getAlarm());
                        }
                        // Posted for every status except 0 and 1, including status 2 with a false
                        // result.
                        EventBus.getDefault().post(new DataReceivedEvent(ct, fc, status));
                    }
                    break;
                }
                case ProtocolConstants.FunctionId_AlarmHandle_Res: {
                    // The handle response is only logged and announced; the queue changes later,
                    // when a status notification arrives.
                    AppLogger.log(TAG, "The service has received a request for processing alarms. The sequence is:"
                            + protocolData.getSeq());
                    EventBus.getDefault().post(new DataReceivedEvent(ct, fc, null));
                    break;
                }
            }
        }
    }

    /**
     * Identifies the alarm by device id, tag and tick and forwards handleType and handlerLevel
     * unchanged. The local queue is left untouched.
     */
    public void processAlarm(Alarm alarm, int handleType, int handlerLevel) {
        BasisOuterClass.Alarm alarmBean = BasisOuterClass.Alarm.newBuilder()
                .setDeviceId(alarm.getDeviceId()).setTag(alarm.getTag()).setTick(alarm.getTick()).build();
        AlarmOuterClass.GradeAlarmOpReq request = AlarmOuterClass.GradeAlarmOpReq.newBuilder().setAlarm(alarmBean)
                .setTypeValue(handleType).setAlarmHandlerIndex(handlerLevel).build();
        // One sequence number is used both in the log line and in the sent message.
        int seq = MessageSequence.getSeq();
        String userName = AppSession.instance.getUser().getUsername();
        String logContent = userName + " processes the alarm:" + alarm + " ,handle type is:"
                + HandleTypeFormatter.format(handleType) + " ,handler level is:" + handlerLevel;
        AppLogger.log(TAG, logContent + " ,sequence is:" + seq);
        send(ProtocolConstants.ClassId_AlarmGuard, ProtocolConstants.FunctionId_AlarmHandle, seq, request.toByteArray());
    }

    /**
     * Uses the next sequence number, like the other requests in this file.
     */
    public void sendMultiBedRequest() {
        MultiBedOutClass.MultiBedReq request = MultiBedRequestBuilder.buildRequest().build();
        send(ProtocolConstants.ClassId_AlarmGuard, ProtocolConstants.FunctionId_Alarm_Local_data, MessageSequence.getSeq(), request.toByteArray());
    }
}
