// Stands in for ObjectBox's @Id: the entity's long id; assignable lets the caller choose it.
package io.objectbox.annotation;

public @interface Id {
    boolean assignable() default false;
}
