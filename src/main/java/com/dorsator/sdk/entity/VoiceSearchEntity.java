package com.dorsator.sdk.entity;

/**
 * A place found by voice search; passed between screens as fastjson text.
 */
public class VoiceSearchEntity {
    private double lat;
    private double lon;
    private String title;
    private String snippet;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
