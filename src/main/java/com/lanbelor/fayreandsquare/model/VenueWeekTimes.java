/*
 * Holds a venue's hours for each weekday, bound from the JSON keys monday to sunday. It turns them
 * into ordered maps keyed by Android string resource ids for day labels. getVenueWeekList gives
 * one entry per day, while getVenueLinkedWeekList merges runs of consecutive days with equal hours
 * under one range label, such as Monday to Friday. A day that is null or whose toString is empty
 * counts as missing and breaks a run; VenueDayHours equals decides which hours match.
 */
package com.lanbelor.fayreandsquare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.api.client.util.Key;
import com.lanbelor.fayreandsquare.R;

import java.util.LinkedHashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VenueWeekTimes {

    /**
     * Any day may be null when its key is absent from the JSON; both map builders accept that.
     */
    @Key(value = "monday")
    private VenueDayHours monday;

    @Key(value = "tuesday")
    private VenueDayHours tuesday;

    @Key(value = "wednesday")
    private VenueDayHours wednesday;

    @Key(value = "thursday")
    private VenueDayHours thursday;

    @Key(value = "friday")
    private VenueDayHours friday;

    @Key(value = "saturday")
    private VenueDayHours saturday;

    @Key(value = "sunday")
    private VenueDayHours sunday;

    public VenueDayHours getMonday() {
        return monday;
    }

    public void setMonday(VenueDayHours monday) {
        this.monday = monday;
    }

    public VenueDayHours getTuesday() {
        return tuesday;
    }

    public void setTuesday(VenueDayHours tuesday) {
        this.tuesday = tuesday;
    }

    public VenueDayHours getWednesday() {
        return wednesday;
    }

    public void setWednesday(VenueDayHours wednesday) {
        this.wednesday = wednesday;
    }

    public VenueDayHours getThursday() {
        return thursday;
    }

    public void setThursday(VenueDayHours thursday) {
        this.thursday = thursday;
    }

    public VenueDayHours getFriday() {
        return friday;
    }

    public void setFriday(VenueDayHours friday) {
        this.friday = friday;
    }

    public VenueDayHours getSaturday() {
        return saturday;
    }

    public void setSaturday(VenueDayHours saturday) {
        this.saturday = saturday;
    }

    public VenueDayHours getSunday() {
        return sunday;
    }

    public void setSunday(VenueDayHours sunday) {
        this.sunday = sunday;
    }

    /**
     * Always holds seven entries, Monday first, since LinkedHashMap keeps insertion order; a
     * missing day stays in as a null value.
     */
    public LinkedHashMap<Integer, VenueDayHours> getVenueWeekList() {
        LinkedHashMap<Integer, VenueDayHours> venueWeekList = new LinkedHashMap<>(7);
        venueWeekList.put(R.string.weekday_monday, monday);
        venueWeekList.put(R.string.weekday_tuesday, tuesday);
        venueWeekList.put(R.string.weekday_wednesday, wednesday);
        venueWeekList.put(R.string.weekday_thursday, thursday);
        venueWeekList.put(R.string.weekday_friday, friday);
        venueWeekList.put(R.string.weekday_saturday, saturday);
        venueWeekList.put(R.string.weekday_sunday, sunday);
        return venueWeekList;
    }

    /**
     * Keys are range labels and values the shared hours, in week order. Example: Monday to Friday
     * H and Saturday to Sunday S give {mon_fri: H, sat_sun: S}. Monday H, Tuesday missing and
     * Wednesday to Sunday H give {monday: H, wed_sun: H}, because a gap ends a group even when the
     * hours on both sides match.
     */
    public LinkedHashMap<Integer, VenueDayHours> getVenueLinkedWeekList() {
        LinkedHashMap<Integer, VenueDayHours> venueGroupedWeekList = new LinkedHashMap<>();
        // Index 0 is Monday and 6 is Sunday, matching both indices of dayRangeLabels.
        VenueDayHours[] venueWeekList = {monday, tuesday, wednesday, thursday, friday, saturday, sunday};
        final Integer[][] dayRangeLabels = new Integer[7][7];

        /**
         * Indexed by [first day][last day] of a group of days sharing the same hours,
         * e.g. (0,0) is Monday alone and (0,1) is Monday to Tuesday
         */
        dayRangeLabels[0] = new Integer[]{     // Monday
                R.string.weekday_monday,
                R.string.weekday_mon_tue,
                R.string.weekday_mon_wed,
                R.string.weekday_mon_thu,
                R.string.weekday_mon_fri,
                R.string.weekday_mon_sat,
                R.string.weekday_mon_sun,
        };
        dayRangeLabels[1] = new Integer[]{     // Tuesday
                R.string.weekday_monday,
                R.string.weekday_tuesday,
                R.string.weekday_tue_wed,
                R.string.weekday_tue_thu,
                R.string.weekday_tue_fri,
                R.string.weekday_tue_sat,
                R.string.weekday_tue_sun,
        };
        dayRangeLabels[2] = new Integer[]{     // Wednesday
                R.string.weekday_monday,
                R.string.weekday_tuesday,
                R.string.weekday_wednesday,
                R.string.weekday_wed_thu,
                R.string.weekday_wed_fri,
                R.string.weekday_wed_sat,
                R.string.weekday_wed_sun,
        };
        dayRangeLabels[3] = new Integer[]{     // Thursday
                R.string.weekday_monday,
                R.string.weekday_tuesday,
                R.string.weekday_wednesday,
                R.string.weekday_thursday,
                R.string.weekday_thu_fri,
                R.string.weekday_thu_sat,
                R.string.weekday_thu_sun,
        };
        dayRangeLabels[4] = new Integer[]{     // Friday
                R.string.weekday_monday,
                R.string.weekday_tuesday,
                R.string.weekday_wednesday,
                R.string.weekday_thursday,
                R.string.weekday_friday,
                R.string.weekday_fri_sat,
                R.string.weekday_fri_sun,
        };
        dayRangeLabels[5] = new Integer[]{     // Saturday
                R.string.weekday_monday,
                R.string.weekday_tuesday,
                R.string.weekday_wednesday,
                R.string.weekday_thursday,
                R.string.weekday_friday,
                R.string.weekday_saturday,
                R.string.weekday_sat_sun,
        };
        dayRangeLabels[6] = new Integer[]{     // Sunday
                R.string.weekday_monday,
                R.string.weekday_tuesday,
                R.string.weekday_wednesday,
                R.string.weekday_thursday,
                R.string.weekday_friday,
                R.string.weekday_saturday,
                R.string.weekday_sunday,
        };
        // True right after a missing day, so a run of missing days closes the group before it only
        // once. A missing Monday counts too, so it opens no group.
        boolean emptyDay = venueWeekList[0] == null || venueWeekList[0].toString().isEmpty();
        // Monday seeds the current group: its hours, its first day index and its last day index so
        // far. The loop then starts at Tuesday.
        VenueDayHours groupedVenueDayHours = venueWeekList[0];
        int first = 0;
        int last = 0;
        int size = venueWeekList.length;
        // Each day takes one of three paths: new hours close the group and open another, a missing
        // day closes it and restarts at the next day, and matching hours extend it.
        for (int idx = 1; idx < size; idx++) {
            // Handles a present day whose hours differ from the group's. Example: Saturday after
            // Monday to Friday stores mon_fri and starts a group at index 5.
            if (venueWeekList[idx] != null &&
                    !venueWeekList[idx].toString().isEmpty() &&
                    !venueWeekList[idx].equals(groupedVenueDayHours)) {

                // Save last checked hours
                if (!emptyDay)
                    venueGroupedWeekList.put(dayRangeLabels[first][last], groupedVenueDayHours);

                // Update new group hours
                groupedVenueDayHours = venueWeekList[idx];
                // last is left unchanged here; the shared code below sets it to idx, so the new
                // group covers just this day.
                first = idx;
            } else if (venueWeekList[idx] == null || venueWeekList[idx].toString().isEmpty()) {
                // The group ends at last, and venueWeekList[last] carries the group's hours.
                // Example: a missing Tuesday after Monday stores monday with Monday's hours.
                if (!emptyDay) {
                    venueGroupedWeekList.put(dayRangeLabels[first][last], venueWeekList[last]);
                }
                // Move forward if possible
                if (idx + 1 < size) {
                    // Starts the next group at the following day, with that day's hours. On Sunday
                    // there is no following day, so the indices stay put.
                    first = last = idx + 1;
                    groupedVenueDayHours = venueWeekList[idx + 1];
                }

                // Marks the gap so that a following missing day stores nothing. The continue skips
                // the shared code, so last keeps the value set above.
                emptyDay = true;
                continue;
            }
            // Reached only by a present day that either started a new group or matched the current
            // one.
            emptyDay = false;
            // Sunday has no later day that would close its group, so the open group is stored
            // here, ending at Sunday.
            if ((size - 1) == idx) {
                if (venueWeekList[idx] != null) {
                    venueGroupedWeekList.put(dayRangeLabels[first][idx], venueWeekList[idx]);
                }
            }
            // Extends the group to this day; the stores above read last as the group's final day.
            last = idx;
        }

        // The map is empty when all seven days are missing.
        return venueGroupedWeekList;
    }

}
