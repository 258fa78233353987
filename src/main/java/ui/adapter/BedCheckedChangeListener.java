package ui.adapter;

import android.widget.CompoundButton;

import com.wellania.alarmguard.manager.model.BedInfo;

import java.util.HashSet;

/**
 * A bed search row's check box: checking adds the bed to the adapter's selection, unchecking
 * removes it.
 */
public final class BedCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MultiTypeAdapter adapter;
    public final BedInfo bedInfo;

    public BedCheckedChangeListener(MultiTypeAdapter adapter, BedInfo bedInfo) {
        this.adapter = adapter;
        this.bedInfo = bedInfo;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HashSet selection = (HashSet) adapter.selection;
        if (isChecked) {
            selection.add(bedInfo);
        } else {
            selection.remove(bedInfo);
        }
    }
}
