// Stands in for ObjectBox's ToOneGetter: gives an entity's ToOne of one relation.
package io.objectbox.internal;

import io.objectbox.relation.ToOne;

public interface ToOneGetter<SOURCE> {
    ToOne<?> getToOne(SOURCE entity);
}
