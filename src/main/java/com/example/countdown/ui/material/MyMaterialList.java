/*
 * Adds nothing to the library card list view; the three constructors pass straight through, so it
 * can be built in code or inflated from layouts with or without a style.
 */
package com.example.countdown.ui.material;

import android.content.Context;
import android.util.AttributeSet;

import com.dexafree.materialList.view.MaterialListView;

/**
 * The app's card list view, as the layouts name it.
 */
public class MyMaterialList extends MaterialListView {
    public MyMaterialList(Context context) {
        super(context);
    }

    public MyMaterialList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaterialList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
