package com.wellania.alarmguard.manager.model;

import com.wellania.alarmguard.network.gpb.AlarmOuterClass;

import java.util.LinkedList;
import java.util.List;

/**
 * A handled alarm of the history (2/9) with its bed.
 */
public class HistoryGradeAlarm {
    private final BedInfo bedInfo;
    private final Alarm alarm;

    public HistoryGradeAlarm(BedInfo bedInfo, Alarm alarm) {
        this.bedInfo = bedInfo;
        this.alarm = alarm;
    }

    /**
     * Converts every alarm of the reply as GradeAlarm.transfer does. Returns null when one of them
     * cannot be converted, so that the caller keeps its old history.
     */
    public static List<HistoryGradeAlarm> transfer(AlarmOuterClass.HisotryGradeAlarmRes res) {
        List<HistoryGradeAlarm> alarms = new LinkedList<>();
        for (AlarmOuterClass.GradeAlarmReq alarmReq : res.getAlarmsList()) {
            GradeAlarm gradeAlarm = GradeAlarm.transfer(alarmReq, false);
            if (gradeAlarm == null) {
                return null;
            }
            alarms.add(new HistoryGradeAlarm(gradeAlarm.getBedInfo(), gradeAlarm.getAlarm()));
        }
        return alarms;
    }

    public BedInfo getBedInfo() {
        return bedInfo;
    }

    public Alarm getAlarm() {
        return alarm;
    }
}
