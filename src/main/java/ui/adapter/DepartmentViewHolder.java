package ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellania.alarmguard.R;

import callback.IndexedCallback;

/**
 * Caregroup row of the caregroup list with its check box. The adapter sets position on every
 * bind and callback once; the check box reports its changes to callback for that position.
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
        checkBox.setOnCheckedChangeListener((button, checked) -> callback.onItemChecked(position, checked));
        // A tap anywhere on the row toggles the check box, unless the row is disabled.
        rootLayout.setOnClickListener(view -> checkBox.toggle());
    }
}
