/*
 * Describes the CalendarEvent entity to ObjectBox: its name, entity id, class, cursor factory, id
 * getter and property list. It also describes the to-one relation from the momentId property to
 * Moment. The Property constants serve queries, and CalendarEventCursor reads their ids to tag
 * each value it writes. Every interface method returns one of these static constants, so all
 * lookups share the same instances.
 */
package com.example.countdown.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import org.joda.time.DateTime;

/**
 * Properties for entity "CalendarEvent". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CalendarEvent_ implements EntityInfo<CalendarEvent> {
    public static final String __DB_NAME = "CalendarEvent";

    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "CalendarEvent";
    public static final Class<CalendarEvent> __ENTITY_CLASS = CalendarEvent.class;
    public static final CursorFactory<CalendarEvent> __CURSOR_FACTORY = new CalendarEventCursor.Factory();
    @Internal
    static final CalendarEventIdGetter __ID_GETTER = new CalendarEventIdGetter();
    /**
     * Declared before the moment relation, which passes it in. Moving it below that field would
     * hand the relation a null during static initialization.
     */
    public final static CalendarEvent_ __INSTANCE = new CalendarEvent_();
    /**
     * The first argument matches the property's position in __ALL_PROPERTIES, and true marks this
     * as the id property.
     */
    public static final Property id = new Property(0, 1, Long.class, "id", true, "id");
    public static final Property eventId = new Property(1, 2, Long.class, "eventId");
    /**
     * Stored as a long and converted to and from DateTime by DateTimeConverter.
     */
    public static final Property updateAt = new Property(2, 4, long.class, "updateAt", false, "updateAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
    public static final Property createAt = new Property(3, 5, long.class, "createAt", false, "createAt", ConverterUtil.DateTimeConverter.class, DateTime.class);
    /**
     * Holds the relation's target id, which the cursor fills from getMoment().getTargetId().
     */
    public static final Property momentId = new Property(4, 3, long.class, "momentId");
    /**
     * The getter lets ObjectBox reach a CalendarEvent's ToOne when it resolves or saves the
     * relation.
     */
    public static final RelationInfo<Moment> moment = new RelationInfo<>(__INSTANCE, Moment_.__INSTANCE, momentId, new ToOneGetter<CalendarEvent>() {
        @Override
        public ToOne<Moment> getToOne(CalendarEvent entity) {
            return entity.getMoment();
        }
    });

    /**
     * The order follows each Property's first constructor argument, 0 through 4.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
            id,
            eventId,
            updateAt,
            createAt,
            momentId
    };

    public final static Property __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CalendarEvent> getEntityClass() {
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
    public IdGetter<CalendarEvent> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CalendarEvent> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class CalendarEventIdGetter implements IdGetter<CalendarEvent> {
        @Override
        public long getId(CalendarEvent object) {
            Long id = object.getId();
            // An entity whose id is still null maps to 0.
            return id != null ? id : 0;
        }
    }

}
