package com.weldevel.vplayer.xc.model;

import java.util.List;

/** One day of catch-up programmes: its date (name), its weekday and its programmes. */
public class CatchupModel {
    private String name;
    private String dayofweek;
    /**
     * setEpgEvents keeps the caller's list itself, so later changes to that list show here.
     */
    private List<CatchUpEpg> epgEvents;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDayofweek() {
        return dayofweek;
    }

    public void setDayofweek(String dayofweek) {
        this.dayofweek = dayofweek;
    }

    public List<CatchUpEpg> getEpgEvents() {
        return epgEvents;
    }

    public void setEpgEvents(List<CatchUpEpg> epgEvents) {
        this.epgEvents = epgEvents;
    }
}
