// Stands in for ObjectBox's ToOne: an entity's link to one target, kept as the target or its id.
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.lang.reflect.Field;

public class ToOne<TARGET> {
    private final Object entity;
    private final RelationInfo<TARGET> relationInfo;
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    private long idOf(TARGET object) {
        return relationInfo.targetInfo.getIdGetter().getId(object);
    }

    /** The target, loaded by its id from the store the source entity was read from or put into. */
    public TARGET getTarget() {
        long id = getTargetId();
        if (target == null && id != 0) {
            try {
                Field field = entity.getClass().getDeclaredField("__boxStore");
                field.setAccessible(true);
                BoxStore store = (BoxStore) field.get(entity);
                target = store.boxFor(relationInfo.targetInfo.getEntityClass()).get(id);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return target;
    }

    public void setTarget(TARGET target) {
        this.target = target;
        targetId = target == null ? 0 : idOf(target);
    }

    public long getTargetId() {
        if (target != null && idOf(target) != 0) targetId = idOf(target);
        return targetId;
    }

    public void setTargetId(long targetId) {
        target = null;
        this.targetId = targetId;
    }

    /** True when the target is new and must be put before the source entity. */
    public boolean internalRequiresPutTarget() {
        return target != null && idOf(target) == 0;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetId = targetCursor.put(target);
    }
}
