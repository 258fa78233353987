package ui.adapter;

import android.view.View;

/**
 * Clicks on an alarm card's views. Kind 0: the title shows all of its text or one line again;
 * 1: show the waves; 2: hide the waves.
 */
public final class AlarmViewClickListener implements View.OnClickListener {
    public final CurrentAlarmViewHolder holder;
    public final int kind;

    public AlarmViewClickListener(CurrentAlarmViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                CurrentAlarmViewHolder.toggleTitle(holder.tvAlarmTitle);
                break;
            case 1:
                holder.showWave(true);
                break;
            case 2:
                holder.showWave(false);
                break;
        }
    }
}
