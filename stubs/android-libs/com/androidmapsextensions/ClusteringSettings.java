/*
 * Stand-in for com.androidmapsextensions.ClusteringSettings of android-maps-extensions, which is
 * not served. Keeps the clustering settings the app gives; the stand-in map does not cluster.
 */
package com.androidmapsextensions;

public class ClusteringSettings {

    private double clusterSize;

    private int minMarkersCount;

    public ClusteringSettings() {
    }

    public ClusteringSettings clusterSize(double clusterSize) {
        this.clusterSize = clusterSize;
        return this;
    }

    public ClusteringSettings minMarkersCount(int minMarkersCount) {
        this.minMarkersCount = minMarkersCount;
        return this;
    }

    public double getClusterSize() {
        return clusterSize;
    }

    public int getMinMarkersCount() {
        return minMarkersCount;
    }
}
