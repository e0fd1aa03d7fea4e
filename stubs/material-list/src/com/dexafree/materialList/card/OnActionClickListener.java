// Stand-in for com.dexafree.materialList.card.OnActionClickListener: told when a card's action view is tapped.
package com.dexafree.materialList.card;

import android.view.View;

public interface OnActionClickListener {
    void onActionClicked(View view, Card card);
}
