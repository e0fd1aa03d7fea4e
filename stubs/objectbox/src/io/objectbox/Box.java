// Stands in for ObjectBox's Box: one entity's rows by id, saved to the store's folder on each change.
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Box<T> {
    final BoxStore store;
    final EntityInfo<T> info;
    final Map<Integer, Property> propertiesById = new HashMap<>();
    /** Row values by property name; a null value is left out. */
    TreeMap<Long, HashMap<String, Object>> rows = new TreeMap<>();
    private long lastId;
    private final File file;

    @SuppressWarnings("unchecked")
    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        for (Property property : info.getAllProperties()) propertiesById.put(property.id, property);
        file = new File(store.directory, info.getDbName() + ".box");
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                lastId = in.readLong();
                rows = (TreeMap<Long, HashMap<String, Object>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
    }

    /**
     * Every change rewrites the whole box file with Java serialization. ObjectBox itself keeps
     * entities in its native database and writes them within transactions.
     */
    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(lastId);
            out.writeObject(rows);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    /** Stores a row under its id; id 0 takes the next new id. */
    synchronized long putRow(long id, HashMap<String, Object> row) {
        if (id == 0) id = ++lastId;
        else lastId = Math.max(lastId, id);
        rows.put(id, row);
        save();
        return id;
    }

    /** Ids of the rows that pass the filter, in id order or in the given order. */
    @Internal
    public synchronized List<Long> internalFindIds(Predicate<Map<String, Object>> filter, Comparator<Map<String, Object>> order) {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, HashMap<String, Object>> entry : rows.entrySet()) if (filter.test(entry.getValue())) ids.add(entry.getKey());
        if (order != null) ids.sort(Comparator.comparing(rows::get, order));
        return ids;
    }

    @Internal
    public synchronized long internalRemove(Collection<Long> ids) {
        int before = rows.size();
        rows.keySet().removeAll(ids);
        save();
        return before - rows.size();
    }

    public synchronized T get(long id) {
        HashMap<String, Object> row = rows.get(id);
        return row == null ? null : read(id, row);
    }

    public synchronized long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), 0, store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    public void remove(long id) {
        internalRemove(Collections.singleton(id));
    }

    public void remove(T entity) {
        remove(info.getIdGetter().getId(entity));
    }

    public synchronized void removeAll() {
        rows.clear();
        save();
    }

    public synchronized long count() {
        return rows.size();
    }

    public List<T> getAll() {
        return query().build().find();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** Builds the entity with its no-arg constructor and sets its fields by property name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    T read(long id, Map<String, Object> row) {
        try {
            Constructor<T> constructor = info.getEntityClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Property property : info.getAllProperties()) {
                Object value = property.primaryKey ? (Object) id : row.get(property.name);
                Field field = field(property.name);
                if (field == null) {
                    // a relation column: its id goes into the ToOne named in the model
                    Field toOne = field(store.relations.get(info.getEntityName() + "." + property.name));
                    if (toOne != null) ((ToOne<?>) toOne.get(entity)).setTargetId(value == null ? 0 : ((Number) value).longValue());
                    continue;
                }
                if (property.converterClass != null) {
                    PropertyConverter converter = property.converterClass.getDeclaredConstructor().newInstance();
                    value = converter.convertToEntityProperty(as(value, property.type));
                } else {
                    value = as(value, field.getType());
                }
                if (value != null || !field.getType().isPrimitive()) field.set(entity, value);
            }
            Field boxStore = field("__boxStore");
            if (boxStore != null) boxStore.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + info.getEntityName() + " " + id, e);
        }
    }

    private Field field(String name) {
        for (Class<?> c = info.getEntityClass(); name != null && c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    /** A stored number as the given type (booleans are stored as 1 or 0). */
    private static Object as(Object value, Class<?> type) {
        if (!(value instanceof Number)) return value;
        Number n = (Number) value;
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == boolean.class || type == Boolean.class) return n.longValue() != 0;
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        return value;
    }
}
