package de.lordetor.requests.fcd;

import com.google.gson.annotations.SerializedName;

/**
 * This holds one position sample. The SerializedName values are the JSON keys sent to the server.
 */
public class Fcd {

    @SerializedName("time")
    private long time;
    @SerializedName("lat")
    private double lat;
    @SerializedName("lng")
    private double lng;
    @SerializedName("acc")
    private int acc;
    @SerializedName("dir")
    private String dir;
    @SerializedName("csp")
    private String csp;

    public Fcd() {
    }

    /**
     * The argument is ignored, so this matches the no-arg constructor. Unset numbers are sent as
     * 0, and unset dir or csp fields are left out.
     */
    public Fcd(int ignored) {
    }

    public final long getTime() {
        return this.time;
    }


    public final void setTime(long time) {
        this.time = time;
    }

    public final void setLat(double lat) {
        this.lat = lat;
    }


    public final void setLng(double lng) {
        this.lng = lng;
    }


    public final void setAcc(int acc) {
        this.acc = acc;
    }


    public final void setDir(String dir) {
        this.dir = dir;
    }


    public final void setCsp(String csp) {
        this.csp = csp;
    }
}
