package app.network.handler;

import android.os.SystemClock;

import com.wellania.alarmguard.network.ProtocolConstants;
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
        send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_BusyMode, MessageSequence.getSeq(), request.toByteArray());
    }

    @Override
    public void onReceived(ProtocolData protocolData) {
        if (protocolData.getClassId() != ProtocolConstants.ClassId_MobileServer) {
            return;
        }
        switch (protocolData.getFunctionId()) {
            case ProtocolConstants.FunctionId_BusyMode_Res:
                SystemConfigOuterClass.BusyModeRes res = (SystemConfigOuterClass.BusyModeRes) protocolData.getModelObject();
                EventBus.getDefault().post(new DataReceivedEvent(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_BusyMode_Res, res.getResult()));
                break;
            case ProtocolConstants.FunctionId_APPVersion_Res:
                EventBus.getDefault().post(new DataReceivedEvent(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_APPVersion_Res, protocolData.getModelObject()));
                break;
            default:
                break;
        }
    }
}
