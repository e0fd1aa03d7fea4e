// Stand-in for com.dexafree.materialList.view.MaterialListView: a vertical card list with its own adapter.
package com.dexafree.materialList.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.dexafree.materialList.listeners.RecyclerItemClickListener;

public class MaterialListView extends RecyclerView {
    private final MaterialListAdapter adapter = new MaterialListAdapter();

    public MaterialListView(Context context) {
        this(context, null);
    }

    public MaterialListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);
    }

    @Override
    public MaterialListAdapter getAdapter() {
        return adapter;
    }

    public void addOnItemTouchListener(RecyclerItemClickListener.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }
}
