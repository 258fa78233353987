package ward;

import android.widget.BaseAdapter;

/**
 * Stand-in for the department list's presenter: refresh() redraws the list from its adapter.
 */
public class ListPresenter {
    public final BaseAdapter adapter;

    public ListPresenter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh() {
        // The list views observing the adapter rebind their rows.
        adapter.notifyDataSetChanged();
    }
}
