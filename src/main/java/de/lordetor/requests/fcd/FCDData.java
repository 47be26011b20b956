package de.lordetor.requests.fcd;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FCDData {

    @SerializedName("REPORT")
    private String REPORT;

    @SerializedName("fcd")
    private List<Fcd> fcd;
    @SerializedName("fcdstatus")
    private Fcdstatus fcdstatus;

    /**
     * One shared instance is created lazily. getInstance is synchronized, so concurrent first
     * calls still create only one.
     */
    public static FCDData instance=null;

    private FCDData(){
       // initialize with a new empty list
        fcd= new CopyOnWriteArrayList<>();
    }

    public synchronized static FCDData getInstance(){
        if(instance==null){
            instance= new FCDData();
        }
        return instance;
    }

    public final List<Fcd> getFcd() {
        return fcd;
    }

    public final Fcdstatus getFcdstatus() {
        return fcdstatus;
    }

    public final void setFcdstatus(Fcdstatus fcdstatus) {
        this.fcdstatus = fcdstatus;
    }


    /**
     * REPORT stays null until this is called, and getBody fails without it.
     */
    public final void setREPORT() {
        this.REPORT = "COMPLETE";
    }

}
