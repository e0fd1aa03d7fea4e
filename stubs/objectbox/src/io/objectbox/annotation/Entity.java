// Stands in for ObjectBox's @Entity: marks a class that the store keeps.
package io.objectbox.annotation;

public @interface Entity {
}
