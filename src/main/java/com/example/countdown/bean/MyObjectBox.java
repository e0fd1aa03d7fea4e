/*
 * Creates the BoxStoreBuilder for the three entities Widget, CalendarEvent and Moment. getModel()
 * serializes the schema: entity and property ids with their uids, storage type codes, flags,
 * indexes, and the to-one "momentId" links to Moment. builder() then registers each entity's
 * EntityInfo singleton. The ids here must stay consistent with the Property constants in Widget_
 * and Moment_, and with the CalendarEvent metadata.
 */
package com.example.countdown.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.model.ModelBuilder;

public class MyObjectBox {

    /**
     * Call this before build(); the model and all three EntityInfo registrations are needed before
     * the store can open.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Widget_.__INSTANCE);
        builder.entity(CalendarEvent_.__INSTANCE);
        builder.entity(Moment_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Highest entity id in the model: CalendarEvent has id 5, and this pair repeats its uid.
        modelBuilder.lastEntityId(5, 7983649852699511751L);
        // Highest index id: the CalendarEvent momentId index (8) repeats the same pair.
        modelBuilder.lastIndexId(8, 3403722595762492269L);
        // Zero, because the only links are to-one properties declared inline below, not standalone
        // relations.
        modelBuilder.lastRelationId(0, 0L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Widget");
        // The lastPropertyId pair repeats the highest property id of the entity and its uid (22,
        // alphaPosition). Each entity block below follows the same rule.
        entityBuilder.id(4, 4391122292366465315L).lastPropertyId(22, 2790476003639541530L);
        entityBuilder.flags(1);
        // Property ids need not be contiguous. Widget uses 1–6, 13, 15–18, 21 and 22, and Widget_
        // must use the same numbers.
        entityBuilder.property("id", 6).id(1, 49529933457915524L).flags(131);
        entityBuilder.property("widgetId", 5).id(13, 2154157958007122457L).flags(10).indexId(5, 424754610252118629L);
        entityBuilder.property("type", 5).id(2, 4827258849629867603L).flags(2);
        entityBuilder.property("backgroundColor", 5).id(3, 38393151011802685L).flags(4);
        entityBuilder.property("textColor", 5).id(4, 2321174957468924199L).flags(4);
        entityBuilder.property("isTextTransparent", 1).id(5, 5161597796214404659L).flags(4);
        entityBuilder.property("alpha", 5).id(6, 885914154938605789L).flags(4);
        entityBuilder.property("titleSize", 5).id(16, 3388740192346686021L).flags(4);
        entityBuilder.property("descriptionSize", 5).id(17, 5427994787723185795L).flags(4);
        entityBuilder.property("colorPosition", 7).id(18, 627351253232590099L).flags(4);
        entityBuilder.property("alphaPosition", 7).id(22, 2790476003639541530L).flags(4);
        entityBuilder.property("radius", 5).id(21, 3160006690379234775L).flags(4);
        // A to-one link: the 4-argument form names the target entity "Moment" and the relation
        // name "moment". The stored value is the target's id, backed by its own index.
        entityBuilder.property("momentId", "Moment", "moment", 11).id(15, 6457786612968557904L).flags(1548).indexId(4, 1248370416231120371L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("CalendarEvent");
        entityBuilder.id(5, 7983649852699511751L).lastPropertyId(5, 3233331886488882103L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 9091288150521798442L).flags(131);
        entityBuilder.property("eventId", 6).id(2, 1854274061279293404L).flags(2);
        entityBuilder.property("updateAt", 6).id(4, 6363892039488193112L).flags(2);
        entityBuilder.property("createAt", 6).id(5, 3233331886488882103L).flags(2);
        entityBuilder.property("momentId", "Moment", "moment", 11).id(3, 7735268026368978034L).flags(1548).indexId(8, 3403722595762492269L);
        entityBuilder.entityDone();

        // Moment's 13 properties mirror Moment_; for example "image" has id 12 in both places.
        entityBuilder = modelBuilder.entity("Moment");
        entityBuilder.id(3, 6775066902434779771L).lastPropertyId(14, 5207766195651414103L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 138535769605274779L).flags(131);
        entityBuilder.property("name", 9).id(2, 4101955404723805379L);
        entityBuilder.property("note", 9).id(3, 5046972111664258765L);
        entityBuilder.property("dateTime", 6).id(4, 4107627772753989845L).flags(2);
        entityBuilder.property("periodType", 5).id(5, 1374428526548977985L).flags(4);
        entityBuilder.property("dateType", 5).id(6, 8240049183093112924L).flags(2);
        entityBuilder.property("image", 9).id(12, 2282612008717517472L);
        entityBuilder.property("uuid", 9).id(13, 7843317562891437143L).flags(8).indexId(7, 4410732365370212213L);
        entityBuilder.property("deleteAt", 6).id(8, 5747588966825054582L).flags(2);
        entityBuilder.property("updateAt", 6).id(9, 4473239805943592675L).flags(2);
        entityBuilder.property("createAt", 6).id(10, 856256458864725661L).flags(2);
        // lastPropertyId(14, ...) above repeats exactly this id/uid pair, since 14 is the highest
        // property id of Moment.
        entityBuilder.property("showShortcut", 1).id(14, 5207766195651414103L).flags(4);
        entityBuilder.property("needUpdate", 1).id(11, 4137454642194613023L).flags(4);
        entityBuilder.entityDone();

        // These bytes are what builder() passes to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
