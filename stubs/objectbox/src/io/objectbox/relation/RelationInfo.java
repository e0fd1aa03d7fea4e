// Stands in for ObjectBox's RelationInfo: a to-one relation from one entity to another.
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.ToOneGetter;

public class RelationInfo<TARGET> {
    public final EntityInfo<?> sourceInfo;
    public final EntityInfo<TARGET> targetInfo;
    public final Property targetIdProperty;
    public final ToOneGetter<?> toOneGetter;

    public RelationInfo(EntityInfo<?> sourceInfo, EntityInfo<TARGET> targetInfo, Property targetIdProperty,
                        ToOneGetter<?> toOneGetter) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.targetIdProperty = targetIdProperty;
        this.toOneGetter = toOneGetter;
    }
}
