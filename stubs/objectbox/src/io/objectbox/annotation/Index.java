// Stands in for ObjectBox's @Index: marks an indexed property.
package io.objectbox.annotation;

public @interface Index {
}
