// Stand-in for com.dexafree.materialList.listeners.RecyclerItemClickListener: holds the card tap listener type.
package com.dexafree.materialList.listeners;

import com.dexafree.materialList.card.Card;

public class RecyclerItemClickListener {
    public interface OnItemClickListener {
        void onItemClick(Card card, int position);

        void onItemLongClick(Card card, int position);
    }
}
