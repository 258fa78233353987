package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import f1.k0_2;
import f1.k1;

/**
 * Stand-in for the RecyclerView library's RecyclerView: a vertical LinearLayout that creates and
 * binds one holder per adapter item whenever the adapter is set or refreshed.
 */
public class RecyclerView extends LinearLayout {
    public k0_2 adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    // The rows always stand in one vertical column, whatever the layout manager
    public void setLayoutManager(LinearLayoutManager layoutManager) {
    }

    public void setAdapter(k0_2 adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        layoutRows();
    }

    // Replaces every row with a new holder bound to the adapter's current items
    public void layoutRows() {
        removeAllViews();
        int count = adapter.b();
        for (int position = 0; position < count; position++) {
            k1 holder = adapter.g(this, adapter.d(position));
            adapter.f(holder, position);
            addView(holder.itemView);
        }
    }
}
