package ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellania.alarmguard.manager.model.GradeAlarm;
import com.wellania.alarmguard.view.AlarmParamView;
import com.wellania.alarmguard.view.AlarmWaveView;

import common.AlarmParamProvider;

/**
 * One card of the current alarm list (MultiTypeAdapter mode 1).
 */
public final class CurrentAlarmViewHolder extends RecyclerView.ViewHolder {
    // The list size when the card was last bound
    public int itemCount;
    public AlarmParamProvider paramProvider;
    public GradeAlarm gradeAlarm;
    public OnAlarmItemClickListener listener;

    public TextView tvPromptTitle;
    public View layoutPrompt;
    public ImageView imStatus;
    public View layoutAlarmCurrent;
    public ImageView imAlarmHandle;
    public View layoutAlarm;
    public TextView tvAlarmTitle;
    public ImageView imEpFall;
    public TextView tvDepart;
    public TextView tvBedNo;
    public TextView tvName;
    public TextView tvAlarmTime;
    public AlarmParamView paramView;
    public View paramBottomLine;
    public AlarmWaveView waveView;
    public TextView btnRealTime;
    public TextView btnForward;
    public TextView btnAccept;
    public TextView btnConfirm;
    public ImageView imShowWave;
    public ImageView imHideWave;

    public CurrentAlarmViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickListener(OnAlarmItemClickListener listener) {
        this.listener = listener;
    }

    // Shows or hides the waves together with the icon that does the opposite
    void showWave(boolean show) {
        waveView.setVisibility(show ? View.VISIBLE : View.GONE);
        imShowWave.setVisibility(show ? View.GONE : View.VISIBLE);
        imHideWave.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // A title shows one line until tapped, then all of it, and one line again on the next tap
    static void toggleTitle(TextView title) {
        title.setSingleLine(title.getMaxLines() != 1);
    }
}
