package app.alarm.current;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Result dialog of an alarm operation. The fragment sets the layout, the views and the handler.
 */
public class AlarmOpDialog extends Dialog {
    // The handle type the dialog was built for (2: forward)
    public int type;
    public Handler handler;
    public ImageView iconView;
    public TextView captionView;
    public TextView titleView;
    public TextView contentView;

    public AlarmOpDialog(Context context) {
        super(context);
    }

    // Closes the dialog two seconds from now, whether it is showing or not
    public void dismissDelayed() {
        handler.postDelayed(this::dismiss, 2000L);
    }
}
