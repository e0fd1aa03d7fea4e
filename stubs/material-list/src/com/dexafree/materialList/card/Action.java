// Stand-in for com.dexafree.materialList.card.Action: binds one view of a rendered card.
package com.dexafree.materialList.card;

import android.content.Context;
import android.view.View;

public abstract class Action {
    private final Context context;

    public Action(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void onRender(View view, Card card);
}
