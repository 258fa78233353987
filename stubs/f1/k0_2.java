package f1;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the list adapter base of the RecyclerView library (RecyclerView.Adapter): b() counts
 * the items, d(int) gives a row's view type, g creates a holder and f binds it.
 */
public abstract class k0_2 {
    // The list this adapter was set on; refresh lays it out again
    public RecyclerView recyclerView;

    public abstract int b();

    public int d(int position) {
        return 0;
    }

    public abstract k1 g(RecyclerView recyclerView, int viewType);

    public abstract void f(k1 holder, int position);

    public void refresh() {
        if (recyclerView != null) {
            recyclerView.layoutRows();
        }
    }
}
