/*
 * Checks how SimpleQuery turns its argument array into binder calls. A recording binder logs each
 * call as text, so no database is involved. Indices start at 1 and follow the array order. Binding
 * stops with an exception at the first unsupported argument, after the arguments before it have
 * already been bound.
 */
package app.sqlite;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SimpleQueryTest {

    /** Writes down each binding as "index:type:value". */
    private static class RecordingBinder implements SqlBinder {
        final List<String> calls = new ArrayList<>();

        public void bindNull(int index) { calls.add(index + ":null"); }
        /**
         * A blob is logged by its length only, so the 3-byte array shows up as "2:blob:3".
         */
        public void bindBlob(int index, byte[] value) { calls.add(index + ":blob:" + value.length); }
        public void bindDouble(int index, double value) { calls.add(index + ":double:" + value); }
        public void bindLong(int index, long value) { calls.add(index + ":long:" + value); }
        public void bindString(int index, String value) { calls.add(index + ":string:" + value); }
        public void close() { }
    }

    @Test
    public void bindsEachArgumentByItsType() {
        RecordingBinder binder = new RecordingBinder();
        Query query = new SimpleQuery("SELECT ?", new Object[] {null, new byte[3], 0.5f, 2.5, 7L, 6, (short) 5,
                (byte) 4, "AZT", true, false});
        query.bindTo(binder);
        // Floats and doubles go to bindDouble, and 0.5f widens exactly, giving "3:double:0.5".
        // Integer types go to bindLong, and booleans become long 1 and 0 at indices 10 and 11.
        assertEquals(List.of("1:null", "2:blob:3", "3:double:0.5", "4:double:2.5", "5:long:7", "6:long:6",
                "7:long:5", "8:long:4", "9:string:AZT", "10:long:1", "11:long:0"), binder.calls);
        assertEquals("SELECT ?", query.getSql());

        RecordingBinder none = new RecordingBinder();
        // With no argument array given, bindTo makes no binder call at all.
        new SimpleQuery("SELECT 1").bindTo(none);
        assertEquals(0, none.calls.size());
    }

    @Test
    public void unsupportedArgumentThrowsAfterTheOnesBeforeIt() {
        RecordingBinder binder = new RecordingBinder();
        try {
            new SimpleQuery("SELECT ?, ?", new Object[] {"AZT", new Object()}).bindTo(binder);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException e) {
            // Only the string at index 1 reached the binder before the plain Object caused the
            // IllegalArgumentException.
            assertEquals(List.of("1:string:AZT"), binder.calls);
        }
    }
}
