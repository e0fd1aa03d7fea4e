/*
 * Stored ObjectBox entity holding a widget's display settings: colors, alpha, text sizes, gradient
 * positions, corner radius and type. It links to at most one Moment. WidgetCursor reads these
 * fields through the getters when writing the object. Title and description sizes start as -1 and
 * get a default from the widget type the first time they are read.
 */
package com.example.countdown.bean;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.example.countdown.bean.enumeration.WidgetType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.relation.ToOne;

import javax.annotation.Nonnull;

@Entity
public class Widget {

    /**
     * Assignable, so a caller may set its own id before put. A null id is written as 0, and the
     * store picks the id.
     */
    @Id(assignable = true)
    private Long id;

    /**
     * Holds the linked Moment; the Widget_.moment relation stores the target's id in the momentId
     * column.
     */
    private ToOne<Moment> moment = new ToOne<>(this, Widget_.moment);

    @Nonnull
    @Index
    private Integer widgetId = 1;

    /**
     * Persisted as an Integer through WidgetConverter; defaults to IMAGE.
     */
    @Convert(converter = WidgetType.WidgetConverter.class, dbType = Integer.class)
    @NonNull
    private WidgetType type = WidgetType.IMAGE;

    private int backgroundColor = Color.TRANSPARENT;

    private int textColor = Color.WHITE;

    private boolean isTextTransparent = false;

    private int alpha = 255;

    /**
     * -1 means "not chosen yet"; getTitleSize() replaces it. descriptionSize follows the same
     * rule.
     */
    private int titleSize = -1;

    private int descriptionSize = -1;

    private float colorPosition = 0.0f;

    private float alphaPosition = 0.0f;

    private int radius;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The boxed setters unbox into primitive fields, so passing null throws NullPointerException.
     * The same applies to the other Integer, Float and Boolean setters.
     */
    public void setBackgroundColor(Integer backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public WidgetType getType() {
        return type;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public Integer getAlpha() {
        return alpha;
    }

    public void setAlpha(Integer alpha) {
        this.alpha = alpha;
    }

    public void setTitleSize(Integer titleSize) {
        this.titleSize = titleSize;
    }

    public void setDescriptionSize(Integer descriptionSize) {
        this.descriptionSize = descriptionSize;
    }

    public Float getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(Float colorPosition) {
        this.colorPosition = colorPosition;
    }

    public Float getAlphaPosition() {
        return alphaPosition;
    }

    public void setAlphaPosition(Float alphaPosition) {
        this.alphaPosition = alphaPosition;
    }

    public Boolean getIsTextTransparent() {
        return isTextTransparent;
    }

    public void setIsTextTransparent(Boolean isTextTransparent) {
        this.isTextTransparent = isTextTransparent;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    /**
     * Resolves -1 on first read: MINI gives 10, any other type gives 23. The value is written
     * back, so changing type afterwards no longer changes it. WidgetCursor.put calls this, so a
     * stored row holds 10 or 23, never -1.
     */
    public Integer getTitleSize() {
        if (titleSize == -1) {
            if (type == WidgetType.MINI)
                titleSize = 10;
            else
                titleSize = 23;
        }
        return titleSize;
    }

    public Integer getDescriptionSize() {
        // MINI resolves to 25 and other types to 15. Like the title size, it is fixed once read.
        if (descriptionSize == -1) {
            if (type == WidgetType.MINI)
                descriptionSize = 25;
            else
                descriptionSize = 15;
        }
        return descriptionSize;
    }

    /**
     * Writes the same field as setIsTextTransparent; both accessor pairs exist side by side.
     */
    public void setTextTransparent(boolean textTransparent) {
        isTextTransparent = textTransparent;
    }

    public boolean isTextTransparent() {
        return isTextTransparent;
    }

    @javax.annotation.Nonnull
    public Integer getWidgetId() {
        return this.widgetId;
    }

    public void setWidgetId(@Nonnull Integer widgetId) {
        this.widgetId = widgetId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ToOne<Moment> getMoment() {
        return moment;
    }

    /**
     * Only sets the ToOne target. WidgetCursor.put stores the target first if it still needs
     * writing, then records its id in momentId.
     */
    public void setMoment(Moment moment) {
        this.moment.setTarget(moment);
    }

    /**
     * Set by WidgetCursor after a put. Transient, so it is never persisted.
     */
    transient BoxStore __boxStore;
}
