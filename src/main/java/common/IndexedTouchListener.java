package common;

import android.view.MotionEvent;
import android.view.View;

import ui.adapter.CurrentAlarmViewHolder;

/**
 * Touches on an alarm card. Kind 1: lifting the finger from a prompt card shows all of its title
 * or one line again, like a tap on an alarm's title. The touch is not consumed, so the card still
 * shows its pressed state.
 */
public final class IndexedTouchListener implements View.OnTouchListener {
    public final CurrentAlarmViewHolder holder;
    public final int kind;

    public IndexedTouchListener(CurrentAlarmViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (kind == 1 && event.getAction() == MotionEvent.ACTION_UP) {
            holder.tvPromptTitle.setSingleLine(holder.tvPromptTitle.getMaxLines() != 1);
        }
        return false;
    }
}
