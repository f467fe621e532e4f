/*
 * Round-trips a venue and a menu through VenuesDataSource and MenusDataSource, both built on the
 * Robolectric application context. Each object is added, then added again as a separately parsed
 * copy with one field changed. It is then read back to show there is a single row, updated in
 * place, with its nested parts intact. Ids and texts contain apostrophes throughout, so matching a
 * row by its id must cope with a quote inside the value. Each source is closed at the end of its
 * test.
 */
package com.lanbelor.fayreandsquare.model.source;

import static org.junit.Assert.*;

import com.lanbelor.fayreandsquare.model.Menu;
import com.lanbelor.fayreandsquare.model.MenuDish;
import com.lanbelor.fayreandsquare.model.Venue;
import com.lanbelor.fayreandsquare.util.JsonHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSourcesTest {

    /**
     * One hours object with two days is used for both opening and serving times, so the two can be
     * compared after reading back.
     */
    private static final String HOURS = "{\"monday\":{\"open\":\"11:00\",\"close\":\"23:00\"},\"sunday\":{\"open\":\"12:00\",\"close\":\"22:30\"}}";

    @Test
    public void venuesRoundTripAndUpdateByAQuotedPubId() {
        VenuesDataSource source = new VenuesDataSource(RuntimeEnvironment.getApplication());
        Venue venue = JsonHelper.getObjectFromJsonString("{\"pubId\":\"king's-7\",\"name\":\"The King's Head\",\"lat\":51.5,\"lon\":-0.25,"
                + "\"telNo\":\"020 7946 0000\",\"image\":\"http://backend.example/images/venues/7.png\","
                + "\"address\":{\"lineOne\":\"1 Mill's Lane\",\"lineTwo\":\"Old Town\",\"city\":\"London\",\"county\":\"Greater London\",\"postcode\":\"N1 1AA\"},"
                + "\"openingTimes\":" + HOURS + ",\"servingTimes\":" + HOURS + ",\"facilities\":[\"Wacky Warehouse\",\"Car Park\"],"
                + "\"types\":[{\"type\":\"wacky\",\"title\":\"Wacky Warehouse\",\"info\":\"Soft play\",\"link\":\"http://backend.example/pages/wacky\"}],"
                + "\"updatedAt\":\"2024-05-01T09:00:00.000Z\"}", Venue.class);
        venue.getMenus().add("main");
        venue.setUpdateDetails(true);
        // A non-null result is all that is checked for a successful add.
        assertNotNull(source.addVenue(venue));

        // Saved again as a fresh object, it replaces the row found by its pub id.
        Venue again = JsonHelper.getObjectFromJsonString(JsonHelper.getJsonStringFromObject(venue), Venue.class);
        again.setName("The King's Head & Kitchen");
        again.setMenus(venue.getMenus());
        assertNotNull(source.addVenue(again));

        ArrayList<Venue> stored = source.getVenues();
        // Exactly one stored venue shows that the second add replaced the first row instead of
        // adding another.
        assertEquals(1, stored.size());
        Venue back = stored.get(0);
        assertEquals("king's-7", back.getPubId());
        assertEquals("The King's Head & Kitchen", back.getName());
        assertEquals(venue.getAddress().toString(), back.getAddress().toString());
        // The stored number reads back through the dialling rule: "020 7946 0000" becomes "0207
        // 946 0000".
        assertEquals("0207 946 0000", back.getValidPhoneNumber());
        assertEquals(51.5, back.getLatitude(), 1e-4);
        assertEquals(venue.getImageUrl(), back.getImageUrl());
        // The original's opening times must equal the stored serving times, since both were parsed
        // from HOURS.
        assertEquals(venue.getOpeningTimes().getVenueLinkedWeekList(), back.getServingTimes().getVenueLinkedWeekList());
        assertTrue(back.isWackyWarehouse());
        assertEquals(Arrays.asList("main"), back.getMenus());
        // The update flag was set to true before saving, yet it reads back false.
        assertFalse(back.isUpdateDetails());
        assertEquals(venue.getUpdatedAt(), back.getUpdatedAt());
        source.close();
    }

    @Test
    public void menusRoundTripWithSectionsAndUpdateByAQuotedMenuId() {
        MenusDataSource source = new MenusDataSource(RuntimeEnvironment.getApplication());
        // The id and texts carry apostrophes, and the dish has a price string, an icon list, a new
        // flag and a deal, so every nested level is exercised.
        String json = "{\"menuId\":\"chef's\",\"name\":\"Chef's Specials\",\"priority\":2,\"description\":\"Today's picks\","
                + "\"updatedAt\":\"2024-05-01T09:00:00.000Z\",\"sections\":[{\"name\":\"Mains\",\"header\":\"With chips*\",\"dishes\":["
                + "{\"name\":\"Pie\",\"priceBand1\":\"9.49\",\"icons\":[\"600\"],\"new\":true,"
                + "\"deal\":{\"price\":\"10.00\",\"why\":\"Two for £10\",\"icon\":\"http://backend.example/images/icons/2for10.png\"}}]}]}";
        assertNotNull(source.addMenu(JsonHelper.getObjectFromJsonString(json, Menu.class)));
        // Only the name changes; the same menuId makes the second add an update.
        Menu changed = JsonHelper.getObjectFromJsonString(json.replace("Chef's Specials", "Chef's Choice"), Menu.class);
        assertNotNull(source.addMenu(changed));

        assertEquals(1, source.getMenus().size());
        Menu back = source.getMenu("chef's");
        assertEquals("Chef's Choice", back.getName());
        assertEquals("Today's picks", back.getDescription());
        assertEquals(Integer.valueOf(2), back.getPriority());
        assertEquals(changed.getUpdatedAt(), back.getUpdatedAt());
        assertEquals("With chips*", back.getSections().get(0).getHeader());
        MenuDish pie = back.getSections().get(0).getDishes().get(0);
        // priceBand1 arrives as the JSON string "9.49" and is read back as a float.
        assertEquals(9.49f, pie.getPriceBand1(), 0.001);
        assertEquals(Arrays.asList("600"), pie.getIcons());
        assertTrue(pie.isNew());
        assertEquals("Two for £10", pie.getMenuDishDeal().getWhy());
        // Lookup is by the exact id, so "chef" does not find "chef's".
        assertNull(source.getMenu("chef"));
        source.close();
    }
}
