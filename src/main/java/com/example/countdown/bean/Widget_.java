/*
 * Describes the Widget entity to ObjectBox: its name, entity id 4, 13 column properties, id getter
 * and cursor factory. It also holds the "moment" to-one relation, which ties the momentId column
 * to Widget.getMoment(). MyObjectBox registers __INSTANCE. WidgetCursor reads property ids from
 * here, and Widget builds its ToOne from the relation, so every id here must match the Widget
 * block in MyObjectBox.
 */
package com.example.countdown.bean;

import com.example.countdown.bean.enumeration.WidgetType;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class Widget_ implements EntityInfo<Widget> {
    public static final String __DB_NAME = "Widget";

    public static final int __ENTITY_ID = 4;


    public static final String __ENTITY_NAME = "Widget";


    public static final Class<Widget> __ENTITY_CLASS = Widget.class;


    public static final io.objectbox.internal.CursorFactory<Widget> __CURSOR_FACTORY = new WidgetCursor.Factory();

    @Internal
    static final WidgetIdGetter __ID_GETTER = new WidgetIdGetter();

    @Internal
    static final class WidgetIdGetter implements io.objectbox.internal.IdGetter<Widget> {
        @Override
        public long getId(Widget object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }


    public final static Property id = new Property(0, 1, Long.class, "id", true, "id");

    /**
     * Second argument 13 is the model id of "widgetId" in MyObjectBox; the first argument is its
     * position in __ALL_PROPERTIES.
     */
    public final static Property widgetId = new Property(1, 13, Integer.class, "widgetId");

    /**
     * Kept as an int column. WidgetConverter maps it to and from WidgetType.
     */
    public final static Property type = new Property(2, 2, int.class, "type", false, "type", WidgetType.WidgetConverter.class, WidgetType.class);

    public final static Property backgroundColor = new Property(3, 3, int.class, "backgroundColor");

    public final static Property textColor = new Property(4, 4, int.class, "textColor");

    public final static Property isTextTransparent = new Property(5, 5, boolean.class, "isTextTransparent");

    public final static Property alpha = new Property(6, 6, int.class, "alpha");

    public final static Property titleSize = new Property(7, 16, int.class, "titleSize");

    public final static Property descriptionSize = new Property(8, 17, int.class, "descriptionSize");

    public final static Property colorPosition = new Property(9, 18, float.class, "colorPosition");

    public final static Property alphaPosition = new Property(10, 22, float.class, "alphaPosition");

    public final static Property radius = new Property(11, 21, int.class, "radius");

    /**
     * Holds the linked Moment's id. It matches the to-one "momentId" property (id 15) in the model
     * and is written by WidgetCursor from the ToOne's target id.
     */
    public final static Property momentId = new Property(12, 15, long.class, "momentId");

    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            widgetId,
            type,
            backgroundColor,
            textColor,
            isTextTransparent,
            alpha,
            titleSize,
            descriptionSize,
            colorPosition,
            alphaPosition,
            radius,
            momentId
    };

    public final static Property __ID_PROPERTY = id;

    /**
     * Must be declared before the moment relation below. Static fields initialize in order, so
     * moving it later would pass null as the relation's source entity.
     */
    public final static Widget_ __INSTANCE = new Widget_();

    /**
     * Links source Widget_ to target Moment_ through momentId. The ToOneGetter lets the library
     * reach each entity's ToOne field without reflection.
     */
    public static final RelationInfo<Moment> moment = new RelationInfo<>(__INSTANCE, Moment_.__INSTANCE, momentId,
            new io.objectbox.internal.ToOneGetter<Widget>() {
                @Override
                public ToOne<Moment> getToOne(Widget entity) {
                    return entity.getMoment();
                }
            });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Widget> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<Widget> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<Widget> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
