// Stands in for ObjectBox's ModelBuilder: the model bytes here list each relation column and its ToOne.
package io.objectbox.model;

import java.nio.charset.StandardCharsets;

public class ModelBuilder {
    private final StringBuilder relations = new StringBuilder();

    /**
     * Ignores its arguments, like every id, uid and flag setter here; ObjectBox records them in
     * the model.
     */
    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /** One line per relation column: entity, property and relation (ToOne field) names, tab-separated. */
    public byte[] build() {
        return relations.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        /**
         * Leaves no trace in build(); ObjectBox adds every property to the model.
         */
        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder();
        }

        public PropertyBuilder property(String name, String targetEntityName, String relationName, int type) {
            relations.append(this.name).append('\t').append(name).append('\t').append(relationName).append('\n');
            return new PropertyBuilder();
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public static class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }
    }
}
