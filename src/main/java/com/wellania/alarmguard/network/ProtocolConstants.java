/*
 * Numeric ids for the packet header that AMSCodec writes and reads. Function ids fit in 12 bits
 * and only have meaning together with one of the two class ids at the end, so the same number can
 * appear under several names. For example 1 is the handshake in the mobile-server class and the
 * alarm push in the alarm class. Most requests and their responses use consecutive numbers, with
 * the response one above the request.
 */
package com.wellania.alarmguard.network;

public class ProtocolConstants {

    /**
     * Handshake, auth code and login pairs, decoded by AMSCodec under ClassId_MobileServer.
     */
    public static final int FunctionId_HandShake = 1;
    public static final int FunctionId_HandShake_Res = 2;
    public static final int FunctionId_AuthCode = 3;
    public static final int FunctionId_AuthCode_Res = 4;
    public static final int FunctionId_Login = 5;
    public static final int FunctionId_Login_Res = 6;

    public static final int FunctionId_Logout = 7;
    /**
     * Shares the value 7 with FunctionId_Logout, so the class id must separate them. AMSCodec
     * decodes the response 9 under ClassId_AlarmGuard.
     */
    public static final int FunctionId_QueryHistoryGradeAlarms = 7;
    public static final int FunctionId_QueryHistoryGradeAlarms_Res = 9;
    public static final int FunctionId_QueryHistoryGardeAlarmsPage = 8;
    /**
     * AMSCodec parses 12 and 14 as GradeAlarmReq under ClassId_AlarmGuard, although 12 is also the
     * change-password response in the mobile-server class.
     */
    public static final int FunctionId_CISMessagePush = 12;
    public static final int FunctionId_CISMessagePush_Res = 13;
    public static final int FunctionId_RedundancyAlarmPush = 14;
    public static final int FunctionId_RedundancyAlarmPush_Res = 15;

    /**
     * Alarm-class function ids; AMSCodec reads 1, 2, 4 and 5 only when the class id is
     * ClassId_AlarmGuard.
     */
    public static final int FunctionId_AlarmPush = 1;
    public static final int FunctionId_AlarmPush_Res = 2;
    public static final int FunctionId_Server_Notify_AlarmStatus = 5;
    public static final int FunctionId_Server_Notify_AlarmStatus_Res = 6;
    public static final int FunctionId_AlarmHandle = 3;
    public static final int FunctionId_AlarmHandle_Res = 4;
    /**
     * Under ClassId_MobileServer AMSCodec decodes 9 as a passive logout request, while 9 in the
     * alarm class is the history query response.
     */
    public static final int FunctionId_PassiveLogout = 9;
    public static final int FunctionId_PassiveLogout_Res = 10;

    public static final int FunctionId_ChangePassword = 11;
    public static final int FunctionId_ChangePassword_Res = 12;
    public static final int FunctionId_MaintainPasswordVerify = 13;
    public static final int FunctionId_MaintainPasswordVerify_Res = 14;

    public static final int FunctionId_Department = 15;
    public static final int FunctionId_Department_Res = 16;
    public static final int FunctionId_Caregroup = 17;
    public static final int FunctionId_Caregroup_Res = 18;
    public static final int FunctionId_Bed = 19;
    public static final int FunctionId_Bed_Res = 20;
    public static final int FunctionId_BedLayoutConfig = 21;
    public static final int FunctionId_BedLayoutConfig_Res = 22;

    public static final int FunctionId_SystemConfig = 23;
    public static final int FunctionId_SystemConfig_res = 24;
    public static final int FunctionId_BusyMode = 25;
    public static final int FunctionId_BusyMode_Res = 26;

    /**
     * Multi-bed and bed layout ids use 50 to 59, with each response one above its request.
     */
    public static final int FunctionId_MultibedParam = 50;
    public static final int FunctionId_MultibedParam_Res = 51;
    public static final int FunctionId_Multibed_bedinfo = 52;
    public static final int FunctionId_Multibed_bedinfo_Res = 53;
    public static final int FunctionId_ViewBedURL = 54;
    public static final int FunctionId_ViewBedURL_Res = 55;
    public static final int FunctionId_Multibed_data = 56;
    public static final int FunctionId_Multibed_data_Res = 57;
    public static final int FunctionId_BedLayoutConfig_default = 58;
    public static final int FunctionId_BedLayoutConfig_default_Res = 59;

    //绿区报警上报配置报文
    public static final int FunctionId_EventNotification_Configure = 60;
    public static final int FunctionId_EventNotification_Configure_Res = 61;
    /**
     * The notification id 62 is decoded by AMSCodec as an EventNotification in the mobile-server
     * class.
     */
    public static final int FunctionId_EventNotification = 62;
    public static final int FunctionId_EventNotification_Res = 63;

    public static final int FunctionId_AuditLog = 64;
    public static final int FunctionId_AuditLog_Res = 65;

    public static final int FunctionId_UserBelongToDepartment = 66;
    public static final int FunctionId_UserBelongToDepartment_Res = 67;

    public static final int FunctionId_IntegrateBed = 68;
    public static final int FunctionId_IntegrateBed_Res = 69;

    public static final int FunctionId_CheckLoginState = 70;
    public static final int FunctionId_CheckLoginState_Res = 71;

    /**
     * A notification id with no response constant; AMSCodec decodes it as a bed transfer notice in
     * class 1.
     */
    public static final int FunctionId_TransforBedInfo_Notify = 74;

    public static final int FunctionId_BusyState_Notify = 75;
    public static final int FunctionId_BusyState_Notify_Res = 76;

    /**
     * Uses 10 and 11, values that the mobile-server class also uses for the passive logout
     * response and the change-password request, so the class id again decides the meaning.
     */
    public static final int FunctionId_Alarm_Local_data = 10;
    public static final int FunctionId_Alarm_Local_data_Res = 11;


    public static final int FunctionId_APPVersion = 77;
    public static final int FunctionId_APPVersion_Res = 78;

    public static final int FunctionId_PrivacyVersion = 81;
    public static final int FunctionId_PrivacyVersion_Res = 82;

    public static final int FunctionId_AuthCodeImg = 87;
    public static final int FunctionId_AuthCodeImg_Res = 88;


    /*****************协议号**************/
    public static final int ClassId_MobileServer = 0x01; // mobile与AMS服务器
    /**
     * Class ids fill the high nibble of the class/function byte, so they must lie in 0..15.
     * AMSCodec compares the decoded nibble with these two values.
     */
    public static final int ClassId_AlarmGuard = 0x02;   // 报警传输

}
