package ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row of the bed search list (MultiTypeAdapter mode 2): the bed number and its check box. The
 * adapter finds the views.
 */
public final class BedSearchViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout relativeLayoutBedNo;
    public TextView textViewBedNo;
    public CheckBox checkBoxBedNo;

    public BedSearchViewHolder(View itemView) {
        super(itemView);
    }
}
