// Stands in for ObjectBox's QueryBuilder: conditions on stored values and an ascending order.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Predicate<Map<String, Object>>> conditions = new ArrayList<>();
    private Property order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    private QueryBuilder<T> where(Property property, Predicate<Object> test) {
        conditions.add(row -> test.test(row.get(property.name)));
        return this;
    }

    private static boolean is(Object value, long expected) {
        return value instanceof Number && ((Number) value).longValue() == expected;
    }

    public QueryBuilder<T> equal(Property property, boolean value) {
        return where(property, v -> is(v, value ? 1 : 0));
    }

    public QueryBuilder<T> equal(Property property, String value) {
        // Compares case-sensitively, unlike ObjectBox, whose equal on a string ignores case by
        // default.
        return where(property, v -> Objects.equals(v, value));
    }

    public QueryBuilder<T> equal(Property property, long value) {
        return where(property, v -> is(v, value));
    }

    public QueryBuilder<T> in(Property property, int[] values) {
        return where(property, v -> {
            for (int value : values) if (is(v, value)) return true;
            return false;
        });
    }

    public QueryBuilder<T> isNull(Property property) {
        return where(property, Objects::isNull);
    }

    public QueryBuilder<T> notNull(Property property) {
        return where(property, Objects::nonNull);
    }

    public QueryBuilder<T> order(Property property) {
        order = property;
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }
}
