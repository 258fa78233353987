package ui.adapter;

import android.view.View;

import com.wellania.alarmguard.manager.model.BedInfo;

import java.util.HashSet;

/**
 * A tap on a bed search row flips the bed's selection through its check box, whose listener
 * updates the adapter's selection.
 */
public final class BedRowClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final BedSearchViewHolder holder;
    public final BedInfo bedInfo;

    public BedRowClickListener(MultiTypeAdapter adapter, BedSearchViewHolder holder, BedInfo bedInfo) {
        this.adapter = adapter;
        this.holder = holder;
        this.bedInfo = bedInfo;
    }

    @Override
    public void onClick(View view) {
        holder.checkBoxBedNo.setChecked(!((HashSet) adapter.selection).contains(bedInfo));
    }
}
