package f1;

import android.view.View;

/**
 * Stand-in for the row holder of the RecyclerView library (RecyclerView.ViewHolder).
 */
public class k1 {
    public final View itemView;

    public k1(View itemView) {
        this.itemView = itemView;
    }
}
