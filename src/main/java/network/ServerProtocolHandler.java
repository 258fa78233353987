package network;

import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.ProtocolData;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;

import app.alarm.cache.AppSession;
import app.network.handler.BaseProtocolHandler;
import event.DataReceivedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the replies to the class-1 requests of the screens (auth code, login, maintenance
 * password) and posts each as a DataReceivedEvent.
 */
public class ServerProtocolHandler extends BaseProtocolHandler {

    @Override
    public void onReceived(ProtocolData protocolData) {
        if (protocolData.getClassId() != ProtocolConstants.ClassId_MobileServer) {
            return;
        }
        int fc = protocolData.getFunctionId();
        switch (fc) {
            case ProtocolConstants.FunctionId_AuthCode_Res:
                // The screen draws the code's text itself.
                LoginOuterClass.AuthCode authCode = (LoginOuterClass.AuthCode) protocolData.getModelObject();
                EventBus.getDefault().post(new DataReceivedEvent(ProtocolConstants.ClassId_MobileServer, fc, authCode.getCode()));
                break;
            case ProtocolConstants.FunctionId_Login_Res:
                LoginOuterClass.LoginRes loginRes = (LoginOuterClass.LoginRes) protocolData.getModelObject();
                if (loginRes.getResultType() == LoginOuterClass.LoginRes.LoginResultType.SUCCESS) {
                    // The session is logged in, and its user kept, before the screens hear of it.
                    AppSession.instance.setLoggedIn(true);
                    AppSession.instance.saveUser(loginRes.getUser());
                }
                EventBus.getDefault().post(new DataReceivedEvent(ProtocolConstants.ClassId_MobileServer, fc, loginRes));
                break;
            case ProtocolConstants.FunctionId_MaintainPasswordVerify_Res:
            case ProtocolConstants.FunctionId_AuthCodeImg_Res:
                EventBus.getDefault().post(new DataReceivedEvent(ProtocolConstants.ClassId_MobileServer, fc, protocolData.getModelObject()));
                break;
            default:
                break;
        }
    }
}
