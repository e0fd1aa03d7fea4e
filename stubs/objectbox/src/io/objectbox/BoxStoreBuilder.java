// Stands in for ObjectBox's BoxStoreBuilder: the entities and the folder of a store.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BoxStoreBuilder {
    private final Map<String, String> relations = new HashMap<>();
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private File directory = new File("objectbox");

    /**
     * Reads the model as UTF-8 text, and only lines with three tab-separated fields count: each is
     * kept as a relation. ObjectBox itself reads a binary model here.
     */
    public BoxStoreBuilder(byte[] model) {
        for (String line : new String(model, StandardCharsets.UTF_8).split("\n")) {
            String[] parts = line.split("\t");
            if (parts.length == 3) relations.put(parts[0] + "." + parts[1], parts[2]);
        }
    }

    public BoxStoreBuilder entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
        return this;
    }

    /** The store lives in the app's files folder. */
    public BoxStoreBuilder androidContext(Context context) {
        directory = new File(context.getFilesDir(), "objectbox");
        return this;
    }

    public BoxStore build() {
        return new BoxStore(directory, entities, relations);
    }
}
