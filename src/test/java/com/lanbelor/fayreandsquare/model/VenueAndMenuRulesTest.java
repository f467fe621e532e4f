/*
 * Checks three model rules against the app's resources: how a week of hours collapses into display
 * rows, how phone numbers are normalised for dialling, and how dish text gets HTML marks. The week
 * helper writes JSON day by day, parses it with JsonHelper into VenueWeekTimes, and reads
 * getVenueLinkedWeekList. That map's keys are string resource ids for the row labels, and its
 * values print as the hour range.
 */
package com.lanbelor.fayreandsquare.model;

import static org.junit.Assert.*;

import com.lanbelor.fayreandsquare.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VenueAndMenuRulesTest {

    /**
     * A and B are two different hour pairs, so runs of equal hours can be split and started again.
     */
    private static final String A = "{\"open\":\"11:00\",\"close\":\"23:00\"}", B = "{\"open\":\"12:00\",\"close\":\"22:30\"}";
    private static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday" };

    /** The grouped rows the pub details show for a week given day by day (null: no hours that day). */
    private static String grouped(String... week) {
        List<String> days = new ArrayList<>();
        // A null day is left out of the JSON entirely, while "{}" passes an empty day object; the
        // tests expect both to read as closed.
        for (int i = 0; i < 7; i++)
            if (week[i] != null)
                days.add("\"" + DAYS[i] + "\":" + week[i]);
        VenueWeekTimes times = JsonHelper.getObjectFromJsonString("{" + String.join(",", days) + "}", VenueWeekTimes.class);
        List<String> rows = new ArrayList<>();
        // Each key is resolved as a string resource into a label such as "Mon - Thu", and entries
        // with no hours are skipped.
        for (Map.Entry<Integer, VenueDayHours> row : times.getVenueLinkedWeekList().entrySet())
            if (row.getValue() != null)
                rows.add(RuntimeEnvironment.getApplication().getString(row.getKey()) + " " + row.getValue());
        return String.join(" | ", rows);
    }

    @Test
    public void weekGroupsRunsOfEqualHoursAndLeavesOutDaysWithout() {
        assertEquals("Mon - Sun 11:00 - 23:00", grouped(A, A, A, A, A, A, A));
        // Worked case: A A A A B A B gives Mon - Thu as one run; Friday, Saturday and Sunday each
        // stand alone because no neighbour shares their hours, and a lone day prints its full
        // name.
        assertEquals("Mon - Thu 11:00 - 23:00 | Friday 12:00 - 22:30 | Saturday 11:00 - 23:00 | Sunday 12:00 - 22:30",
                grouped(A, A, A, A, B, A, B));
        assertEquals("Mon - Fri 11:00 - 23:00 | Sat - Sun 12:00 - 22:30", grouped(A, A, A, A, A, B, B));
        // Closed days: at the start, in the middle (also with other hours after), at the end.
        assertEquals("Tue - Sat 11:00 - 23:00 | Sunday 12:00 - 22:30", grouped(null, A, A, A, A, A, B));
        assertEquals("Tue - Sat 11:00 - 23:00 | Sunday 12:00 - 22:30", grouped("{}", A, A, A, A, A, B));
        // A closed Wednesday splits what would otherwise be one Mon - Sun run into two rows with
        // the same hours.
        assertEquals("Mon - Tue 11:00 - 23:00 | Thu - Sun 11:00 - 23:00", grouped(A, A, "{}", A, A, A, A));
        assertEquals("Monday 11:00 - 23:00 | Wed - Sun 12:00 - 22:30", grouped(A, null, B, B, B, B, B));
        assertEquals("Mon - Tue 11:00 - 23:00 | Thu - Fri 12:00 - 22:30 | Sat - Sun 11:00 - 23:00", grouped(A, A, null, B, B, A, A));
        assertEquals("Mon - Fri 11:00 - 23:00 | Saturday 12:00 - 22:30", grouped(A, A, A, A, A, B, null));
    }

    private static String phone(String number) {
        Venue venue = new Venue();
        venue.setPhoneNumber(number);
        return venue.getValidPhoneNumber();
    }

    @Test
    public void phoneNumbersAreCheckedAndGroupedForDialling() {
        // Digits get a leading 0 when it is missing, and eleven digits are grouped 4-3-4: "117
        // 4960123" becomes "0117 496 0123". Ten digits that already start with 0 stay ungrouped,
        // and seven digits or null give null.
        assertEquals("0117 496 0123", phone("0117 496 0123"));
        assertEquals("0207 946 0321", phone("020 7946 0321"));
        assertEquals("0117 496 0123", phone("117 4960123"));
        assertEquals("0123456789", phone("01234 56789"));
        assertNull(phone("496 0123"));
        assertNull(phone(null));
    }

    @Test
    public void dishTextsGetSuperscriptMarksAndBulletLineBreaks() {
        // Each of *, # and † is wrapped in sup and small tags, and null passes through as null.
        assertEquals("Chips<sup><small>*</small></sup>, peas<sup><small>#</small></sup> and gravy<sup><small>†</small></sup>",
                MenuDish.superScript("Chips*, peas# and gravy†"));
        assertNull(MenuDish.superScript(null));
        // Every bullet that follows text gets a line break before it, but a bullet at the very
        // start is left alone.
        assertEquals("Peas<br /> • Beans<br /> • A<br /> • B", MenuDish.listFix("Peas • Beans • A • B"));
        assertEquals("• Peas", MenuDish.listFix("• Peas"));
        assertNull(MenuDish.listFix(null));
    }
}
