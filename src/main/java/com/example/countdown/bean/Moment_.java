package com.example.countdown.bean;

import com.example.countdown.bean.enumeration.DateType;

import io.objectbox.annotation.a.c;
import io.objectbox.d;
import io.objectbox.h;
import io.objectbox.internal.b_2;

import org.a.a.c_2;

/**
 * Describes the Moment entity to the store: names, entity id, properties, id getter and cursor
 * factory. The numbers here must stay in step with the "Moment" block in MyObjectBox.getModel.
 */
public final class Moment_ implements d<Moment> {
    public static final String __DB_NAME = "Moment";

    /**
     * Same id as the entity id given for "Moment" in MyObjectBox.getModel (3).
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "Moment";

    public static final Class<Moment> __ENTITY_CLASS = Moment.class;

    public static final b_2<Moment> __CURSOR_FACTORY = new MomentCursor.Factory();

    @c
    static final MomentIdGetter __ID_GETTER = new MomentIdGetter();

    /**
     * The second number is the property id used for the same name in getModel. It is not always
     * the position: image is 12 and uuid 13 there, although they come seventh and eighth.
     */
    public final static h id = new h(0, 1, Long.class, "id", true, "id");

    public final static h name = new h(1, 2, String.class, "name");

    public final static h note = new h(2, 3, String.class, "note");

    /**
     * Stored as long and mapped to c_2 by ConverterUtil.DateTimeConverter, as are deleteAt,
     * updateAt and createAt.
     */
    public final static h dateTime = new h(3, 4, long.class, "dateTime", false, "dateTime", ConverterUtil.DateTimeConverter.class, c_2.class);

    public final static h periodType = new h(4, 5, int.class, "periodType");

    public final static h dateType = new h(5, 6, int.class, "dateType", false, "dateType", DateType.Converter.class, DateType.class);

    public final static h image = new h(6, 12, String.class, "image");

    public final static h uuid = new h(7, 13, String.class, "uuid");

    public final static h deleteAt = new h(8, 8, long.class, "deleteAt", false, "deleteAt", ConverterUtil.DateTimeConverter.class, c_2.class);

    public final static h updateAt = new h(9, 9, long.class, "updateAt", false, "updateAt", ConverterUtil.DateTimeConverter.class, c_2.class);

    public final static h createAt = new h(10, 10, long.class, "createAt", false, "createAt", ConverterUtil.DateTimeConverter.class, c_2.class);

    public final static h showShortcut = new h(11, 14, boolean.class, "showShortcut");

    public final static h needUpdate = new h(12, 11, boolean.class, "needUpdate");

    /**
     * Order follows the first constructor argument, 0 to 12.
     */
    public final static h[] __ALL_PROPERTIES = new h[]{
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

    public final static h __ID_PROPERTY = id;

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
    public h[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public h getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.c<Moment> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public b_2<Moment> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @c
    static final class MomentIdGetter implements io.objectbox.internal.c<Moment> {
        @Override
        public long getId(Moment object) {
            Long id = object.getId();
            // An unsaved object has a null id, and 0 is returned in its place.
            return id != null ? id : 0;
        }
    }
}
