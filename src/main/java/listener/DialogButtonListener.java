package listener;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

import app.alarm.cache.BedSettings;
import app.alarm.cache.ComponentHolder;

/**
 * Button of a dialog. Kinds 3, 4, 5 and 10 close it; kind 11 (Yes of the clear-config prompt)
 * clears the saved beds, reloads the bed store, then closes it.
 */
public class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogButtonListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 11) {
            BedSettings.INSTANCE.setBeds(new ArrayList<>());
            ComponentHolder.getInstance().loadBeds();
        }
        dialog.dismiss();
    }
}
