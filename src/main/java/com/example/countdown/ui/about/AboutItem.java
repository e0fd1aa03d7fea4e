/*
 * Holds the data for one row of the About page in nullable boxed fields, each set through a setter
 * that returns the same object so calls can be chained. AboutPageBuilder reads these values when
 * it turns an item into a row. There, a click listener takes precedence over the intent, a null
 * icon resource means no icon, and the tint flag decides whether the icon is recoloured.
 */
package com.example.countdown.ui.about;

import android.content.Intent;
import android.view.View;

/**
 * This item represents for the entries on the About page.
 */
public class AboutItem {

    private String title;
    private String text;
    private String subtitle; //not used yet
    private Intent intent;
    /**
     * When set, AboutPageBuilder attaches this listener to the row and ignores intent.
     */
    private View.OnClickListener clickListener;
    /**
     * Kept as Integer so that null can mean no icon. The builder then pads the text view instead
     * of adding an image.
     */
    private Integer iconRes;
    /**
     * When null, the builder falls back to the about_item_icon_color colour resource.
     */
    private Integer iconTint;
    /**
     * The builder ORs this with CENTER_VERTICAL. Null keeps the start or end gravity chosen by the
     * builder's alignEnd.
     */
    private Integer gravity;
    /**
     * Defaults to true, so icons are tinted unless turned off. The builder unboxes it in an if
     * test, so it must not be null when the item is built.
     */
    private Boolean tintIcon = true;

    public AboutItem() {
    }

    /**
     * Leaves intent, listener, tint and gravity null, so the row has no click action unless one is
     * set later.
     */
    public AboutItem(String title, String text, Integer iconRes) {

        this.title = title;
        this.text = text;
        this.iconRes = iconRes;
    }

    /**
     * To listen to click
     */
    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public AboutItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * The gravity of the item
     */
    public Integer getGravity() {
        return gravity;
    }

    public AboutItem setGravity(Integer gravity) {
        this.gravity = gravity;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AboutItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public AboutItem setText(String text) {
        this.text = text;
        return this;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public AboutItem setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public Integer getIconTint() {
        return iconTint;
    }

    public AboutItem setIconTint(Integer iconTint) {
        this.iconTint = iconTint;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public AboutItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    public AboutItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * 是否应用 iconTint
     */
    public Boolean getTintIcon() {
        return tintIcon;
    }

    public AboutItem setTintIcon(Boolean tintIcon) {
        this.tintIcon = tintIcon;
        return this;
    }

}
