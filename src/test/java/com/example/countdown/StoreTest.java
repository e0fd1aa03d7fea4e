/*
 * Checks the list, count and lookup queries of MomentService and WidgetService against objects
 * that the helpers put into the store, then the uuid back-fill and the different ways to remove.
 * Each helper writes its object through the service straight away. A test that changes a field
 * afterwards must therefore put the object again, as momentListsAndLookups does for the trashed
 * and pinned moments. Results are compared as sets of names or widget ids, so the order the
 * services return does not matter.
 */
package com.example.countdown;

import static org.junit.Assert.*;

import com.example.countdown.bean.Moment;
import com.example.countdown.bean.Widget;
import com.example.countdown.bean.enumeration.WidgetType;
import com.example.countdown.db.MomentService;
import com.example.countdown.db.WidgetService;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The object store as the data layer uses it: MomentService, WidgetService, CalendarEventService. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Puts the moment at once with the date 2030-05-01 00:00; the tests read getId() from the
     * returned object, relying on this put to have given it one.
     */
    static Moment moment(String name, String uuid) {
        Moment m = new Moment();
        m.setName(name);
        m.setUuid(uuid);
        m.setDateTime(new DateTime(2030, 5, 1, 0, 0));
        MomentService.put(m);
        return m;
    }

    /**
     * A set, so order does not matter and two moments with the same name count once.
     */
    private static Set<String> names(List<Moment> moments) {
        Set<String> names = new HashSet<>();
        for (Moment m : moments) names.add(m.getName());
        return names;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    /**
     * The moment is set only when one is given, so setMoment is never called with null.
     */
    private static Widget widget(int widgetId, WidgetType type, Moment m) {
        Widget w = new Widget();
        w.setWidgetId(widgetId);
        w.setType(type);
        if (m != null) w.setMoment(m);
        WidgetService.put(w);
        return w;
    }

    @Test
    public void momentListsAndLookups() {
        // Four moments: live (u1), trashed (u2, with deleteAt and needUpdate set), pinned (u3,
        // shortcut) and old (no uuid); the exact counts below assume the store holds nothing else.
        Moment live = moment("live", "u1");
        Moment trashed = moment("trashed", "u2");
        trashed.setDeleteAt(new DateTime());
        trashed.setNeedUpdate(true);
        MomentService.put(trashed);
        Moment pinned = moment("pinned", "u3");
        pinned.setShowShortcut(true);
        MomentService.put(pinned);
        Moment old = moment("old", null);

        // getMoments and count leave out the one with deleteAt set: 4 put, 1 trashed, 3 left.
        assertEquals(set("live", "pinned", "old"), names(MomentService.getMoments()));
        assertEquals(3, MomentService.count());
        assertEquals(set("trashed"), names(MomentService.getDeletedMoments()));
        // Before generateUUID, only trashed has needUpdate set.
        assertEquals(set("trashed"), names(MomentService.getUpdateMoments()));
        assertEquals(set("pinned"), names(MomentService.getShowShortcutMoments()));
        assertEquals("trashed", MomentService.get(trashed.getId()).getName());
        // get has a Long overload for the store id and a String one for the uuid; an unknown uuid
        // gives null.
        assertEquals(pinned.getId(), MomentService.get("u3").getId());
        assertNull(MomentService.get("none"));

        // a row without uuid gets one and is marked for upload
        MomentService.generateUUID();
        Moment filled = MomentService.get(old.getId());
        assertFalse(filled.getUuid() == null || filled.getUuid().isEmpty());
        // Only old lacked a uuid, so the update set grows from {trashed} to {trashed, old}; live
        // and pinned already had uuids and are not marked.
        assertEquals(set("trashed", "old"), names(MomentService.getUpdateMoments()));

        // setMomentUpdated clears the mark by uuid or by id; once both are cleared, no moment is
        // left to upload.
        MomentService.setMomentUpdated("u2");
        MomentService.setMomentUpdated(old.getId());
        assertTrue(MomentService.getUpdateMoments().isEmpty());

        // After u1 is removed by uuid, count falls from 3 to 2 (pinned, old), while getAll still
        // returns 3 because it also includes the trashed moment.
        MomentService.remove("u1");
        assertNull(MomentService.get(live.getId()));
        assertEquals(2, MomentService.count());
        assertEquals(3, MomentService.getAll().size());
    }

    @Test
    public void widgetsByTypeAndWidgetId() {
        // One widget of each of the four types, with widget ids 11 to 14 and no moment.
        Widget normal = widget(11, WidgetType.NORMAL, null);
        widget(12, WidgetType.MINI, null);
        widget(13, WidgetType.LIST, null);
        widget(14, WidgetType.IMAGE, null);

        Set<Integer> small = new HashSet<>();
        for (Widget w : WidgetService.getNormalAndSmallWidgets()) small.add(w.getWidgetId());
        // Only the NORMAL and MINI widgets come back; LIST and IMAGE are left out.
        assertEquals(new HashSet<>(Arrays.asList(11, 12)), small);
        // get looks up by widget id (13), not by store id; an id that was never put gives null.
        assertEquals(WidgetType.LIST, WidgetService.get(13).getType());
        assertNull(WidgetService.get(99));

        // Three ways to remove: by widget id, by store id (normal.getId() for widget 11) and by
        // several widget ids at once, after which nothing is left.
        WidgetService.removeByWidgetId(12);
        assertNull(WidgetService.get(12));
        WidgetService.remove(normal.getId());
        assertNull(WidgetService.get(11));
        WidgetService.removeByWidgetIds(13, 14);
        assertEquals(0, WidgetService.count());
    }
}
