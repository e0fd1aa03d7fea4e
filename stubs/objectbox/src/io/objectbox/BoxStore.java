// Stands in for ObjectBox's BoxStore: one box per entity class, each kept in a file of the store's folder.
package io.objectbox;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BoxStore {
    final File directory;
    /** "Entity.property" of each relation column to the name of its ToOne field. */
    final Map<String, String> relations;
    private final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(File directory, Map<Class<?>, EntityInfo<?>> entities, Map<String, String> relations) {
        directory.mkdirs();
        this.directory = directory;
        this.entities = entities;
        this.relations = relations;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) throw new IllegalArgumentException(entityClass + " is not an entity of this store");
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }
}
