/*
 * On a tap, wraps the typed maintenance password in a protobuf request and sends it to the mobile
 * server with a fresh sequence number; nothing here waits for or reads the reply.
 */
package listener;

import android.view.View;
import android.widget.EditText;

import com.wellania.alarmguard.network.ProtocolConstants;
import com.wellania.alarmguard.network.gpb.AccountOuterClass;

import app.network.handler.MessageSequence;
import app.network.handler.ServiceLocator;

/**
 * OK of the maintenance password dialog (kind 1): asks the server to check the typed password
 * (1/13); the reply 1/14 decides.
 */
public class PasswordOkListener implements View.OnClickListener {
    public final EditText passwordEdit;
    public final int kind;

    public PasswordOkListener(EditText passwordEdit, int kind) {
        this.passwordEdit = passwordEdit;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        AccountOuterClass.MaintainPasswordReq request = AccountOuterClass.MaintainPasswordReq.newBuilder()
                .setPassword(passwordEdit.getText().toString()).build();
        // The request goes out as its serialized protobuf bytes under the MobileServer class id
        // and the password-verify function id, tagged with the next number from MessageSequence.
        ServiceLocator.serverHandler.send(ProtocolConstants.ClassId_MobileServer, ProtocolConstants.FunctionId_MaintainPasswordVerify, MessageSequence.getSeq(), request.toByteArray());
    }
}
