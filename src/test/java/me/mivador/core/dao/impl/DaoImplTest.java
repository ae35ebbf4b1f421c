/*
 * Checks DaoImpl against a real SQLite database under Robolectric. Note is registered with
 * StoreRegistrar before each test so the DAO can store it. The stored rows are read back with raw
 * SQL rather than through the DAO, and the query expects Note to map to table _note with columns
 * _id and _title.
 */
package me.mivador.core.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.database.SQLException;

import me.mivador.core.dao.StoreRegistrar;
import me.mivador.core.dao.annotation.NeedStore;
import me.mivador.core.dao.domain.DomainObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoImplTest {

    @NeedStore
    public static class Note extends DomainObject {
        @NeedStore
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Unregistered extends DomainObject {
    }

    private DaoImpl dao;

    @Before
    public void setUp() {
        // Runs before every test; Unregistered is never registered, which the second test relies
        // on.
        StoreRegistrar.register(Note.class);
        dao = new DaoImpl(RuntimeEnvironment.getApplication());
    }

    private Cursor notes() {
        return dao.openDatabase().rawQuery("select _id, _title from _note order by _id", new String[] {});
    }

    @Test
    public void saveReplacesByIdThenDeleteAndClear() {
        Note note = new Note();
        note.setTitle("first");
        dao.save(note);
        assertNotNull(note.getId());

        note.setTitle("changed");
        // Saving again keeps one row for this note, because the id set by the first save makes it
        // a replace; so the count below is 2, not 3.
        dao.save(note);
        Note preset = new Note();
        preset.setId(91);
        preset.setTitle("preset");
        dao.save(preset);

        Cursor cursor = notes();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(note.getId().intValue(), cursor.getInt(0));
        assertEquals("changed", cursor.getString(1));
        cursor.moveToNext();
        assertEquals(91, cursor.getInt(0));
        cursor.close();

        dao.delete(note);
        cursor = notes();
        assertEquals(1, cursor.getCount());
        cursor.close();

        dao.clear(Note.class);
        cursor = notes();
        assertEquals(0, cursor.getCount());
        cursor.close();
    }

    @Test(expected = SQLException.class)
    public void savingAnUnregisteredClassFails() {
        dao.save(new Unregistered());
    }
}
