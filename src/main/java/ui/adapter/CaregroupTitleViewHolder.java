package ui.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Title row of the caregroup list: "facility - department". The adapter finds the views.
 */
public final class CaregroupTitleViewHolder extends CaregroupViewHolder {
    public TextView tvFacility;
    public TextView tvDepartment;
    public TextView tvCrossLine;

    public CaregroupTitleViewHolder(View itemView) {
        super(itemView);
    }
}
