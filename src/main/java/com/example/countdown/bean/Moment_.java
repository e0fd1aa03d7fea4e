/*
 * Describes the stored Moment entity to ObjectBox: its name, entity id, 13 column properties, id
 * getter and cursor factory. MyObjectBox hands the shared __INSTANCE to the store builder, and the
 * library then reads these constants back through the EntityInfo getters. The ids here must agree
 * with the Moment block in MyObjectBox's model.
 */
package com.example.countdown.bean;

import com.example.countdown.bean.enumeration.DateType;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.joda.time.DateTime;

public final class Moment_ implements EntityInfo<Moment> {
    public static final String __DB_NAME = "Moment";

    /**
     * Matches the entity id 3 given to "Moment" in MyObjectBox.getModel().
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Moment";

    public static final Class<Moment> __ENTITY_CLASS = Moment.class;

    public static final CursorFactory<Moment> __CURSOR_FACTORY = new MomentCursor.Factory();

    @Internal
    static final MomentIdGetter __ID_GETTER = new MomentIdGetter();

    /**
     * The first argument is the position in __ALL_PROPERTIES and the second is the model property
     * id. The true flag marks this as the id property.
     */
    public final static Property id = new Property(0, 1, Long.class, "id", true, "id");

    public final static Property name = new Property(1, 2, String.class, "name");

    public final static Property note = new Property(2, 3, String.class, "note");

    /**
     * Stored as long and mapped to DateTime by ConverterUtil.DateTimeConverter, as are deleteAt,
     * updateAt and createAt.
     */
    public final static Property dateTime = new Property(3, 4, long.class, "dateTime", false, "dateTime", ConverterUtil.DateTimeConverter.class, DateTime.class);

    public final static Property periodType = new Property(4, 5, int.class, "periodType");

    /**
     * Kept as an int column. DateType.Converter maps it to the DateType enum on read and write.
     */
    public final static Property dateType = new Property(5, 6, int.class, "dateType", false, "dateType", DateType.Converter.class, DateType.class);

    /**
     * Position 6 but model id 12: the two numbers are independent. Property ids must match
     * MyObjectBox, where "image" is declared with id 12.
     */
    public final static Property image = new Property(6, 12, String.class, "image");

    public final static Property uuid = new Property(7, 13, String.class, "uuid");

    public final static Property deleteAt = new Property(8, 8, long.class, "deleteAt", false, "deleteAt", ConverterUtil.DateTimeConverter.class, DateTime.class);

    public final static Property updateAt = new Property(9, 9, long.class, "updateAt", false, "updateAt", ConverterUtil.DateTimeConverter.class, DateTime.class);

    public final static Property createAt = new Property(10, 10, long.class, "createAt", false, "createAt", ConverterUtil.DateTimeConverter.class, DateTime.class);

    public final static Property showShortcut = new Property(11, 14, boolean.class, "showShortcut");

    public final static Property needUpdate = new Property(12, 11, boolean.class, "needUpdate");

    /**
     * Ordered by the first constructor argument, 0 through 12, so each property's first argument
     * equals its index here.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            note,
            dateTime,
            periodType,
            dateType,
            image,
            uuid,
            deleteAt,
            updateAt,
            createAt,
            showShortcut,
            needUpdate
    };

    public final static Property __ID_PROPERTY = id;

    public final static Moment_ __INSTANCE = new Moment_();

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Moment> getEntityClass() {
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
    public io.objectbox.internal.IdGetter<Moment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Moment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * A null id, meaning the Moment has never been stored, is reported as 0. ObjectBox treats id 0
     * as "assign a new id on put".
     */
    @Internal
    static final class MomentIdGetter implements io.objectbox.internal.IdGetter<Moment> {
        @Override
        public long getId(Moment object) {
            Long id = object.getId();
            return id != null ? id : 0;
        }
    }
}
