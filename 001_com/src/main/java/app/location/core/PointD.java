/*
 * Mutable point with a city name, used as the cached location fix; LocationManager2 writes
 * longitude to x, latitude to y and the city through set.
 */
package app.location.core;

public class PointD {
    public double x;
    public double y;
    public String city;

    public PointD() {}

    public PointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final void set(double x, double y, String city) {
        this.x = x;
        this.y = y;
        this.city = city;
    }

    @Override
    public String toString() {
        return "PointD{" +
                "x=" + x +
                ", y=" + y +
                ", city=" + city +
                '}';
    }
}
