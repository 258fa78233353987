package network;

import com.wellania.alarmguard.manager.model.User;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.BasisOuterClass;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;

import app.alarm.cache.AppSession;
import app.network.handler.BaseProtocolHandler;
import event.DataReceivedEvent;
import util.JsonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the replies to the class-1 requests of the screens (auth code, login, maintenance
 * password) and posts each as a DataReceivedEvent.
 */
public class ServerProtocolHandler extends BaseProtocolHandler {

    @Override
    public void onReceived(ProtocolData protocolData) {
        if (protocolData.getClassId() != 1) {
            return;
        }
        int fc = protocolData.getFunctionId();
        switch (fc) {
            case 4:
                // The screen draws the code's text itself.
                LoginOuterClass.AuthCode authCode = (LoginOuterClass.AuthCode) protocolData.getModelObject();
                EventBus.getDefault().post(new DataReceivedEvent(1, fc, authCode.getCode()));
                break;
            case 6:
                LoginOuterClass.LoginRes loginRes = (LoginOuterClass.LoginRes) protocolData.getModelObject();
                if (loginRes.getResultType() == LoginOuterClass.LoginRes.LoginResultType.SUCCESS) {
                    // The session is logged in, and its user kept, before the screens hear of it.
                    AppSession.instance.setLoggedIn(true);
                    saveUser(loginRes.getUser());
                }
                EventBus.getDefault().post(new DataReceivedEvent(1, fc, loginRes));
                break;
            case 14:
            case 88:
                EventBus.getDefault().post(new DataReceivedEvent(1, fc, protocolData.getModelObject()));
                break;
            default:
                break;
        }
    }

    /**
     * Kept as the prefs' "userType" JSON, as the handshake keeps it.
     */
    private void saveUser(BasisOuterClass.User user) {
        User us = new User();
        us.setDisplayName(user.getDisplayName());
        us.setUsername(user.getUsername());
        us.setFacility(user.getFacility());
        us.setDepartment(user.getDepartment());
        us.setUserType(user.getUserTypeValue());
        us.setRoleType(user.getRoleTypeValue());
        AppSession.instance.preferences.putString("userType", JsonUtils.toJson(us));
    }
}
