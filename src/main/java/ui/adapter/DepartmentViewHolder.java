package ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellania.alarmguard.R;

import callback.IndexedCallback;

/**
 * Caregroup row of the caregroup list with its check box. The adapter sets position on every
 * bind and callback once; the user's taps on the check box or the row are reported to callback
 * for that position, the adapter's own setChecked calls are not.
 */
public final class DepartmentViewHolder extends CaregroupViewHolder {
    public int position;
    public IndexedCallback callback;
    public final TextView tvCaregroupName;
    public final CheckBox checkBox;
    public final View rootLayout;

    public DepartmentViewHolder(View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.layout_depart);
        tvCaregroupName = itemView.findViewById(R.id.tv_caregroup_name);
        checkBox = itemView.findViewById(R.id.chk_caregroup);
        checkBox.setOnClickListener(view -> callback.onItemChecked(position, checkBox.isChecked()));
        // A tap anywhere on the row taps the check box, unless the row is disabled.
        rootLayout.setOnClickListener(view -> checkBox.performClick());
    }
}
