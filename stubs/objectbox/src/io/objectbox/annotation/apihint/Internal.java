// Stands in for ObjectBox's @Internal API hint.
package io.objectbox.annotation.apihint;

public @interface Internal {
}
