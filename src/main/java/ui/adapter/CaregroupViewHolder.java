package ui.adapter;

import android.view.View;

import f1.k1;

/**
 * Base of the rows of the caregroup list (MultiTypeAdapter mode 0).
 */
public class CaregroupViewHolder extends k1 {
    public CaregroupViewHolder(View itemView) {
        super(itemView);
    }
}
