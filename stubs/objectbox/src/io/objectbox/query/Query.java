// Stands in for ObjectBox's Query: finds, counts and removes the rows that meet its conditions.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final Predicate<Map<String, Object>> filter;
    private final Comparator<Map<String, Object>> order;

    @SuppressWarnings({"unchecked", "rawtypes"})
    Query(Box<T> box, List<Predicate<Map<String, Object>>> conditions, Property order) {
        this.box = box;
        this.filter = row -> conditions.stream().allMatch(condition -> condition.test(row));
        this.order = order == null ? null : Comparator.comparing(row -> (Comparable) row.get(order.name),
                Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    public List<T> find() {
        synchronized (box) {
            List<T> found = new ArrayList<>();
            for (long id : box.internalFindIds(filter, order)) found.add(box.get(id));
            return found;
        }
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return box.internalFindIds(filter, order).size();
    }

    public long remove() {
        synchronized (box) {
            return box.internalRemove(box.internalFindIds(filter, order));
        }
    }
}
