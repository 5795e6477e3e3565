/*
 * Drives the SQLite module through C2Host as a script would, passing JSON argument arrays and
 * reading the reply from host.last(). The reply's first element holds a result code ("201" on
 * success and "102" on the failures here), and its second holds the data. Order matters:
 * createTable opens the database that later excuteSql calls write to, and a second createTable
 * moves those writes to the new database. queryData instead reads whichever database it names.
 */
package com.meltano.c2.mobile.modules.sqlite;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.modules.sqlite.module.C2SqlitePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C2SqliteModuleTest {

    /**
     * Reads the result code from the first argument of the most recent reply.
     */
    private String code(C2Host host) {
        return ((ReadableMap) host.last()[0]).getString("code");
    }

    @Test
    public void createInsertQueryAndFailures() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2SqlitePackage()));
        host.call("C2SqliteModule.createTable", "[{\"databaseName\":\"c2.db\",\"databaseVersion\":1,\"createTableSql\":"
                + "\"CREATE TABLE person(id INTEGER, name TEXT, score REAL, photo BLOB, note TEXT)\"}]");
        assertEquals("201", code(host));
        // The three rows cover an integer, text, a real, a blob given as hex and NULLs, so the
        // query below can check how each SQLite type comes back.
        for (String row : new String[]{"1,'Ann',1.5,x'0102',NULL", "2,'Bob',2.5,NULL,NULL", "3,'Cy',0.5,NULL,'x'"}) {
            host.call("C2SqliteModule.excuteSql", "[{\"sql\":\"INSERT INTO person VALUES(" + row + ")\"}]");
            assertEquals("201", code(host));
        }
        // "score > ?" with "1" keeps Bob (2.5) and Ann (1.5) and drops Cy (0.5), and descending
        // score order puts Bob first.
        host.call("C2SqliteModule.queryData", "[{\"tableName\":\"person\",\"columns\":[\"id\",\"name\",\"score\",\"photo\",\"note\"],"
                + "\"selection\":\"score > ?\",\"selectionArgs\":[\"1\"],\"orderBy\":\"score DESC\"}]");
        assertEquals("201", code(host));
        ReadableArray rows = ((ReadableMap) host.last()[1]).getArray("rows");
        assertEquals(2, rows.size());
        assertEquals("Bob", rows.getMap(0).getString("name"));
        ReadableMap ann = rows.getMap(1);
        // The integer id is read back as the double 1.0.
        assertEquals(1.0, ann.getDouble("id"), 0);
        assertEquals(1.5, ann.getDouble("score"), 0);
        // The two-byte blob 0x01 0x02 comes back Base64-encoded as AQI=, and trim allows for a
        // trailing line break around it.
        assertEquals("AQI=", ann.getString("photo").trim());
        assertTrue(ann.isNull("note"));

        // Both a query on a missing table and an insert into an unknown table answer with code 102
        // instead of throwing.
        host.call("C2SqliteModule.queryData", "[{\"tableName\":\"missing\"}]");
        assertEquals("102", code(host));
        host.call("C2SqliteModule.excuteSql", "[{\"sql\":\"INSERT INTO nowhere\"}]");
        assertEquals("102", code(host));
        // a second database gets its own table; queryData reads the database it names
        host.call("C2SqliteModule.createTable", "[{\"databaseName\":\"other.db\",\"createTableSql\":\"CREATE TABLE fruit(name TEXT)\"}]");
        host.call("C2SqliteModule.excuteSql", "[{\"sql\":\"INSERT INTO fruit VALUES('fig')\"}]");
        assertEquals("201", code(host));
        // Naming c2.db reads its person table even though other.db was opened last, and with no
        // selection all three rows return.
        host.call("C2SqliteModule.queryData", "[{\"databaseName\":\"c2.db\",\"tableName\":\"person\"}]");
        assertEquals(3, ((ReadableMap) host.last()[1]).getArray("rows").size());
        host.call("C2SqliteModule.queryData", "[{\"databaseName\":\"other.db\",\"tableName\":\"fruit\"}]");
        assertEquals("fig", ((ReadableMap) host.last()[1]).getArray("rows").getMap(0).getString("name"));
    }
}
