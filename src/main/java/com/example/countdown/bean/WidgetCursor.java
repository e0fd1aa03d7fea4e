/*
 * Writes Widget objects into ObjectBox through a native cursor. put() first stores a pending
 * Moment target. It then sends the columns in two collect313311 calls, the first without an id and
 * the second with the entity id. The returned id is written back to the entity, and the entity is
 * given the store reference. Property ids are read once from Widget_, so this class must stay in
 * step with that metadata.
 */
package com.example.countdown.bean;

import com.example.countdown.bean.enumeration.WidgetType;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class WidgetCursor extends Cursor<Widget> {
    private static final Widget_.WidgetIdGetter ID_GETTER = Widget_.__ID_GETTER;

    /**
     * Cached model property ids, for example 13 for widgetId and 15 for momentId.
     */
    private static final int __ID_widgetId = Widget_.widgetId.id;
    private static final int __ID_type = Widget_.type.id;
    private static final int __ID_backgroundColor = Widget_.backgroundColor.id;
    private static final int __ID_textColor = Widget_.textColor.id;
    private static final int __ID_isTextTransparent = Widget_.isTextTransparent.id;
    private static final int __ID_alpha = Widget_.alpha.id;
    private static final int __ID_titleSize = Widget_.titleSize.id;
    private static final int __ID_descriptionSize = Widget_.descriptionSize.id;
    private static final int __ID_colorPosition = Widget_.colorPosition.id;
    private static final int __ID_alphaPosition = Widget_.alphaPosition.id;
    private static final int __ID_radius = Widget_.radius.id;
    private static final int __ID_momentId = Widget_.momentId.id;

    /**
     * One converter per cursor turns WidgetType into the int stored in the "type" column.
     */
    private final WidgetType.WidgetConverter typeConverter = new WidgetType.WidgetConverter();

    public WidgetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Widget_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Widget entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Widget entity) {
        ToOne<Moment> moment = entity.getMoment();
        // When moment.internalRequiresPutTarget() is true, the target goes through a Moment cursor before the Widget row
        // is written. The cursor is closed even if that step throws.
        if (moment != null && moment.internalRequiresPutTarget()) {
            Cursor<Moment> targetCursorMoment = getRelationTargetCursor(Moment.class);
            try {
                moment.internalPutTarget(targetCursorMoment);
            } finally {
                targetCursorMoment.close();
            }
        }

        Integer widgetId = entity.getWidgetId();
        // A null widgetId gives field id 0, so the value slot is ignored and the column is not
        // written. The type value below follows the same pattern.
        int __id1 = widgetId != null ? __ID_widgetId : 0;
        WidgetType type = entity.getType();

        int __id2;
        if (type != null) {
            __id2 = __ID_type;
        } else {
            __id2 = 0;
        }

        // first pass (flag 1) writes part of the properties, second pass (flag 2) completes the put
        collect313311(this.cursor, 0, 1, 0, null, 0, null, 0, null, 0, null, __ID_momentId, entity.getMoment().getTargetId(), __id1, __id1 != 0 ? widgetId : 0, __id2, __id2 != 0 ? typeConverter.convertToDatabaseValue(type) : 0, __ID_backgroundColor, entity.getBackgroundColor(), __ID_textColor, entity.getTextColor(), __ID_alpha, entity.getAlpha(), __ID_colorPosition, entity.getColorPosition(), 0, 0);
        // A null id becomes 0, and the store then assigns a fresh id. A set id (allowed by
        // @Id(assignable = true)) is used as given.
        Long id = entity.getId();
        id = id == null ? 0 : id;
        // getTitleSize() and getDescriptionSize() may resolve their -1 defaults here, so this call
        // also mutates the entity.
        long insertedId = collect313311(this.cursor, id, 2, 0, null, 0, null, 0, null, 0, null, __ID_titleSize, entity.getTitleSize(), __ID_descriptionSize, entity.getDescriptionSize(), __ID_radius, entity.getRadius(), __ID_isTextTransparent, entity.isTextTransparent() ? 1 : 0, 0, 0, 0, 0, __ID_alphaPosition, entity.getAlphaPosition(), 0, 0);

        // Copies the assigned id back, so a second put of the same object updates its row instead
        // of inserting again.
        entity.setId(insertedId);

        attachEntity(entity);
        return insertedId;
    }

    /**
     * Lets the entity reach the store through its __boxStore field.
     */
    private void attachEntity(Widget entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<Widget> {
        @Override
        public Cursor<Widget> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new WidgetCursor(tx, cursor, boxStore);
        }
    }
}
