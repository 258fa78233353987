package ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the rows of the caregroup list (MultiTypeAdapter mode 0).
 */
public class CaregroupViewHolder extends RecyclerView.ViewHolder {
    public CaregroupViewHolder(View itemView) {
        super(itemView);
    }
}
