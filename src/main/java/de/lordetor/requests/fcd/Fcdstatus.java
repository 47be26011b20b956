package de.lordetor.requests.fcd;

import com.google.gson.annotations.SerializedName;

/**
 * This is the status block sent next to the fcd list. Fields that are never set stay null and are
 * left out of Gson's output.
 */
public class Fcdstatus {

    @SerializedName("key")
    private String key;
    @SerializedName("cc")
    private String cc;
    @SerializedName("ave")
    private String ave;
    @SerializedName("ses")
    private String ses;
    @SerializedName("intervalFCD")
    private String intervalFCD;

    public Fcdstatus() {
    }

    /**
     * The argument is ignored; the fields stay null until their setters are called.
     */
    public Fcdstatus(int ignored) {
    }

    public final void setKey(String key) {
        this.key = key;
    }


    public final void setCc(String cc) {
        this.cc = cc;
    }


    public final void setAve(String ave) {
        this.ave = ave;
    }


    public final void setSes(String ses) {
        this.ses = ses;
    }


    public final void setIntervalFCD(String intervalFCD) {
        this.intervalFCD = intervalFCD;
    }


}
