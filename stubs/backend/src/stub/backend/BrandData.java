/*
 * Part of the stand-in for the brand's backend API (see BackendStub): the brand's catalogue read
 * from the data folder (config.json, venues.json, menus.json, offers.json) and the answers built
 * from it: brand config, venue list and details, menu list and details. Venues and menus keep a
 * change time, so list and details answers depend on the date the app sends.
 */
package stub.backend;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BrandData {

    private static final DateTimeFormatter RFC3339 =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Map<String, Object> config;
    private final Map<String, Map<String, Object>> venues = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> menus = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> offers = new LinkedHashMap<>();
    /** Change times (ms) of venues and menus, by id; start from the data's "updatedAt". */
    private final Map<String, Long> venueChanged = new LinkedHashMap<>();
    private final Map<String, Long> menuChanged = new LinkedHashMap<>();

    BrandData(File dataDir) throws IOException {
        config = Json.read(new File(dataDir, "config.json"));
        for (Map<String, Object> venue : Json.maps(Json.read(new File(dataDir, "venues.json")), "venues")) {
            String pubId = Json.string(venue, "pubId");
            venues.put(pubId, venue);
            venueChanged.put(pubId, changeTime(venue));
        }
        for (Map<String, Object> menu : Json.maps(Json.read(new File(dataDir, "menus.json")), "menus")) {
            String menuId = Json.string(menu, "menuId");
            menus.put(menuId, menu);
            menuChanged.put(menuId, changeTime(menu));
        }
        for (Map<String, Object> offer : Json.maps(Json.read(new File(dataDir, "offers.json")), "offers")) {
            offers.put(Json.number(offer, "number", 0), offer);
        }
        for (Map<String, Object> venue : venues.values()) {
            for (String menuId : Json.strings(venue, "menus")) {
                if (!menus.containsKey(menuId)) {
                    throw new IOException("venue " + Json.string(venue, "pubId") + " lists unknown menu " + menuId);
                }
            }
        }
        if (!brandConfigNames().contains(Json.string(config, "default_brand_config"))) {
            throw new IOException("config.json: default_brand_config names no entry of brand_configs");
        }
    }

    static String formatTime(long millis) {
        return RFC3339.format(Instant.ofEpochMilli(millis));
    }

    private static long changeTime(Map<String, Object> item) {
        String updatedAt = Json.string(item, "updatedAt");
        return updatedAt != null ? Instant.parse(updatedAt).toEpochMilli() : 0L;
    }

    /** True when the item changed after the date the app sent (seconds; 0 = never synced). */
    private static boolean changedAfter(long changedMillis, long dateSeconds) {
        return dateSeconds <= 0 || changedMillis > dateSeconds * 1000L;
    }

    String brand() {
        return Json.string(config, "brand");
    }

    List<String> brandConfigNames() {
        return new ArrayList<>(Json.map(config, "brand_configs").keySet());
    }

    String defaultBrandConfig() {
        return Json.string(config, "default_brand_config");
    }

    Map<String, Object> brandConfig(String name) {
        return Json.map(Json.map(config, "brand_configs"), name);
    }

    Map<String, Object> configAnswer(String brandConfigName) {
        return Json.object(
                "errorCode", 0,
                "pages", Json.map(config, "pages"),
                "icons", Json.map(config, "icons"),
                "pdfs", Json.map(config, "pdfs"),
                "shares", Json.map(config, "shares"),
                "brand_config", brandConfig(brandConfigName));
    }

    Map<String, Object> pageContent(String name) {
        return Json.map(Json.map(config, "page_content"), name);
    }

    String pdfContent(String name) {
        return Json.string(Json.map(config, "pdf_content"), name);
    }

    boolean hasVenue(String pubId) {
        return pubId != null && venues.containsKey(pubId);
    }

    String venueName(String pubId) {
        return hasVenue(pubId) ? Json.string(venues.get(pubId), "name") : null;
    }

    /** All venues (without hours, facilities and types) when any changed after the date; else none. */
    synchronized List<Map<String, Object>> venueList(long dateSeconds) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean changed = false;
        for (String pubId : venues.keySet()) {
            changed |= changedAfter(venueChanged.get(pubId), dateSeconds);
        }
        if (changed) {
            for (String pubId : venues.keySet()) {
                list.add(venue(pubId, false));
            }
        }
        return list;
    }

    /** The full venue, or null when it has not changed after the date. */
    synchronized Map<String, Object> venueDetails(String pubId, long dateSeconds) throws BackendStub.ApiException {
        if (!hasVenue(pubId)) {
            throw new BackendStub.ApiException("CODE_VENUE_DOES_NOT_EXIST");
        }
        return changedAfter(venueChanged.get(pubId), dateSeconds) ? venue(pubId, true) : null;
    }

    private Map<String, Object> venue(String pubId, boolean details) {
        Map<String, Object> venue = details
                ? Json.without(venues.get(pubId), "menus")
                : Json.without(venues.get(pubId), "menus", "openingTimes", "servingTimes", "facilities", "types");
        venue.put("updatedAt", formatTime(venueChanged.get(pubId)));
        return venue;
    }

    /**
     * The venue's menus (no sections), when any of them changed after the date; else none, so
     * the app keeps the list it has.
     */
    synchronized List<Map<String, Object>> menuList(String pubId, long dateSeconds) throws BackendStub.ApiException {
        if (!hasVenue(pubId)) {
            throw new BackendStub.ApiException("CODE_VENUE_DOES_NOT_EXIST");
        }
        List<String> menuIds = Json.strings(venues.get(pubId), "menus");
        boolean changed = false;
        for (String menuId : menuIds) {
            changed |= changedAfter(menuChanged.get(menuId), dateSeconds);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (changed) {
            for (String menuId : menuIds) {
                list.add(menu(menuId, false));
            }
        }
        return list;
    }

    /** The menu with its sections, or null when it has not changed after the date. */
    synchronized Map<String, Object> menuDetails(String menuId, long dateSeconds) throws BackendStub.ApiException {
        if (menuId == null || !menus.containsKey(menuId)) {
            throw new BackendStub.ApiException("CODE_MENU_DOES_NOT_EXIST");
        }
        return changedAfter(menuChanged.get(menuId), dateSeconds) ? menu(menuId, true) : null;
    }

    private Map<String, Object> menu(String menuId, boolean details) {
        Map<String, Object> menu = details ? Json.without(menus.get(menuId)) : Json.without(menus.get(menuId), "sections");
        menu.put("updatedAt", formatTime(menuChanged.get(menuId)));
        return menu;
    }

    synchronized void markVenueChanged(String pubId) {
        if (!hasVenue(pubId)) {
            throw new IllegalArgumentException("unknown venue " + pubId);
        }
        venueChanged.put(pubId, System.currentTimeMillis());
    }

    synchronized void markMenuChanged(String menuId) {
        if (!menus.containsKey(menuId)) {
            throw new IllegalArgumentException("unknown menu " + menuId);
        }
        menuChanged.put(menuId, System.currentTimeMillis());
    }

    /** Offer templates by their number (the last three digits of a proposition id). */
    Map<Long, Map<String, Object>> offers() {
        return offers;
    }
}
