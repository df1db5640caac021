/*
 * Mutable holder for one sport track's summary values and its coordinate points. It is filled
 * through setters and read back only through toString, which prints every field.
 */
package com.e.ble.conn.device.model;

import java.util.List;

public class SportTrack {
    private int trackType;
    /**
     * Time, distance, calorie, speed, heart-rate and count values are kept as Strings exactly as
     * given, with no parsing or range check here.
     */
    private String startTime;
    private String totalTime;
    private String totalKm;
    private String totalCal;
    private String speed;
    private String heartrate;
    private String coordCount;
    private List<CoordPoint> coordPointList;
    private boolean over;
    private int sportStatus;

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalKm(String totalKm) {
        this.totalKm = totalKm;
    }

    public void setTotalCal(String totalCal) {
        this.totalCal = totalCal;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setHeartrate(String heartrate) {
        this.heartrate = heartrate;
    }

    public void setCoordCount(String coordCount) {
        this.coordCount = coordCount;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * in toString output.
     */
    public void setCoordPointList(List<CoordPoint> coordPointList) {
        this.coordPointList = coordPointList;
    }

    public void setOver(boolean isOver) {
        this.over = isOver;
    }

    public void setSportStatus(int sportStatus) {
        this.sportStatus = sportStatus;
    }

    @Override
    public String toString() {
        // Null fields print as null and string fields are wrapped in single quotes. The over field
        // is labeled isOver.
        return "SportTrack{" +
                "trackType=" + trackType +
                ", startTime='" + startTime + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", totalKm='" + totalKm + '\'' +
                ", totalCal='" + totalCal + '\'' +
                ", speed='" + speed + '\'' +
                ", heartrate='" + heartrate + '\'' +
                ", coordCount='" + coordCount + '\'' +
                ", coordPointList=" + coordPointList +
                ", isOver=" + over +
                ", sportStatus=" + sportStatus +
                '}';
    }
}
