package com.example.countdown.bean;

import io.objectbox.b_2;
import io.objectbox.f;

/**
 * Builds the store model and registers the entity descriptions for Widget, CalendarEvent and
 * Moment.
 */
public class MyObjectBox {

    /**
     * Only entities added here are known to the returned builder.
     */
    public static b_2 builder() {
        b_2 builder = new b_2(getModel());
        builder.a(Widget_.__INSTANCE);
        builder.a(CalendarEvent_.__INSTANCE);
        builder.a(Moment_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        f modelBuilder = new f();
        // The first pair repeats the highest entity id and its uid (5, CalendarEvent). The second
        // repeats the highest index id and its uid (8, on CalendarEvent.momentId). A new entity or
        // index needs higher numbers here.
        modelBuilder.a(5, 7983649852699511751L);
        modelBuilder.b(8, 3403722595762492269L);
        modelBuilder.c(0, 0L);

        f.a_2 entityBuilder = modelBuilder.a("Widget");
        // The b pair repeats the highest property id of the entity and its uid (22,
        // alphaPosition). Each entity block below follows the same rule.
        entityBuilder.a(4, 4391122292366465315L).b(22, 2790476003639541530L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 49529933457915524L).a(131);
        entityBuilder.a("widgetId", 5).a(13, 2154157958007122457L).a(10).b(5, 424754610252118629L);
        entityBuilder.a("type", 5).a(2, 4827258849629867603L).a(2);
        entityBuilder.a("backgroundColor", 5).a(3, 38393151011802685L).a(4);
        entityBuilder.a("textColor", 5).a(4, 2321174957468924199L).a(4);
        entityBuilder.a("isTextTransparent", 1).a(5, 5161597796214404659L).a(4);
        entityBuilder.a("alpha", 5).a(6, 885914154938605789L).a(4);
        entityBuilder.a("titleSize", 5).a(16, 3388740192346686021L).a(4);
        entityBuilder.a("descriptionSize", 5).a(17, 5427994787723185795L).a(4);
        entityBuilder.a("colorPosition", 7).a(18, 627351253232590099L).a(4);
        entityBuilder.a("alphaPosition", 7).a(22, 2790476003639541530L).a(4);
        entityBuilder.a("radius", 5).a(21, 3160006690379234775L).a(4);
        // Relation column to "Moment". Its property id 15 must match Widget_.momentId, and it
        // carries index 4.
        entityBuilder.a("momentId", "Moment", "moment", 11).a(15, 6457786612968557904L).a(1548).b(4, 1248370416231120371L);
        entityBuilder.b();

        entityBuilder = modelBuilder.a("CalendarEvent");
        entityBuilder.a(5, 7983649852699511751L).b(5, 3233331886488882103L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 9091288150521798442L).a(131);
        entityBuilder.a("eventId", 6).a(2, 1854274061279293404L).a(2);
        entityBuilder.a("updateAt", 6).a(4, 6363892039488193112L).a(2);
        entityBuilder.a("createAt", 6).a(5, 3233331886488882103L).a(2);
        entityBuilder.a("momentId", "Moment", "moment", 11).a(3, 7735268026368978034L).a(1548).b(8, 3403722595762492269L);
        entityBuilder.b();

        entityBuilder = modelBuilder.a("Moment");
        entityBuilder.a(3, 6775066902434779771L).b(14, 5207766195651414103L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 138535769605274779L).a(131);
        entityBuilder.a("name", 9).a(2, 4101955404723805379L);
        entityBuilder.a("note", 9).a(3, 5046972111664258765L);
        entityBuilder.a("dateTime", 6).a(4, 4107627772753989845L).a(2);
        entityBuilder.a("periodType", 5).a(5, 1374428526548977985L).a(4);
        entityBuilder.a("dateType", 5).a(6, 8240049183093112924L).a(2);
        entityBuilder.a("image", 9).a(12, 2282612008717517472L);
        // uuid is the only Moment property with an index (7).
        entityBuilder.a("uuid", 9).a(13, 7843317562891437143L).a(8).b(7, 4410732365370212213L);
        entityBuilder.a("deleteAt", 6).a(8, 5747588966825054582L).a(2);
        entityBuilder.a("updateAt", 6).a(9, 4473239805943592675L).a(2);
        entityBuilder.a("createAt", 6).a(10, 856256458864725661L).a(2);
        entityBuilder.a("showShortcut", 1).a(14, 5207766195651414103L).a(4);
        entityBuilder.a("needUpdate", 1).a(11, 4137454642194613023L).a(4);
        entityBuilder.b();

        // These bytes are what builder() passes to the b_2 constructor.
        return modelBuilder.a();
    }
}
