package ui.adapter;

import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.BedInfo;

/**
 * Asked by an alarm card to forward its alarm.
 */
public interface OnAlarmItemClickListener {
    void showForwardDialog(BedInfo bedInfo, Alarm alarm, int handlerLevel);
}
