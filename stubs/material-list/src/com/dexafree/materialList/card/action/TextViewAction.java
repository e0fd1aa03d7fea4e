// Stand-in for com.dexafree.materialList.card.action.TextViewAction: a text action with a colour and a tap listener.
package com.dexafree.materialList.card.action;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dexafree.materialList.card.Action;
import com.dexafree.materialList.card.Card;
import com.dexafree.materialList.card.OnActionClickListener;

public class TextViewAction extends Action {
    private CharSequence text;
    private Integer textColor;
    private OnActionClickListener listener;

    public TextViewAction(Context context) {
        super(context);
    }

    public TextViewAction setText(int resId) {
        text = getContext().getText(resId);
        return this;
    }

    public TextViewAction setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TextViewAction setListener(OnActionClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onRender(final View view, final Card card) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            if (textColor != null)
                ((TextView) view).setTextColor(textColor);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onActionClicked(v, card);
            }
        });
    }
}
