package com.lanbelor.fayreandsquare.util;

public class MathHelper {
    /**
     * Maths the distance in km between two location
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return
     */
    public static double getDistanceKilometers(double lat1, double lon1, double lat2, double lon2) {
        // Worked example: one degree along a meridian gives c = π/180 ≈ 0.01745, and 6373 ×
        // 0.01745 ≈ 111.2 km.
        int r = 6373; // radius of the earth in kilometers
        return r * getDistanceCalculation(lat1, lon1, lat2, lon2);
    }

    /**
     * Maths the distance in miles between two location
     *
     * @param lat1
     * @param lon1
     * @param lat2
     * @param lon2
     * @return
     */
    public static double getDistanceMiles(double lat1, double lon1, double lat2, double lon2) {
        // With the same one-degree step, 3961 × 0.01745 ≈ 69.1 miles.
        int r = 3961; // radius of the earth in miles
        return r * getDistanceCalculation(lat1, lon1, lat2, lon2);
    }

    /**
     * Haversine formula. Returns the central angle in radians, which the callers multiply by the
     * earth radius in their unit.
     */
    public static double getDistanceCalculation(double lat1, double lon1, double lat2,
            double lon2) {
        double dlat = deg2rad(lat2 - lat1);
        double dlon = deg2rad(lon2 - lon1);
        double a = Math.pow(Math.sin(dlat / 2), 2) + Math.cos(deg2rad(lat1))
                * Math.cos(deg2rad(lat2)) * Math.pow(Math.sin(dlon / 2), 2);
        // The atan2 form stays numerically stable for very small distances and near-antipodal
        // points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return c;
    }

    public static double deg2rad(double deg) {
        // 180 degrees gives π radians.
        return deg * (Math.PI / 180);
    }
}
