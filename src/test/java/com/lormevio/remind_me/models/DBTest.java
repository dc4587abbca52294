/*
 * Tests how the store groups items into labelled sections and how contact reminders go through
 * save, edit, done and delete. The select methods return flat lists in which section label rows
 * are mixed in with the items. titles() turns such a list into text so whole lists can be compared
 * at once.
 */
package com.lormevio.remind_me.models;

import static java.util.Arrays.asList;
import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.MONTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormevio.remind_me.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DBTest extends AppTestBase {

    private static List<String> titles(List<?> items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items)
            titles.add(item instanceof Tasks ? ((Tasks) item).getTitle()
                    : item instanceof Appointments ? ((Appointments) item).getTitle() : ((ToContacts) item).getName());
        return titles;
    }

    @Test
    public void openTasksAreGroupedUnderSectionLabels() {
        saveTask("far", day(MONTH, 2), "10:00", 0, false);
        saveTask("now", day(DAY_OF_MONTH, 0), "00:00", 0, false);
        saveTask("old", day(DAY_OF_MONTH, -1), "10:00", 0, false);
        saveTask("daily", "01/01/2020", "09:00", 1, false);
        saveTask("done", day(DAY_OF_MONTH, 0), "10:00", 0, true);
        List<Tasks> tasks = db.SelectAllTasks();
        // The done task is left out; yesterday's task is Overdue, the task saved with reply 1 and
        // an old date shows under Today, and the one two months ahead is Later.
        assertEquals(asList("Overdue", "old", "Today", "daily", "now", "Later", "far"), titles(tasks));
        // Only label rows have the flag set.
        assertTrue(tasks.get(0).getHreder() && !tasks.get(1).getHreder());
    }

    @Test
    public void itemsOfNextMonthAndMonthsAheadAreSectionedInEveryList() {
        // Each item is saved both open and done, so every open list and every history list gets
        // one item a month ahead and one three months ahead.
        for (boolean done : new boolean[]{false, true}) {
            for (String[] item : new String[][]{{"next", day(MONTH, 1)}, {"far", day(MONTH, 3)}}) {
                saveTask("t " + item[0], item[1], "10:00", 0, done);
                db.saveAppointments(new Appointments(0, "a " + item[0], "", done, 0, 0, item[1], "10:00", ""));
                db.saveToContacts(new ToContacts(0, "c " + item[0], "", "", done, 0, 0, item[1], "10:00", ""));
            }
        }
        // One month ahead gets its own Next month label, while three months ahead falls under
        // Later.
        assertEquals(asList("Next month", "t next", "Later", "t far"), titles(db.SelectAllTasks()));
        assertEquals(asList("Next month", "t next", "Later", "t far"), titles(db.SelectAllTasksHistort()));
        assertEquals(asList("Next month", "a next", "Later", "a far"), titles(db.SelectAllAppointments()));
        assertEquals(asList("Next month", "a next", "Later", "a far"), titles(db.SelectAllAppointmentsHistort()));
        assertEquals(asList("Next month", "c next", "Later", "c far"), titles(db.SelectAllToContacts()));
        assertEquals(asList("Next month", "c next", "Later", "c far"), titles(db.SelectAllToContactsHistort()));
    }

    @Test
    public void contactRemindersAreSavedEditedDoneAndDeleted() {
        // An empty contacts table reports 0 as the last id.
        assertEquals(0, (int) db.getLastIdToContacts());
        db.saveToContacts(new ToContacts(0, "Ann", "555", "ann@mail", false, 2, 0, day(DAY_OF_MONTH, 0), "23:59", "00:10"));
        int id = db.getLastIdToContacts();
        ToContacts saved = db.getToContacts(id);
        assertEquals(asList("Ann", "555", "ann@mail", 2, "23:59", "00:10"), asList(saved.getName(), saved.getTel(),
                saved.getEmail(), saved.getImportanceLevel(), saved.getTime(), saved.getRemindAfter()));

        db.editToContacts(new ToContacts(id, "Bob", "556", "bob@mail", false, 1, 0, day(DAY_OF_MONTH, 0), "23:59", "00:10"));
        assertEquals(asList("Today", "Bob"), titles(db.SelectAllToContacts()));
        db.isDonToContacts(id);
        // Once done, the item leaves the open list and appears in the history list under its
        // label.
        assertEquals(asList(), titles(db.SelectAllToContacts()));
        assertEquals(asList("Today", "Bob"), titles(db.SelectAllToContactsHistort()));
        db.deleteToContacts(id);
        // After deletion, the lookup by id gives null.
        assertNull(db.getToContacts(id));
    }
}
