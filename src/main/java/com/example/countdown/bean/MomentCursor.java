/*
 * Writes Moment entities to ObjectBox in three collect calls. The first call writes the four
 * string fields, and the second writes the four times as epoch milliseconds. The third writes the
 * id together with the period type, date type and the two flags. Only the last call carries the
 * entity id, and the id it returns is written back to the entity. A null field is passed with
 * property id 0. Image and dateTime come from getters that never return null, so those columns are
 * always written.
 */
package com.example.countdown.bean;

import com.example.countdown.bean.enumeration.DateType;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import org.joda.time.DateTime;

public final class MomentCursor extends Cursor<Moment> {
    private static final Moment_.MomentIdGetter ID_GETTER = Moment_.__ID_GETTER;

    private final static int __ID_name = Moment_.name.id;
    private final static int __ID_note = Moment_.note.id;
    private final static int __ID_dateTime = Moment_.dateTime.id;
    private final static int __ID_periodType = Moment_.periodType.id;
    private final static int __ID_dateType = Moment_.dateType.id;
    private final static int __ID_image = Moment_.image.id;
    private final static int __ID_uuid = Moment_.uuid.id;
    private final static int __ID_deleteAt = Moment_.deleteAt.id;
    private final static int __ID_updateAt = Moment_.updateAt.id;
    private final static int __ID_createAt = Moment_.createAt.id;
    private final static int __ID_showShortcut = Moment_.showShortcut.id;
    private final static int __ID_needUpdate = Moment_.needUpdate.id;

    /**
     * One converter per converted column, each reused for every put on this cursor.
     */
    private final ConverterUtil.DateTimeConverter dateTimeConverter = new ConverterUtil.DateTimeConverter();
    private final DateType.Converter dateTypeConverter = new DateType.Converter();
    private final ConverterUtil.DateTimeConverter deleteAtConverter = new ConverterUtil.DateTimeConverter();
    private final ConverterUtil.DateTimeConverter updateAtConverter = new ConverterUtil.DateTimeConverter();
    private final ConverterUtil.DateTimeConverter createAtConverter = new ConverterUtil.DateTimeConverter();

    public MomentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Moment_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Moment entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The ID of the entity (same as the passed in entity).
     */
    @Override
    public final long put(Moment entity) {
        String name = entity.getName();
        int __id0 = name != null ? __ID_name : 0;

        String note = entity.getNote();
        int __id1 = note != null ? __ID_note : 0;

        // getImage() maps a null image to "", so this column always receives a value.
        String image = entity.getImage();
        int __id2 = image != null ? __ID_image : 0;

        String uuid = entity.getUuid();
        int __id3 = uuid != null ? __ID_uuid : 0;

        // Writes the string columns with id 0. The entity id is passed only in the final call.
        collect400000(
                cursor, 0, 1, __id0, name, __id1, note,
                __id2, image, __id3, uuid);

        // getDateTime() returns the current time for a null date, so __id4 is never 0.
        DateTime dateTime = entity.getDateTime();
        int __id4 = dateTime != null ? __ID_dateTime : 0;

        DateTime deleteAt = entity.getDeleteAt();
        int __id5 = deleteAt != null ? __ID_deleteAt : 0;

        DateTime updateAt = entity.getUpdateAt();
        int __id6 = updateAt != null ? __ID_updateAt : 0;

        DateTime createAt = entity.getCreateAt();
        int __id7 = createAt != null ? __ID_createAt : 0;
        // Each DateTime becomes epoch milliseconds; for example, one second after the epoch is
        // stored as 1000.
        collect004000(
                cursor, 0, 0, __id4, __id4 != 0 ? dateTimeConverter.convertToDatabaseValue(dateTime) : 0,
                __id5, __id5 != 0 ? deleteAtConverter.convertToDatabaseValue(deleteAt) : 0,
                __id6, __id6 != 0 ? updateAtConverter.convertToDatabaseValue(updateAt) : 0,
                __id7, __id7 != 0 ? createAtConverter.convertToDatabaseValue(createAt) : 0);

        Long id = entity.getId();
        DateType dateType = entity.getDateType();
        int __id8 = dateType != null ? __ID_dateType : 0;
        // periodType is always written; for example, PERIOD_WEEK is stored as -1. The booleans are
        // stored as 1 or 0, and the date type goes through DateType.Converter.
        long insertedId = collect004000(
                cursor, id != null ? id : 0, 2,
                __ID_periodType, entity.getPeriodType(),
                __id8, __id8 != 0 ? dateTypeConverter.convertToDatabaseValue(dateType) : 0,
                __ID_showShortcut, entity.isShowShortcut() ? 1 : 0,
                __ID_needUpdate, entity.isNeedUpdate() ? 1 : 0);

        // Later puts of the same object then pass this id instead of 0.
        entity.setId(insertedId);
        return insertedId;
    }

    @Internal
    static final class Factory implements CursorFactory<Moment> {
        @Override
        public Cursor<Moment> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MomentCursor(tx, cursor, boxStore);
        }
    }
}
