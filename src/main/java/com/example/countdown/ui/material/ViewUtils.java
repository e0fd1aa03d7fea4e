/*
 * Converts dp to pixels and finds a view's position by adding its offsets up the parent chain
 * until it reaches the content view.
 */
package com.example.countdown.ui.material;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class ViewUtils {
    /**
     * The result is truncated, not rounded; for example, 10dp at density 1.5 gives 15.
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * 获取控件在窗口上的垂直位置
     */
    public static int getViewTop(View view) {
        // The recursion stops at the content view and adds that view's own offset too. A view that
        // is not inside the content view has no such stop.
        if (view.getId() == android.R.id.content) {
            return view.getTop();
        } else {
            return view.getTop() + getViewTop((View) view.getParent());
        }
    }

    /**
     * 获取控件在窗口上的水平位置
     */
    public static int getViewLeft(View view) {
        if (view.getId() == android.R.id.content) {
            return view.getLeft();
        } else {
            return view.getLeft() + getViewLeft((View) view.getParent());
        }
    }
}
