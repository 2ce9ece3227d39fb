package com.welraro.consultant.utility;

/**
 * A venue of the venue picker with its distance from the current location.
 */
public class LatLong {

    private String id;
    private String venueName;
    private Double distance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /** Shown by the picker's list adapter. */
    @Override
    public String toString() {
        return venueName;
    }
}
