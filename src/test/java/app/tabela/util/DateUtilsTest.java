/*
 * Checks that a São Paulo wall-clock time is shifted into the device zone and back, and checks the
 * null and unparseable cases.
 */
package app.tabela.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateUtilsTest {

    private TimeZone zone;

    @Before
    public void setUp() {
        // The device zone is pinned to UTC so the output is fixed, and tearDown restores it for
        // other tests in the JVM.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void saoPauloTimeIsShiftedToTheDeviceZoneAndBack() {
        Date kickoff = DateUtils.parseSaoPauloDate("2026-03-14 19:00");
        // 19:00 in São Paulo is 22:00 UTC, so false formats in the device zone and true formats
        // back in São Paulo time.
        assertEquals("2026-03-14 22:00", DateUtils.formatDate(kickoff, "yyyy-MM-dd HH:mm", false));
        assertEquals("2026-03-14 19:00", DateUtils.formatDate(kickoff, "yyyy-MM-dd HH:mm", true));
        // Unparseable text gives null, and a null date formats as the zero pattern shown.
        assertNull(DateUtils.parseSaoPauloDate("sábado"));
        assertEquals("00/00/00 00:00", DateUtils.formatDate(null, "dd/MM/yy HH:mm", false));
    }
}
