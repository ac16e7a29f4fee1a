/*
 * Integer x and y pair with value equality, so it can serve as a hash key.
 */
package com.torronia.screenlocker.ui.cover.theme.view.password.point;

/**
 * 点坐标的封装对象
 *
 */
public class Point2 {

    public Point2() {
    }

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x;
    public int y;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Point2 point2 = (Point2) o;

        if (x != point2.x) return false;
        if (y != point2.y) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, (1, 2) hashes to 31 * 1 + 2 = 33, and equal points always give equal
        // hashes.
        int result = x;
        result = 31 * result + y;
        return result;
    }

}
