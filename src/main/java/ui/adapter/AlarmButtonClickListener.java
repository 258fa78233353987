/*
 * Maps a tap on an alarm card's action button to an action on the alarm the card shows at that
 * moment. Each click reads the holder's current GradeAlarm, so a listener made once per button
 * stays right after the card is rebound to another alarm. Accept and confirm go straight to
 * GradeAlarmManager, while forward and details hand over to the list's listener or the single-bed
 * screen.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.wellania.alarmguard.manager.model.Alarm;
import com.wellania.alarmguard.manager.model.BedInfo;
import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.manager.model.IntegrateBedInfo;
import com.wellania.alarmguard.ui.viewbed.SingleBedAgentActivity;

import app.network.handler.GradeAlarmManager;
import display.BedInfoFormatter;

/**
 * Action buttons of an alarm card. Kind 0: accept; 1: forward (through the list's listener, which
 * shows the forward dialog); 2: real-time or details, the single-bed screen of the alarm's bed;
 * 3: confirm. Accept, forward and confirm name the card's handler level.
 */
public final class AlarmButtonClickListener implements View.OnClickListener {
    public final CurrentAlarmViewHolder holder;
    public final int kind;

    public AlarmButtonClickListener(CurrentAlarmViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The card must have been bound before a click, since the alarm, bed and level all come
        // from holder.gradeAlarm.
        GradeAlarm gradeAlarm = holder.gradeAlarm;
        Alarm alarm = gradeAlarm.getAlarm();
        BedInfo bedInfo = gradeAlarm.getBedInfo();
        int level = gradeAlarm.getAlarmHandlerLevel();
        // A kind outside 0 to 3 matches no case and does nothing.
        switch (kind) {
            case 0:
                GradeAlarmManager.instance.processAlarm(alarm, GradeAlarm.ACCEPTED, level);
                break;
            case 1:
                // The holder's listener has to be set through setOnItemClickListener before a
                // forward tap.
                holder.listener.showForwardDialog(bedInfo, alarm, level);
                break;
            case 2:
                Context context = view.getContext();
                Intent intent = new Intent(context, SingleBedAgentActivity.class);
                intent.putExtra("integrateBedInfo", new IntegrateBedInfo(bedInfo.getDeviceId(), bedInfo.getDepartment(),
                        BedInfoFormatter.getBedNumber(bedInfo), BedInfoFormatter.getPatientName(bedInfo)));
                context.startActivity(intent);
                break;
            case 3:
                // Confirm makes the same call as accept, with the OFF state in place of ACCEPTED.
                GradeAlarmManager.instance.processAlarm(alarm, GradeAlarm.OFF, level);
                break;
        }
    }
}
