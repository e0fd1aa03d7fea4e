// Stand-in for com.dexafree.materialList.view.MaterialListAdapter: holds the cards, inflates each from its provider's layout and reports taps.
package com.dexafree.materialList.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.listeners.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MaterialListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Card> cards = new ArrayList<>();
    private RecyclerItemClickListener.OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;

    void setOnItemClickListener(RecyclerItemClickListener.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void add(Card card) {
        add(cards.size(), card);
    }

    public void add(int position, Card card) {
        add(position, card, false);
    }

    public void add(int position, Card card, boolean scroll) {
        cards.add(position, card);
        notifyItemInserted(position);
        if (scroll && recyclerView != null)
            recyclerView.scrollToPosition(position);
    }

    public void remove(Card card, boolean animate) {
        int position = cards.indexOf(card);
        if (position < 0)
            return;
        cards.remove(position);
        if (animate)
            notifyItemRemoved(position);
        else
            notifyDataSetChanged();
    }

    public void clearAll() {
        cards.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getProvider().getLayout();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutId) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        cards.get(position).getProvider().render(holder.itemView, cards.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (itemClickListener != null && p != RecyclerView.NO_POSITION)
                    itemClickListener.onItemClick(cards.get(p), p);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int p = holder.getAdapterPosition();
                if (itemClickListener != null && p != RecyclerView.NO_POSITION)
                    itemClickListener.onItemLongClick(cards.get(p), p);
                return itemClickListener != null;
            }
        });
    }
}
