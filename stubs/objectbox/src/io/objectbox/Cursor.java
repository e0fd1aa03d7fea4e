// Stands in for ObjectBox's (1.x) Cursor: gathers the values of one put through the generated collect calls.
package io.objectbox;

import java.util.HashMap;

public abstract class Cursor<T> {
    protected final Transaction tx;
    protected final long cursor;
    protected final BoxStore boxStoreForEntities;
    private final Box<T> box;
    private HashMap<String, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.boxStoreForEntities = boxStore;
        this.box = boxStore.boxFor(entityInfo.getEntityClass());
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * Does nothing here. ObjectBox's Cursor frees its native cursor on close.
     */
    public void close() {
    }

    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        Box<TARGET> target = boxStoreForEntities.boxFor(targetClass);
        return target.info.getCursorFactory().createCursor(tx, 0, boxStoreForEntities);
    }

    /**
     * Pairs of property id and value; id 0 skips the pair. Flag 1 starts a put, flag 2 completes it
     * under keyIfComplete (0 asks for a new id) and returns the id used.
     */
    private long collect(long keyIfComplete, int flags, Object... idsAndValues) {
        if ((flags & 1) != 0) row = new HashMap<>();
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int id = (Integer) idsAndValues[i];
            if (id != 0) row.put(box.propertiesById.get(id).name, idsAndValues[i + 1]);
        }
        return (flags & 2) != 0 ? box.putRow(keyIfComplete, row) : 0;
    }

    /**
     * The cursor argument is ignored, and the values go into a Java map. In ObjectBox these
     * collect calls are native methods that write through that cursor handle.
     */
    protected long collect400000(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idStr4, valueStr4);
    }

    protected long collect004000(long cursor, long keyIfComplete, int flags,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idLong4, valueLong4);
    }

    protected long collect313311(long cursor, long keyIfComplete, int flags,
                                 int idStr1, String valueStr1, int idStr2, String valueStr2,
                                 int idStr3, String valueStr3, int idBytes1, byte[] valueBytes1,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2, int idLong3, long valueLong3,
                                 int idInt1, int valueInt1, int idInt2, int valueInt2, int idInt3, int valueInt3,
                                 int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3, idBytes1, valueBytes1,
                idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3, idInt1, valueInt1, idInt2, valueInt2,
                idInt3, valueInt3, idFloat1, valueFloat1, idDouble1, valueDouble1);
    }
}
