package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the RecyclerView library's LinearLayoutManager: the stand-in RecyclerView always
 * lays its rows out in one vertical column.
 */
public class LinearLayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
