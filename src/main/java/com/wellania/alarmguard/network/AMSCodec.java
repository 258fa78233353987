/*
 * Converts between raw packet bytes and ProtocolData for protocol version 1. In the first byte the
 * top two bits hold the packet type and the low nibble the version. The second byte holds the
 * payload type in its high nibble and the compression in its low nibble. Types 1 and 2 then carry
 * a two-byte big-endian sequence number, and every packet ends its header with a 4-bit class id
 * and a 12-bit function id over two bytes. decode checks length and version, splits the header,
 * and parseFrom chooses the protobuf message from class and function id. encode writes the same
 * layout, taking the compression value from the AMSProtocol singleton.
 */
package com.wellania.alarmguard.network;

import com.google.protobuf.InvalidProtocolBufferException;
import com.wellania.alarmguard.network.exception.AMSParseException;
import com.wellania.alarmguard.network.gpb.AccountOuterClass;
import com.wellania.alarmguard.network.gpb.AlarmOuterClass;
import com.wellania.alarmguard.network.gpb.BedInfoOutClass;
import com.wellania.alarmguard.network.gpb.BedLayoutOutClass;
import com.wellania.alarmguard.network.gpb.CaregroupOutClass;
import com.wellania.alarmguard.network.gpb.DepartmentOutClass;
import com.wellania.alarmguard.network.gpb.EventNotificationOuterClass;
import com.wellania.alarmguard.network.gpb.HandShakeOuterClass;
import com.wellania.alarmguard.network.gpb.LoginOuterClass;
import com.wellania.alarmguard.network.gpb.MultiBedOutClass;
import com.wellania.alarmguard.network.gpb.SystemConfigOuterClass;
import com.wellania.alarmguard.network.gpb.ViewBedOutClass;

import logging.AppLogger;

import java.util.Locale;

public class AMSCodec {
    private static final String TAG = "AMSCodec";

    /**
     * Shared zero-length array used as the payload when nothing follows the header, so a decoded
     * packet's model is never null.
     */
    private static byte[] sEmptyData = new byte[0];

    /**
     * Rejects buffers shorter than 4 bytes and any version other than 1; a protobuf parse error on
     * the payload passes out as InvalidProtocolBufferException.
     */
    public ProtocolData decode(byte[] data) throws InvalidProtocolBufferException, AMSParseException {
        if (data.length < 4) { // 2个字节包头 + 2个字节Class/Function；序列号仅在类型为01和02时携带
            throw new AMSParseException(String.format(Locale.getDefault(), "package length:" + data.length));
        }

        // The version is the low nibble of the first byte; for example 0x41 has version 1 and type
        // 1.
        byte version = (byte) (data[0] & 0x0F);
        if (version != 0x01) //当前仅支持此版本
            throw new AMSParseException(String.format(Locale.getDefault(), "protocal version %d is not support", version));

        return decodePkgVersion1(data);
    }

    /**
     * The result is 4 header bytes, or 6 for types 1 and 2, plus the payload. For example a type 1
     * packet with a 10-byte payload gives a 16-byte buffer.
     */
    public byte[] encode(ProtocolData protocolData) {
        // 类型为01和02的包携带两个字节的序列号
        boolean hasSeq = protocolData.getType() == 1 || protocolData.getType() == 2;

        int packageLength = hasSeq ? 6 : 4;
        byte[] bPayload = protocolData.getModel();
        if (bPayload != null)
            packageLength += bPayload.length;
        byte[] packageBuffer = new byte[packageLength];

        int index = 0;
        // Type in the top two bits and version 1 in the low bits; for example type 2 gives 0x81.
        packageBuffer[index++] = (byte) ((protocolData.getType() << 6) | 0x01);
        // The compression nibble comes from the AMSProtocol singleton, not from protocolData.
        packageBuffer[index++] = (byte) ((protocolData.getPayloadType() << 4) | AMSProtocol.getInstance().getCompress());
        if (hasSeq) {
            // Big-endian, high byte first; for example seq 0x0123 is written as 0x01 then 0x23.
            packageBuffer[index++] = (byte) (protocolData.getSeq() >> 8);
            packageBuffer[index++] = (byte) (protocolData.getSeq());
        }
        // Class id fills the high nibble and bits 8 to 11 of the function id the low nibble. For
        // example class 1 with function 0x123 gives 0x11 then 0x23.
        packageBuffer[index++] = (byte) ((protocolData.getClassId() << 4) | (protocolData.getFunctionId() >> 8));
        packageBuffer[index++] = (byte) (protocolData.getFunctionId() & 0xFF);

        if (bPayload != null) {
            System.arraycopy(bPayload, 0, packageBuffer, index, bPayload.length);
        }

        return packageBuffer;
    }

    /**
     * Ping and pong are single-byte packets, while decode rejects anything under 4 bytes. They
     * must therefore be recognised with isPingPackage and isPongPackage before a buffer reaches
     * decode.
     */
    public byte getPingPackage() {
        return 0x11;
    }

    public byte getPongPackage() {
        return 0x21;
    }

    public boolean isPingPackage(byte[] buffer) {
        return buffer.length == 1 && getPingPackage() == buffer[0];
    }

    public boolean isPongPackage(byte[] buffer) {
        return buffer.length == 1 && getPongPackage() == buffer[0];
    }


    /**
     * When a sequence number is present, offset moves by 2, so the class and function bytes are
     * read at offset + 2 and offset + 3 in both layouts. The payload then starts at offset + 4,
     * which equals packageLength.
     */
    private ProtocolData decodePkgVersion1(byte[] data) throws InvalidProtocolBufferException {
        ProtocolData protocolData = new ProtocolData();
        int offset = 0;
        // Bytes are widened with unsigned first because Java bytes are signed: 0x81 is -127, which
        // shifts right by 6 to -2 instead of 2.
        protocolData.setType((byte) (unsigned(data[offset]) >> 6));
        protocolData.setPayloadType((byte) (unsigned(data[offset + 1]) >> 4));
        protocolData.setCompress((byte) (unsigned(data[offset + 1]) & 0x0F));

        boolean hasSeq = protocolData.getType() == 1 || protocolData.getType() == 2;
        int packageLength = 4;
        if (hasSeq) {
            // For example bytes 0x01 and 0x23 give seq 291.
            protocolData.setSeq((unsigned(data[offset + 2]) << 8) | unsigned(data[offset + 3]));
            offset += 2;
            packageLength += 2;
        }
        protocolData.setClassId((byte) (unsigned(data[offset + 2]) >> 4));
        // For example bytes 0x11 and 0x23 give class 1 and function 0x123, which is 291.
        protocolData.setFunctionId(((unsigned(data[offset + 2]) & 0x0F) << 8) | unsigned(data[offset + 3]));

        offset += 4;

        // 解析Payload GPB数据包
        byte[] payloadData;
        // A zero payload length means a header-only packet, which gets the shared empty array
        // instead of a new one.
        int payloadLength = data.length - packageLength;
        if (payloadLength > 0) {
            payloadData = new byte[payloadLength];
            System.arraycopy(data, offset, payloadData, 0, payloadLength);
        } else
            payloadData = AMSCodec.sEmptyData;

        // The raw payload is kept even when parseFrom also stores a parsed message as the model
        // object.
        protocolData.setModel(payloadData);

        parseFrom(protocolData, payloadData);

        return protocolData;
    }

    /**
     * Function ids repeat across classes; for example 2 is the handshake response in class 1 and
     * the alarm push response in class 2. The class is therefore checked first. A class or
     * function id not listed here sets no model object, and a malformed payload throws
     * InvalidProtocolBufferException.
     */
    private void parseFrom(ProtocolData protocolData, byte[] data) throws InvalidProtocolBufferException {
        int classId = protocolData.getClassId();
        int function = protocolData.getFunctionId();

        // Used only for the debug log line below.
        int length = data != null ? data.length : 0;
        AppLogger.debug(TAG, String.format(Locale.getDefault(), " classId:%d, functionId:%d, seq:%d, length:%d", protocolData.getClassId(), protocolData.getFunctionId(), protocolData.getSeq(), length));

        if (classId == ProtocolConstants.ClassId_MobileServer) {    // AMS协议部分的GPB解析
            switch (function) {
                case ProtocolConstants.FunctionId_HandShake_Res:
                    protocolData.setModelObject(HandShakeOuterClass.HandShakeServer.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_AuthCode_Res:
                    protocolData.setModelObject(LoginOuterClass.AuthCode.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_Login_Res:
                    protocolData.setModelObject(LoginOuterClass.LoginRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_PassiveLogout:
                    protocolData.setModelObject(LoginOuterClass.PassiveLogoutReq.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_ChangePassword_Res:
                    protocolData.setModelObject(AccountOuterClass.ChangePasswordRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_MaintainPasswordVerify_Res:
                    protocolData.setModelObject(AccountOuterClass.MaintainPasswordRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_Department_Res:
                    protocolData.setModelObject(DepartmentOutClass.DepartmentRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_Caregroup_Res:
                    protocolData.setModelObject(CaregroupOutClass.CaregroupRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_Bed_Res:
                    protocolData.setModelObject(BedInfoOutClass.BedInfoRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_BedLayoutConfig_Res:
                case ProtocolConstants.FunctionId_BedLayoutConfig_default_Res:
                    protocolData.setModelObject(BedLayoutOutClass.BedLayoutRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_SystemConfig_res:
                    protocolData.setModelObject(SystemConfigOuterClass.SystemConfigRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_BusyMode_Res:
                    protocolData.setModelObject(SystemConfigOuterClass.BusyModeRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_Multibed_bedinfo_Res:
                    protocolData.setModelObject(MultiBedOutClass.MultiBedRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_ViewBedURL_Res:
                    protocolData.setModelObject(ViewBedOutClass.ViewBedRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_Multibed_data_Res:
                    protocolData.setModelObject(MultiBedOutClass.MultiBedDataRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_IntegrateBed_Res:
                    protocolData.setModelObject(BedInfoOutClass.QueryBedInfoRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_APPVersion_Res:
                    protocolData.setModelObject(SystemConfigOuterClass.APPVersionRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_PrivacyVersion_Res:
                    protocolData.setModelObject(SystemConfigOuterClass.PrivacyVersionRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_EventNotification:
                    protocolData.setModelObject(EventNotificationOuterClass.EventNotification.parseFrom(data));
                    break;
                // These responses carry no body to parse, so the model object is set to null
                // explicitly.
                case ProtocolConstants.FunctionId_AuditLog_Res:
                    protocolData.setModelObject(null );
                    break;
                case ProtocolConstants.FunctionId_BusyState_Notify_Res:
                    protocolData.setModelObject(null );
                    break;
                case ProtocolConstants.FunctionId_MultibedParam_Res:
                    protocolData.setModelObject(null );
                    break;
                case ProtocolConstants.FunctionId_UserBelongToDepartment_Res:
                    protocolData.setModelObject(DepartmentOutClass.UserBelongToDepartmentRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_CheckLoginState_Res:
                    protocolData.setModelObject(LoginOuterClass.CheckLoginStateRes.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_TransforBedInfo_Notify:
                    protocolData.setModelObject(MultiBedOutClass.NotifyTransforBedInfoRes.parseFrom(data));  //协议01通知报警转床切换床位通知
                    break;
                case ProtocolConstants.FunctionId_AuthCodeImg_Res:
                    protocolData.setModelObject(LoginOuterClass.AuthCodeImg.parseFrom(data));
                    break;
            }
        } else if (classId == ProtocolConstants.ClassId_AlarmGuard) {

            switch (function) {
                // Alarm push, CIS message push and redundancy alarm push all decode to
                // GradeAlarmReq, so only the function id tells them apart.
                case ProtocolConstants.FunctionId_AlarmPush:
                    protocolData.setModelObject(AlarmOuterClass.GradeAlarmReq.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_AlarmHandle_Res:
                    protocolData.setModelObject(null);
                    break;
                case ProtocolConstants.FunctionId_Server_Notify_AlarmStatus:
                    protocolData.setModelObject(AlarmOuterClass.GradeAlarmStatusReq.parseFrom(data));
                    break;
                case ProtocolConstants.FunctionId_AlarmPush_Res:
                    protocolData.setModelObject(null);
                    break;
                case ProtocolConstants.FunctionId_QueryHistoryGradeAlarms_Res:
                    protocolData.setModelObject(AlarmOuterClass.HisotryGradeAlarmRes.parseFrom(data));
                    break;
                // In class 2, 12 is the CIS message push, while in class 1 the same value is the
                // change-password response, which is why the class check comes first.
                case ProtocolConstants.FunctionId_CISMessagePush:
                case ProtocolConstants.FunctionId_RedundancyAlarmPush:
                    protocolData.setModelObject(AlarmOuterClass.GradeAlarmReq.parseFrom(data));
                    break;

            }
        }
    }

    /**
     * Maps a signed byte to 0..255; for example -1 becomes 255.
     */
    private int unsigned(byte b) {
        return b & 0xFF;
    }
}
