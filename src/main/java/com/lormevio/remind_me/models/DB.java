/*
 * Stores tasks, appointments and contact reminders in three SQLite tables and turns their rows
 * back into Tasks, Appointments and ToContacts objects. Each kind gets the same set of calls:
 * insert, update by id, load one by id, read the highest id, mark done, delete, and two list
 * reads. One list read covers open rows (is_done 0) and the other covers finished rows (is_done
 * 1). The list reads compare each row's Calendar with the current moment and put it in one of six
 * time buckets. Each bucket is sorted with AppConfig, and the buckets are flattened into one list
 * with a label entry before each non-empty group. The UpdateAlarms calls walk the open rows of
 * each table and pass each one to AppConfig.setAlarm under a numeric request code. Each read and
 * write method gets a handle from the helper and closes it before returning, so no handle is held
 * between calls.
 */
package com.lormevio.remind_me.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lormevio.remind_me.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends SQLiteOpenHelper, so the first getReadableDatabase or getWritableDatabase call creates
 * the file and runs onCreate, and a higher VERSION on a device with an older file runs onUpgrade
 * instead.
 */
public class DB extends SQLiteOpenHelper {

    /**
     * File name under the app's database directory; a different name makes the helper open or
     * create a separate file, so existing rows would no longer be seen.
     */
    private static final String DB_NAME = "data.db";
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
     * devices holding an older file, and that method drops every table before rebuilding.
     */
    private static final Integer VERSION = 1;
    /**
     * Context kept from the constructor. The list reads use it to fetch the group label strings
     * from resources, and the alarm methods pass it on to AppConfig.setAlarm, so it must still be
     * usable when those methods run.
     */
    Context con = null;

    /**
     * Only records the name, version and context; the file is not opened here but on the first
     * getReadableDatabase or getWritableDatabase call made by a method below.
     */
    public DB(Context context) {
        super(context, DB_NAME, null, VERSION);
        con = context;
    }

    /**
     * Called by the helper once, when no database file exists yet; the helper runs it inside a
     * transaction, so if one CREATE fails none of the three tables is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only tasks has path_file and is_rec, so task rows are read and written with their own
        // column list; every id is AUTOINCREMENT, which means SQLite never hands out a freed id
        // again, even after a delete.
        String CREATE_TABLE_Tasks = "CREATE TABLE `tasks` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `detail` TEXT, `path_file` TEXT, `is_done` NUMERIC, `importance_level` NUMERIC, `reply` NUMERIC,`date` TEXT,`time` TEXT,`is_rec` INTEGER);";
        // Appointments keep title and detail like tasks but have remind_fter in place of path_file
        // and is_rec; flags and levels are NUMERIC and hold the 0 or 1 and integer values written
        // below.
        String CREATE_TABLE_Appointments = "CREATE TABLE `appointments` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `detail` TEXT, `is_done` NUMERIC, `importance_level` NUMERIC, `reply` NUMERIC,`date` TEXT,`time` TEXT,`remind_fter` TEXT);";
        // Contact reminders have name, tel and email where the other tables have title and detail;
        // date and time are TEXT and are passed to the model constructors as stored, without
        // parsing here.
        String CREATE_TABLE_ToContacts = "CREATE TABLE `to_contacts` ( `id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `tel` TEXT, `email` TEXT, `is_done` NUMERIC, `importance_level` NUMERIC, `reply` NUMERIC,`date` TEXT,`time` TEXT,`remind_fter` TEXT);";
        db.execSQL(CREATE_TABLE_Tasks);
        db.execSQL(CREATE_TABLE_Appointments);
        db.execSQL(CREATE_TABLE_ToContacts);

    }

    /**
     * Both version numbers are ignored: any upgrade drops all three tables, so every stored row is
     * lost and the schema is rebuilt from the statements in onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS keeps the drop from failing when a table is already absent, so a partly built
        // database still upgrades.
        String DROP_TABLE = ("DROP TABLE IF EXISTS tasks");
        db.execSQL(DROP_TABLE);

        String DROP_TABLE_Appointments = ("DROP TABLE IF EXISTS appointments");
        db.execSQL(DROP_TABLE_Appointments);

        String DROP_TABLE_ToContacts = ("DROP TABLE IF EXISTS to_contacts");
        db.execSQL(DROP_TABLE_ToContacts);

        // Recreates the empty tables; without this call the upgrade would finish with no tables
        // and every later query would fail.
        onCreate(db);
        Log.e("db", "UpDate data base");
    }

    /**
     * Inserts a new task row built from the object's fields. The id column is left out so SQLite
     * assigns the next AUTOINCREMENT value; that id is not returned, and calling getLastIdTasks
     * right afterwards reads it back.
     */
    public void saveTasks(Tasks tasks) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", tasks.getTitle());
        values.put("detail", tasks.getDetail());
        values.put("path_file", tasks.getPathFile());
        // getDon is stored as 1 or 0 because the list reads filter on is_done = 0 and is_done = 1;
        // any other value would hide the row from both lists.
        if (tasks.getDon()) {
            values.put("is_done", 1);
        } else {
            values.put("is_done", 0);
        }
        // reply is stored as given; when it is 1 the list reads put the row in the today group
        // whatever its date.
        values.put("reply", tasks.getReply());
        values.put("importance_level", tasks.getImportanceLevel());
        values.put("date", tasks.getDate());
        values.put("time", tasks.getTime());
        // is_rec uses the same 1 or 0 encoding and is read back with == 1.
        if (tasks.getRec()) {
            values.put("is_rec", 1);
        } else {
            values.put("is_rec", 0);
        }
        db.insert("tasks", null, values);
        db.close();
    }

    /**
     * Overwrites every column except id on the row whose id equals tasks.getId(), so the object
     * should come from getTasks or a list read. If no row has that id, update changes nothing and
     * no error is raised.
     */
    public void editTasks(Tasks tasks) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", tasks.getTitle());
        values.put("detail", tasks.getDetail());
        values.put("path_file", tasks.getPathFile());
        // Same 1 or 0 encoding as saveTasks; saving a done object here moves the row from
        // SelectAllTasks results to SelectAllTasksHistort results.
        if (tasks.getDon()) {
            values.put("is_done", 1);
        } else {
            values.put("is_done", 0);
        }
        values.put("reply", tasks.getReply());
        values.put("importance_level", tasks.getImportanceLevel());
        values.put("date", tasks.getDate());
        values.put("time", tasks.getTime());
        if (tasks.getRec()) {
            values.put("is_rec", 1);
        } else {
            values.put("is_rec", 0);
        }

        // The id is joined into the where text with no whereArgs, so id 7 gives " id = 7"; the
        // count of changed rows that update returns is not used.
        db.update("tasks", values, " id = " + tasks.getId(), null);
        Log.e("DB", "UPDATE " + " " + tasks.getId() + " " + " tasks.getImportanceLevel() = " + tasks.getImportanceLevel());
        db.close();
    }

    /**
     * Returns open tasks (is_done 0) as one flat list grouped by time: overdue, today, this week,
     * this month, next month, later. Each non-empty group is sorted by AppConfig.sortTasks and
     * preceded by a Tasks built only from the group's label string. Empty groups add nothing, so
     * an empty table gives an empty list.
     */
    public ArrayList<Tasks> SelectAllTasks() {
        // Final flat list; the six lists below are the buckets, and the if/else chain puts each
        // parsed row in exactly one of them.
        ArrayList<Tasks> tasks_all = new ArrayList<Tasks>();
        ArrayList<Tasks> Old = new ArrayList<Tasks>();
        ArrayList<Tasks> week = new ArrayList<Tasks>();
        ArrayList<Tasks> today = new ArrayList<Tasks>();
        ArrayList<Tasks> next = new ArrayList<Tasks>();
        ArrayList<Tasks> mont = new ArrayList<Tasks>();
        ArrayList<Tasks> nextMont = new ArrayList<Tasks>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The is_done filter is the only part that differs from SelectAllTasksHistort.
        Cursor cursor = db.rawQuery("SELECT * FROM tasks  WHERE tasks.is_done = 0", null);
        // With no rows, moveToFirst leaves the cursor after the last row, so isAfterLast is true
        // at once and the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Logs the whole result count once for every row, not a per-row value.
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                // Columns are found by name, so their order in SELECT * does not matter. Numeric
                // columns are read as text and parsed, so a NULL or non-numeric value makes
                // parseInt throw, and the empty catch drops just that row.
                Tasks tasks = new Tasks(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("detail")), cursor.getString(cursor.getColumnIndex("path_file")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1), Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))), Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))), cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("time")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_rec"))) == 1));
                // A fresh "now" is taken for every row; if getCalendar throws for a row, the catch
                // skips it like a parse failure.
                Calendar calendar = Calendar.getInstance();
                Calendar mcalendar = tasks.getCalendar();
                // The today check runs first and compares year, month and day only, so an item
                // earlier today stays in today instead of overdue. Any row whose reply is 1 lands
                // here regardless of its date.
                if (((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) || tasks.getReply() == 1) {
                    today.add(tasks);
                } else if (calendar.before(mcalendar)) {
                    // Same WEEK_OF_YEAR and same year. Calendar.getInstance takes the default
                    // locale, which sets the first day of the week, so where the week ends can
                    // differ between devices.
                    if ((mcalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) && mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        week.add(tasks);
                    } else if ((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                        mont.add(tasks);
                    } else if (mcalendar.get(Calendar.YEAR) * 12 + mcalendar.get(Calendar.MONTH)
                            == calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1) {
                        // The test above counts months as year*12+month so it crosses the year
                        // boundary: with now in month 11 of year Y the right side is Y*12+12,
                        // which equals (Y+1)*12+0, so month 0 of the next year counts as next
                        // month.
                        nextMont.add(tasks);
                    } else {
                        // Any future item beyond next month, including ones in a later year.
                        next.add(tasks);
                    }

                } else {
                    // Before now and not on today's date, so the overdue group.
                    Old.add(tasks);
                }


            } catch (Exception e) {

            } finally {
                // In finally so the cursor advances even when the row failed to parse; without it
                // a bad row would repeat forever.
                cursor.moveToNext();
            }
        }
        // Groups are appended in a fixed order, overdue first and later last, each with its label
        // entry just before its sorted items.
        if (Old.size() > 0) {
            AppConfig.sortTasks(Old);
            // The label entry uses the one-string Tasks constructor with text from resources
            // through con, so readers of the list see label entries mixed in with real tasks.
            tasks_all.add(new Tasks(con.getString(R.string.OVERDUE)));
            tasks_all.addAll(Old);
        }
        if (today.size() > 0) {
            AppConfig.sortTasks(today);
            tasks_all.add(new Tasks(con.getString(R.string.TODAY)));
            tasks_all.addAll(today);
        }
        if (week.size() > 0) {
            AppConfig.sortTasks(week);
            tasks_all.add(new Tasks(con.getString(R.string.THIS_WEEK)));
            tasks_all.addAll(week);
        }
        if (mont.size() > 0) {
            AppConfig.sortTasks(mont);
            tasks_all.add(new Tasks(con.getString(R.string.THIS_MOUNTH)));
            tasks_all.addAll(mont);
        }
        if (nextMont.size() > 0) {
            AppConfig.sortTasks(nextMont);
            tasks_all.add(new Tasks(con.getString(R.string.NEXT_MOUNTH)));
            tasks_all.addAll(nextMont);
        }
        if (next.size() > 0) {
            AppConfig.sortTasks(next);
            tasks_all.add(new Tasks(con.getString(R.string.LATER)));
            tasks_all.addAll(next);
        }

        // The cursor is released before the handle it reads from, and only after every row has
        // been bucketed.
        cursor.close();
        db.close();
        return tasks_all;
    }

    /**
     * Same bucketing, sorting and label order as SelectAllTasks, but over finished tasks (is_done
     * 1). The buckets still compare against now, so a finished task dated in the past appears
     * under the overdue label.
     */
    public ArrayList<Tasks> SelectAllTasksHistort() {
        ArrayList<Tasks> tasks_all = new ArrayList<Tasks>();
        ArrayList<Tasks> Old = new ArrayList<Tasks>();
        ArrayList<Tasks> week = new ArrayList<Tasks>();
        ArrayList<Tasks> today = new ArrayList<Tasks>();
        ArrayList<Tasks> next = new ArrayList<Tasks>();
        ArrayList<Tasks> mont = new ArrayList<Tasks>();
        ArrayList<Tasks> nextMont = new ArrayList<Tasks>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The filter value 1 is the only part that differs from SelectAllTasks.
        Cursor cursor = db.rawQuery("SELECT * FROM tasks  WHERE tasks.is_done = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                // Same column parsing as SelectAllTasks; a row that fails to parse is dropped by
                // the catch below.
                Tasks tasks = new Tasks(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("detail")), cursor.getString(cursor.getColumnIndex("path_file")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1), Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))), Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))), cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("time")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_rec"))) == 1));
                Calendar calendar = Calendar.getInstance();
                Calendar mcalendar = tasks.getCalendar();
                // As in SelectAllTasks, a matching date or a reply of 1 puts the row in today
                // before any other test.
                if (((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) || tasks.getReply() == 1) {
                    today.add(tasks);
                } else if (calendar.before(mcalendar)) {
                    if ((mcalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) && mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        week.add(tasks);
                    } else if ((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                        mont.add(tasks);
                    } else if (mcalendar.get(Calendar.YEAR) * 12 + mcalendar.get(Calendar.MONTH)
                            == calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1) {
                        // Reached through the same year*12+month test as in SelectAllTasks, so
                        // month 0 of next year counts when now is in month 11.
                        nextMont.add(tasks);
                    } else {
                        next.add(tasks);
                    }

                } else {
                    Old.add(tasks);
                }


            } catch (Exception e) {

            } finally {
                // Advances past bad rows too, keeping the loop finite.
                cursor.moveToNext();
            }
        }
        // Labels appear in the same fixed order as in SelectAllTasks, and empty groups are left
        // out.
        if (Old.size() > 0) {
            AppConfig.sortTasks(Old);
            tasks_all.add(new Tasks(con.getString(R.string.OVERDUE)));
            tasks_all.addAll(Old);
        }
        if (today.size() > 0) {
            AppConfig.sortTasks(today);
            tasks_all.add(new Tasks(con.getString(R.string.TODAY)));
            tasks_all.addAll(today);
        }
        if (week.size() > 0) {
            AppConfig.sortTasks(week);
            tasks_all.add(new Tasks(con.getString(R.string.THIS_WEEK)));
            tasks_all.addAll(week);
        }
        if (mont.size() > 0) {
            AppConfig.sortTasks(mont);
            tasks_all.add(new Tasks(con.getString(R.string.THIS_MOUNTH)));
            tasks_all.addAll(mont);
        }
        if (nextMont.size() > 0) {
            AppConfig.sortTasks(nextMont);
            tasks_all.add(new Tasks(con.getString(R.string.NEXT_MOUNTH)));
            tasks_all.addAll(nextMont);
        }
        if (next.size() > 0) {
            AppConfig.sortTasks(next);
            tasks_all.add(new Tasks(con.getString(R.string.LATER)));
            tasks_all.addAll(next);
        }
        cursor.close();
        db.close();
        return tasks_all;
    }

    /**
     * Loads one task by id. It returns null when no row has that id or when its row fails to
     * parse. id is the primary key, so at most one row matches and the loop body runs at most
     * once.
     */
    public Tasks getTasks(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The int is written into the SQL text directly, so id 7 gives "SELECT * FROM tasks  WHERE
        // tasks.id = 7".
        String quary = "SELECT * FROM tasks  WHERE tasks.id = " + id;
        Tasks tasks = null;
        Cursor cursor = db.rawQuery(quary, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // Any exception while building the object leaves tasks as null, the same result as
                // a missing id.
                tasks = new Tasks(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("detail")), cursor.getString(cursor.getColumnIndex("path_file")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1), Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))), Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))), cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("time")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_rec"))) == 1));

            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return tasks;
    }

    /**
     * Returns the highest id still present in tasks, or 0 for an empty table. MAX over no rows
     * yields one row holding NULL, getString returns null, parseInt throws, and the catch leaves
     * id at 0.
     */
    public Integer getLastIdTasks() {
        SQLiteDatabase db = this.getReadableDatabase();

        // The alias max names the result column that getColumnIndex looks up below.
        String quary = "SELECT MAX(tasks.id) as max FROM tasks";
        int id = 0;
        Cursor cursor = db.rawQuery(quary, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // After the row with the highest id is deleted this value drops, while
                // AUTOINCREMENT keeps assigning ids above any used before.
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max")));
            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Marks one task finished. Afterwards it shows only in SelectAllTasksHistort, and
     * UpdateAlarmsTasks passes over it. An unknown id updates nothing and raises no error.
     */
    public void isDon(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String quary = "UPDATE tasks SET is_done = 1 WHERE tasks.id = " + id;
        db.execSQL(quary);
        db.close();
    }

    /**
     * Removes the task row outright; an unknown id deletes nothing, and because of AUTOINCREMENT
     * the freed id is not handed out again.
     */
    public void deleteTasks(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String quary = "DELETE FROM tasks WHERE tasks.id = " + id;
        db.execSQL(quary);
        db.close();
    }

    /**
     * Inserts a contact reminder with name, tel and email in place of title and detail, plus
     * remind_fter from getRemindAfter. The id comes from AUTOINCREMENT and getLastIdToContacts
     * reads it back.
     */
    public void saveToContacts(ToContacts contacts) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", contacts.getName());
        values.put("tel", contacts.getTel());
        values.put("email", contacts.getEmail());
        // 1 or 0, matching the is_done filters in SelectAllToContacts and
        // SelectAllToContactsHistort.
        if (contacts.getDon()) {
            values.put("is_done", 1);
        } else {
            values.put("is_done", 0);
        }
        values.put("reply", contacts.getReply());
        values.put("importance_level", contacts.getImportanceLevel());
        values.put("date", contacts.getDate());
        values.put("time", contacts.getTime());
        // The key must match the column name remind_fter exactly as created; an unknown key would
        // make insert fail and write no row.
        values.put("remind_fter", contacts.getRemindAfter());
        db.insert("to_contacts", null, values);
        db.close();
    }

    /**
     * Overwrites every column except id on the row matching contacts.getId(); if no row matches,
     * nothing changes and no error is raised.
     */
    public void editToContacts(ToContacts contacts) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", contacts.getName());
        values.put("tel", contacts.getTel());
        values.put("email", contacts.getEmail());
        if (contacts.getDon()) {
            values.put("is_done", 1);
        } else {
            values.put("is_done", 0);
        }
        values.put("reply", contacts.getReply());
        values.put("importance_level", contacts.getImportanceLevel());
        values.put("date", contacts.getDate());
        values.put("time", contacts.getTime());
        values.put("remind_fter", contacts.getRemindAfter());
        // The where text is "id=" followed by the id, such as "id=5", with no whereArgs.
        db.update("to_contacts", values, "id="+contacts.getId(), null);
        db.close();
    }

    /**
     * Open contact reminders grouped exactly as SelectAllTasks groups tasks. Each group is sorted
     * with AppConfig.sortToContacts, and a ToContacts built from the group's label string comes
     * before it.
     */
    public ArrayList<ToContacts> SelectAllToContacts() {
        ArrayList<ToContacts> contacts_all = new ArrayList<ToContacts>();
        ArrayList<ToContacts> Old = new ArrayList<ToContacts>();
        ArrayList<ToContacts> week = new ArrayList<ToContacts>();
        ArrayList<ToContacts> today = new ArrayList<ToContacts>();
        ArrayList<ToContacts> next = new ArrayList<ToContacts>();
        ArrayList<ToContacts> mont = new ArrayList<ToContacts>();
        ArrayList<ToContacts> nextMont = new ArrayList<ToContacts>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Filter is_done = 0; SelectAllToContactsHistort differs only in using 1.
        Cursor cursor = db.rawQuery("SELECT * FROM to_contacts  WHERE is_done = 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                // Ten columns in constructor order: id, name, tel, email, done flag,
                // importance_level, reply, date, time and remind_fter. A parse failure in any
                // numeric one drops the row through the catch.
                ToContacts contacts = new ToContacts(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("tel")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));

                Calendar calendar = Calendar.getInstance();
                Calendar mcalendar = contacts.getCalendar();
                // Logs each row's reply, the value that forces the today group when it is 1.
                Log.e("getReply", "getReply" + contacts.getReply());
                // The today test comes first, so reply 1 wins over the date, and an item earlier
                // today stays out of overdue.
                if (((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) || contacts.getReply() == 1) {
                    today.add(contacts);
                } else if (calendar.before(mcalendar)) {
                    if ((mcalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) && mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        week.add(contacts);
                    } else if ((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                        mont.add(contacts);
                    } else if (mcalendar.get(Calendar.YEAR) * 12 + mcalendar.get(Calendar.MONTH)
                            == calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1) {
                        nextMont.add(contacts);
                    } else {
                        next.add(contacts);
                    }

                } else {
                    // Past and not today, so overdue.
                    Old.add(contacts);
                }


            } catch (Exception e) {

            } finally {
                // Advances even after a failed row so the loop ends.
                cursor.moveToNext();
            }
        }
        // Same fixed label order as the task lists; empty groups add no label.
        if (Old.size() > 0) {
            AppConfig.sortToContacts(Old);
            // The label entry is a ToContacts built from a single resource string through con.
            contacts_all.add(new ToContacts(con.getString(R.string.OVERDUE)));
            contacts_all.addAll(Old);
        }
        if (today.size() > 0) {
            AppConfig.sortToContacts(today);
            contacts_all.add(new ToContacts(con.getString(R.string.TODAY)));
            contacts_all.addAll(today);
        }
        if (week.size() > 0) {
            AppConfig.sortToContacts(week);
            contacts_all.add(new ToContacts(con.getString(R.string.THIS_WEEK)));
            contacts_all.addAll(week);
        }
        if (mont.size() > 0) {
            AppConfig.sortToContacts(mont);
            contacts_all.add(new ToContacts(con.getString(R.string.THIS_MOUNTH)));
            contacts_all.addAll(mont);
        }
        if (nextMont.size() > 0) {
            AppConfig.sortToContacts(nextMont);
            contacts_all.add(new ToContacts(con.getString(R.string.NEXT_MOUNTH)));
            contacts_all.addAll(nextMont);
        }
        if (next.size() > 0) {
            AppConfig.sortToContacts(next);
            contacts_all.add(new ToContacts(con.getString(R.string.LATER)));
            contacts_all.addAll(next);
        }

        // Closed only after all groups are built into contacts_all.
        cursor.close();
        db.close();
        return contacts_all;
    }

    /**
     * Same as SelectAllToContacts but over finished reminders (is_done 1); dates still compare
     * against now, so a past item shows under the overdue label.
     */
    public ArrayList<ToContacts> SelectAllToContactsHistort() {
        ArrayList<ToContacts> contacts_all = new ArrayList<ToContacts>();
        ArrayList<ToContacts> Old = new ArrayList<ToContacts>();
        ArrayList<ToContacts> week = new ArrayList<ToContacts>();
        ArrayList<ToContacts> today = new ArrayList<ToContacts>();
        ArrayList<ToContacts> next = new ArrayList<ToContacts>();
        ArrayList<ToContacts> mont = new ArrayList<ToContacts>();
        ArrayList<ToContacts> nextMont = new ArrayList<ToContacts>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The filter value 1 is the only part that differs from SelectAllToContacts.
        Cursor cursor = db.rawQuery("SELECT * FROM to_contacts  WHERE is_done = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                ToContacts contacts = new ToContacts(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("tel")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));

                Calendar calendar = Calendar.getInstance();
                Calendar mcalendar = contacts.getCalendar();
                // Same today rule: same date as now, or reply 1.
                if (((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) || contacts.getReply() == 1) {
                    today.add(contacts);
                } else if (calendar.before(mcalendar)) {
                    if ((mcalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) && mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        week.add(contacts);
                    } else if ((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                        mont.add(contacts);
                    } else if (mcalendar.get(Calendar.YEAR) * 12 + mcalendar.get(Calendar.MONTH)
                            == calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1) {
                        // Same next-month test by the year*12+month count.
                        nextMont.add(contacts);
                    } else {
                        next.add(contacts);
                    }

                } else {
                    Old.add(contacts);
                }


            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        // Label order matches the open list.
        if (Old.size() > 0) {
            AppConfig.sortToContacts(Old);
            contacts_all.add(new ToContacts(con.getString(R.string.OVERDUE)));
            contacts_all.addAll(Old);
        }
        if (today.size() > 0) {
            AppConfig.sortToContacts(today);
            contacts_all.add(new ToContacts(con.getString(R.string.TODAY)));
            contacts_all.addAll(today);
        }
        if (week.size() > 0) {
            AppConfig.sortToContacts(week);
            contacts_all.add(new ToContacts(con.getString(R.string.THIS_WEEK)));
            contacts_all.addAll(week);
        }
        if (mont.size() > 0) {
            AppConfig.sortToContacts(mont);
            contacts_all.add(new ToContacts(con.getString(R.string.THIS_MOUNTH)));
            contacts_all.addAll(mont);
        }
        if (nextMont.size() > 0) {
            AppConfig.sortToContacts(nextMont);
            contacts_all.add(new ToContacts(con.getString(R.string.NEXT_MOUNTH)));
            contacts_all.addAll(nextMont);
        }
        if (next.size() > 0) {
            AppConfig.sortToContacts(next);
            contacts_all.add(new ToContacts(con.getString(R.string.LATER)));
            contacts_all.addAll(next);
        }

        cursor.close();
        db.close();
        return contacts_all;
    }

    /**
     * One contact reminder by id, or null when no row has that id or its row fails to parse; the
     * primary key allows at most one match.
     */
    public ToContacts getToContacts(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String quary = "SELECT * FROM to_contacts  WHERE id = " + id;
        ToContacts contacts = null;
        Cursor cursor = db.rawQuery(quary, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // Same ten-column parse as the list reads.
                contacts = new ToContacts(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("tel")), cursor.getString(cursor.getColumnIndex("email")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1), Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))), Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))), cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("remind_fter")));

            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return contacts;
    }

    /**
     * Sets is_done to 1, moving the row to the history list and out of UpdateAlarmsToContacts; an
     * unknown id changes nothing.
     */
    public void isDonToContacts(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String quary = "UPDATE to_contacts SET is_done = 1 WHERE id = " + id;
        db.execSQL(quary);
        db.close();
    }

    /**
     * Removes the row; AUTOINCREMENT keeps its id from being reused.
     */
    public void deleteToContacts(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String quary = "DELETE FROM to_contacts WHERE id = " + id;
        db.execSQL(quary);
        db.close();
    }

    /**
     * Highest id present in to_contacts, 0 when the table is empty, through the same NULL path as
     * getLastIdTasks.
     */
    public Integer getLastIdToContacts() {
        SQLiteDatabase db = this.getReadableDatabase();

        String quary = "SELECT MAX(id) as max FROM to_contacts";
        int id = 0;
        Cursor cursor = db.rawQuery(quary, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max")));
            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Inserts an appointment with title, detail, done flag, reply, importance_level, date, time
     * and remind_fter; this table has no path_file or is_rec. The id comes from AUTOINCREMENT and
     * getLastIdAppointments reads it back.
     */
    public void saveAppointments(Appointments appointments) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", appointments.getTitle());
        values.put("detail", appointments.getDetail());
        // 1 or 0, matching the is_done filters in the two appointment list reads.
        if (appointments.getDon()) {
            values.put("is_done", 1);
        } else {
            values.put("is_done", 0);
        }
        values.put("reply", appointments.getReply());
        values.put("importance_level", appointments.getImportanceLevel());
        values.put("date", appointments.getDate());
        values.put("time", appointments.getTime());
        values.put("remind_fter", appointments.getRemindAfter());

        db.insert("appointments", null, values);
        db.close();
    }

    /**
     * Overwrites every column except id on the row matching appointments.getId(); no match means
     * no change and no error.
     */
    public void editAppointment(Appointments appointments) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", appointments.getTitle());
        values.put("detail", appointments.getDetail());
        if (appointments.getDon()) {
            values.put("is_done", 1);
        } else {
            values.put("is_done", 0);
        }
        values.put("reply", appointments.getReply());
        values.put("importance_level", appointments.getImportanceLevel());
        values.put("date", appointments.getDate());
        values.put("time", appointments.getTime());
        values.put("remind_fter", appointments.getRemindAfter());
        // The where text is "id=" followed by the id, such as "id=3", with no whereArgs.
        db.update("appointments", values, "id="+appointments.getId(), null);

        db.close();
    }

    /**
     * Open appointments grouped like SelectAllTasks. Each group is sorted with
     * AppConfig.sortAppointments and preceded by an Appointments built from its label string.
     */
    public ArrayList<Appointments> SelectAllAppointments() {
        ArrayList<Appointments> appointments_all = new ArrayList<Appointments>();
        ArrayList<Appointments> Old = new ArrayList<Appointments>();
        ArrayList<Appointments> week = new ArrayList<Appointments>();
        ArrayList<Appointments> today = new ArrayList<Appointments>();
        ArrayList<Appointments> next = new ArrayList<Appointments>();
        ArrayList<Appointments> mont = new ArrayList<Appointments>();
        ArrayList<Appointments> nextMont = new ArrayList<Appointments>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Filter is_done = 0; the history variant uses 1.
        Cursor cursor = db.rawQuery("SELECT * FROM appointments  WHERE is_done = 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                // Nine columns in constructor order: id, title, detail, done flag,
                // importance_level, reply, date, time and remind_fter. Any parse failure drops the
                // row.
                Appointments appointments = new Appointments(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("detail")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));

                Calendar calendar = Calendar.getInstance();
                Calendar mcalendar = appointments.getCalendar();
                // Same today rule as the other list reads: same date as now, or reply 1.
                if (((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) || appointments.getReply() == 1) {
                    today.add(appointments);
                } else if (calendar.before(mcalendar)) {
                    // Future items only, checked as same week, same month, next month, then later.
                    if ((mcalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) && mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        week.add(appointments);
                    } else if ((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                        mont.add(appointments);
                    } else if (mcalendar.get(Calendar.YEAR) * 12 + mcalendar.get(Calendar.MONTH)
                            == calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1) {
                        nextMont.add(appointments);
                    } else {
                        next.add(appointments);
                    }

                } else {
                    // Past and not today, so overdue.
                    Old.add(appointments);
                }


            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        // Same fixed label order: overdue, today, this week, this month, next month, later.
        if (Old.size() > 0) {
            AppConfig.sortAppointments(Old);
            appointments_all.add(new Appointments(con.getString(R.string.OVERDUE)));
            appointments_all.addAll(Old);
        }
        if (today.size() > 0) {
            AppConfig.sortAppointments(today);
            appointments_all.add(new Appointments(con.getString(R.string.TODAY)));
            appointments_all.addAll(today);
        }
        if (week.size() > 0) {
            AppConfig.sortAppointments(week);
            appointments_all.add(new Appointments(con.getString(R.string.THIS_WEEK)));
            appointments_all.addAll(week);
        }
        if (mont.size() > 0) {
            AppConfig.sortAppointments(mont);
            appointments_all.add(new Appointments(con.getString(R.string.THIS_MOUNTH)));
            appointments_all.addAll(mont);
        }
        if (nextMont.size() > 0) {
            AppConfig.sortAppointments(nextMont);
            appointments_all.add(new Appointments(con.getString(R.string.NEXT_MOUNTH)));
            appointments_all.addAll(nextMont);
        }
        if (next.size() > 0) {
            AppConfig.sortAppointments(next);
            appointments_all.add(new Appointments(con.getString(R.string.LATER)));
            appointments_all.addAll(next);
        }

        // Cursor first, then handle, once all groups are built.
        cursor.close();
        db.close();
        return appointments_all;
    }

    /**
     * Same as SelectAllAppointments but over finished appointments (is_done 1), still bucketed
     * against now.
     */
    public ArrayList<Appointments> SelectAllAppointmentsHistort() {
        ArrayList<Appointments> appointments_all = new ArrayList<Appointments>();
        ArrayList<Appointments> Old = new ArrayList<Appointments>();
        ArrayList<Appointments> week = new ArrayList<Appointments>();
        ArrayList<Appointments> today = new ArrayList<Appointments>();
        ArrayList<Appointments> next = new ArrayList<Appointments>();
        ArrayList<Appointments> mont = new ArrayList<Appointments>();
        ArrayList<Appointments> nextMont = new ArrayList<Appointments>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The filter value 1 is the only part that differs from SelectAllAppointments.
        Cursor cursor = db.rawQuery("SELECT * FROM appointments  WHERE is_done = 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                Appointments appointments = new Appointments(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("detail")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));

                Calendar calendar = Calendar.getInstance();
                Calendar mcalendar = appointments.getCalendar();
                // A matching date or reply 1 puts the row in today.
                if (((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) || appointments.getReply() == 1) {
                    today.add(appointments);
                } else if (calendar.before(mcalendar)) {
                    if ((mcalendar.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR)) && mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
                        week.add(appointments);
                    } else if ((mcalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) && (mcalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))) {
                        mont.add(appointments);
                    } else if (mcalendar.get(Calendar.YEAR) * 12 + mcalendar.get(Calendar.MONTH)
                            == calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH) + 1) {
                        // Following month by the year*12+month count, so it crosses the year end.
                        nextMont.add(appointments);
                    } else {
                        next.add(appointments);
                    }

                } else {
                    Old.add(appointments);
                }


            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        // Label order matches the open list.
        if (Old.size() > 0) {
            AppConfig.sortAppointments(Old);
            appointments_all.add(new Appointments(con.getString(R.string.OVERDUE)));
            appointments_all.addAll(Old);
        }
        if (today.size() > 0) {
            AppConfig.sortAppointments(today);
            appointments_all.add(new Appointments(con.getString(R.string.TODAY)));
            appointments_all.addAll(today);
        }
        if (week.size() > 0) {
            AppConfig.sortAppointments(week);
            appointments_all.add(new Appointments(con.getString(R.string.THIS_WEEK)));
            appointments_all.addAll(week);
        }
        if (mont.size() > 0) {
            AppConfig.sortAppointments(mont);
            appointments_all.add(new Appointments(con.getString(R.string.THIS_MOUNTH)));
            appointments_all.addAll(mont);
        }
        if (nextMont.size() > 0) {
            AppConfig.sortAppointments(nextMont);
            appointments_all.add(new Appointments(con.getString(R.string.NEXT_MOUNTH)));
            appointments_all.addAll(nextMont);
        }
        if (next.size() > 0) {
            AppConfig.sortAppointments(next);
            appointments_all.add(new Appointments(con.getString(R.string.LATER)));
            appointments_all.addAll(next);
        }

        cursor.close();
        db.close();
        return appointments_all;
    }

    /**
     * One appointment by id, or null when no row has that id or its row fails to parse.
     */
    public Appointments getAppointment(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String quary = "SELECT * FROM appointments  WHERE id = " + id;
        Appointments appointments = null;
        Cursor cursor = db.rawQuery(quary, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                // Same nine-column parse as the list reads.
                appointments = new Appointments(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("detail")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));

            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return appointments;
    }

    /**
     * Sets is_done to 1, so the appointment moves to the history list and UpdateAlarmsAppointments
     * no longer reaches it; an unknown id changes nothing.
     */
    public void isDonAppointment(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String quary = "UPDATE appointments SET is_done = 1 WHERE id = " + id;
        db.execSQL(quary);
        db.close();
    }

    /**
     * Removes the row; its id is not reused because of AUTOINCREMENT.
     */
    public void deleteAppointment(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String quary = "DELETE FROM appointments WHERE id = " + id;
        db.execSQL(quary);
        db.close();
    }

    /**
     * Highest id present in appointments, or 0 when empty, because MAX then yields NULL and the
     * parse fails into the catch.
     */
    public Integer getLastIdAppointments() {
        SQLiteDatabase db = this.getReadableDatabase();
        String quary = "SELECT MAX(id) as max FROM appointments";
        int id = 0;
        Cursor cursor = db.rawQuery(quary, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("max")));
            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Walks every open task and hands its Calendar, a request code and its reply value to
     * AppConfig.setAlarm under the tag "TASKS". The query skips finished tasks, and the catch
     * skips a row that fails to parse or whose code fails to build without stopping the rest.
     */
    public void UpdateAlarmsTasks() {

        // A readable handle is enough, because rows are only read here.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tasks  WHERE tasks.is_done = 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                Tasks tasks = new Tasks(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("detail")), cursor.getString(cursor.getColumnIndex("path_file")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1), Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))), Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))), cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("time")), (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_rec"))) == 1));

                // The request code is built as text, prefix then id, and then parsed, so the prefix
                // "11" with id 42 gives 1142. A result past Integer.MAX_VALUE throws, lands in the
                // catch below, and that row gets no alarm.
                int req = Integer.parseInt(AppConfig.REQUEST_CODE_TASKS + tasks.getId());
                // The tag string names the table the item came from; the reply value is passed as
                // stored.
                AppConfig.setAlarm(con, tasks.getCalendar(), req, "TASKS", tasks.getReply());

            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Same walk as UpdateAlarmsTasks over open appointments, with the appointments prefix and the
     * tag "APPOINTMENTS".
     */
    public void UpdateAlarmsAppointments() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM appointments  WHERE is_done = 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                Appointments appointments = new Appointments(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("detail")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));
                // Prefix then id digits, parsed as an int, as in UpdateAlarmsTasks; a result too
                // large for an int throws, and that row gets no alarm.
                int req = Integer.parseInt(AppConfig.REQUEST_CODE_APPOINTMENTS + appointments.getId());
                // Tag "APPOINTMENTS" marks the table of origin for setAlarm.
                AppConfig.setAlarm(con, appointments.getCalendar(), req, "APPOINTMENTS", appointments.getReply());

            } catch (Exception e) {

            } finally {
                // Advances whether or not the row produced an alarm.
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Same walk over open contact reminders, with the contacts prefix and the tag "TO_CONTACTS".
     */
    public void UpdateAlarmsToContacts() {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM to_contacts  WHERE is_done = 0", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.i("z", String.valueOf(cursor.getCount()));
            try {
                ToContacts contacts = new ToContacts(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("tel")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        (Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_done"))) == 1),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("importance_level"))),
                        Integer.parseInt(cursor.getString(cursor.getColumnIndex("reply"))),
                        cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("time")),
                        cursor.getString(cursor.getColumnIndex("remind_fter")));

                // Same scheme with the contacts prefix, so the prefix "33" with id 5 gives 335
                // rather than 38.
                int req = Integer.parseInt(AppConfig.REQUEST_CODE_TO_CONTACTS + contacts.getId());
                // Tag "TO_CONTACTS" marks the table of origin for setAlarm.
                AppConfig.setAlarm(con, contacts.getCalendar(), req, "TO_CONTACTS", contacts.getReply());

            } catch (Exception e) {

            } finally {
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Reissues alarms for all open items in a fixed order: tasks, then appointments, then contact
     * reminders. Each step opens and closes its own handle. A bad row is skipped inside its step,
     * while an exception from a query itself propagates and skips the steps after it.
     */
    public void UpdateAlarms() {
        UpdateAlarmsTasks();
        UpdateAlarmsAppointments();
        UpdateAlarmsToContacts();
    }
}
