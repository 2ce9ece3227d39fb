package com.welraro.consultant.extra_work.getvenue;

/**
 * A venue in a spinner. toString gives the name, which is what ArrayAdapter shows.
 */
public class VenueListModel {

    private String id;
    private String venueName;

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

    @Override
    public String toString() {
        return venueName;
    }
}
