// Stands in for ObjectBox's @Convert: the converter and stored type of a property.
package io.objectbox.annotation;

import io.objectbox.converter.PropertyConverter;

public @interface Convert {
    Class<? extends PropertyConverter> converter();

    Class<?> dbType();
}
