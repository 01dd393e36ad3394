/*
 * Checks that LogWriter buffers written text and logs it under its tag as whole lines, reading the
 * result back through Robolectric's ShadowLog. Also checks that Preconditions.requireNonNull
 * returns its value, or throws with the given name as the message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {

    /**
     * Collects only the message text of the entries logged under the "TESTE" tag, in order.
     */
    private static List<String> logged() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TESTE"))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void eachLineIsLoggedAtItsNewlineOrFlush() throws Exception {
        LogWriter writer = new LogWriter("TESTE");
        // The first newline logs "um" and the empty line between the two newlines is not logged.
        // "dois" stays buffered until the flush.
        writer.write("um\n\ndois");
        assertEquals(List.of("um"), logged());
        writer.flush();
        writer.write("três");
        // "três" has no newline and is logged when the writer closes.
        writer.close();
        assertEquals(List.of("um", "dois", "três"), logged());
    }

    @Test
    public void requireNonNullPassesAValueAndNamesANull() {
        String value = "AZT";
        assertSame(value, Preconditions.requireNonNull(value, "time"));
        try {
            Preconditions.requireNonNull(null, "time");
            throw new AssertionError("no exception");
        } catch (NullPointerException e) {
            assertEquals("time", e.getMessage());
        }
    }
}
