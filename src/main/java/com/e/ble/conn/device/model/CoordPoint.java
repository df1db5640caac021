package com.e.ble.conn.device.model;

/**
 * One track point: longitude, latitude, direction and speed.
 */
public class CoordPoint {
    private final float lon;
    private final float lat;
    private final int dir;
    private final int speed;

    public CoordPoint(float lon, float lat, int dir, int speed) {
        this.lon = lon;
        this.lat = lat;
        this.dir = dir;
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "CoordPoint{" +
                "lon=" + lon +
                ", lat=" + lat +
                ", dir=" + dir +
                ", speed=" + speed +
                '}';
    }
}
