/*
 * Checks the request URL each receiver builds in its constructor. The venue list without a date
 * has no query string. The id-based calls always add a date query, and it is 0 when no date is
 * given. The loyalty lookup takes the card first and the email second, but it puts the email first
 * in the path.
 */
package com.lanbelor.fayreandsquare.base.model.api;

import static org.junit.Assert.assertEquals;

import com.lanbelor.fayreandsquare.model.api.LoyaltyAccountReceiver;
import com.lanbelor.fayreandsquare.model.api.MenuDetailsReceiver;
import com.lanbelor.fayreandsquare.model.api.MenusReceiver;
import com.lanbelor.fayreandsquare.model.api.VenueDetailsReceiver;
import com.lanbelor.fayreandsquare.model.api.VenuesReceiver;

import org.junit.Test;

public class BaseCallerTest {

    @Test
    public void buildsPathsAndDateQueriesFromTheParams() {
        assertEquals("http://backend.example/api/venues/list", new VenuesReceiver().callUrl);
        assertEquals("http://backend.example/api/venues/list?date=1700000000", new VenuesReceiver(1700000000L).callUrl);
        assertEquals("http://backend.example/api/venues/details/1002?date=0", new VenueDetailsReceiver("1002").callUrl);
        assertEquals("http://backend.example/api/menus/list/1001?date=1700000000", new MenusReceiver("1001", 1700000000L).callUrl);
        assertEquals("http://backend.example/api/menus/details/main?date=42", new MenuDetailsReceiver("main", 42L).callUrl);
        // URL encoding turns + into %2B and @ into %40, so an email with a plus tag stays one path
        // segment.
        assertEquals("http://backend.example/api/getLoyaltyAccount/sam%2Bpub%40example.com/6337850000000017",
                new LoyaltyAccountReceiver("6337850000000017", "sam+pub@example.com").callUrl);
    }
}
