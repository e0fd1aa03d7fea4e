/*
 * Writes CalendarEvent entities to ObjectBox. put first saves the related Moment through Moment's
 * own cursor when the relation requires it. It then writes eventId and the two times in one
 * collect313311 call, and the id and momentId in a second call. The id returned by that call is
 * copied back to the entity, and the entity is attached to this store. A null field is passed with
 * property id 0 and value 0.
 */
package com.example.countdown.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import org.joda.time.DateTime;

public final class CalendarEventCursor extends Cursor<CalendarEvent> {
    private static final CalendarEvent_.CalendarEventIdGetter ID_GETTER = CalendarEvent_.__ID_GETTER;

    private final static int __ID_eventId = CalendarEvent_.eventId.id;
    private final static int __ID_updateAt = CalendarEvent_.updateAt.id;
    private final static int __ID_createAt = CalendarEvent_.createAt.id;

    /**
     * One converter per DateTime column, each reused for every put on this cursor.
     */
    private final ConverterUtil.DateTimeConverter updateAtConverter = new ConverterUtil.DateTimeConverter();
    private final ConverterUtil.DateTimeConverter createAtConverter = new ConverterUtil.DateTimeConverter();

    public CalendarEventCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CalendarEvent_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(CalendarEvent entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the entity (same as the passed in entity).
     */
    @Override
    public final long put(CalendarEvent entity) {
        // 如有需要，先通过 Moment 的 Cursor 保存关联的 Moment
        ToOne<Moment> moment = entity.getMoment();
        // The target Moment is stored first so that its id exists before momentId is written
        // below. The borrowed Moment cursor is closed in finally, even if that put throws.
        if (moment != null && moment.internalRequiresPutTarget()) {
            Cursor<Moment> relationTargetCursor = getRelationTargetCursor(Moment.class);
            try {
                moment.internalPutTarget(relationTargetCursor);
            } finally {
                relationTargetCursor.close();
            }
        }

        Long eventId = entity.getEventId();
        // A null eventId gives property id 0, and the value slot then also gets 0.
        int __id0 = eventId != null ? __ID_eventId : 0;

        DateTime updateAt = entity.getUpdateAt();
        int __id1 = updateAt != null ? __ID_updateAt : 0;

        DateTime createAt = entity.getCreateAt();
        int __id2 = createAt != null ? __ID_createAt : 0;

        // The times become epoch milliseconds; for example, one second after the epoch is written
        // as 1000. The entity id here is 0, and the real id is passed only in the next call.
        collect313311(cursor, 0, 1, 0, null, 0, null,
                0, null, 0, null, __id0, __id0 != 0 ? eventId.longValue() : 0,
                __id1, __id1 != 0 ? updateAtConverter.convertToDatabaseValue(updateAt) : 0,
                __id2, __id2 != 0 ? createAtConverter.convertToDatabaseValue(createAt) : 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0);

        // 第二次写入 id 和关联的 Moment id
        Long id = entity.getId();

        // Only this call carries the entity id (0 when null) and returns the stored id.
        // getTargetId is read after the Moment save above, so a newly stored target already has
        // its id.
        long insertedId = collect313311(
                cursor, id != null ? id.longValue() : 0,
                2, 0, null, 0, null, 0, null, 0,
                null, __ID_momentId, entity.getMoment().getTargetId(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Later puts of the same object then pass this id instead of 0.
        entity.setId(insertedId);
        attachEntity(entity);

        return insertedId;
    }

    private static final int __ID_momentId = CalendarEvent_.momentId.id;

    private void attachEntity(CalendarEvent entity) {
        // Gives the entity a reference to the store it was saved in.
        entity.__boxStore = boxStoreForEntities;
    }

    @Internal
    static final class Factory implements CursorFactory<CalendarEvent> {
        @Override
        public Cursor<CalendarEvent> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CalendarEventCursor(tx, cursor, boxStore);
        }
    }
}
