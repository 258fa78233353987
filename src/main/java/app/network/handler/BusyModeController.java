package app.network.handler;

import android.os.SystemClock;

import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.SystemConfigOuterClass;

import app.alarm.cache.AppSession;
import event.DataReceivedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Switches busy mode at the server (1/25) and posts its answer (1/26); also posts the app versions
 * (1/78) that the alarm page asks for through it.
 */
public final class BusyModeController extends BaseProtocolHandler {
    public static final BusyModeController instance = new BusyModeController();

    /**
     * Mode 1 starts busy mode for the chosen busy time, mode 2 stops it. The time of a start is
     * kept as "QueryBusyModeTime" (elapsedRealtime), so that a refusal soon after shows its hint.
     */
    public void updateBusyMode(int mode) {
        AppSession session = AppSession.instance;
        if (mode == 1) {
            session.preferences.putLong("QueryBusyModeTime", SystemClock.elapsedRealtime());
        }
        SystemConfigOuterClass.BusyModeReq request = SystemConfigOuterClass.BusyModeReq.newBuilder()
                .setMode(mode).setSeconds(session.getBusyModeSeconds()).build();
        send(1, 25, MessageSequence.getSeq(), request.toByteArray());
    }

    @Override
    public void onReceived(ProtocolData protocolData) {
        if (protocolData.getClassId() != 1) {
            return;
        }
        switch (protocolData.getFunctionId()) {
            case 26:
                SystemConfigOuterClass.BusyModeRes res = (SystemConfigOuterClass.BusyModeRes) protocolData.getModelObject();
                EventBus.getDefault().post(new DataReceivedEvent(1, 26, res.getResult()));
                break;
            case 78:
                EventBus.getDefault().post(new DataReceivedEvent(1, 78, protocolData.getModelObject()));
                break;
            default:
                break;
        }
    }
}
