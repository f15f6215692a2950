/*
 * Mutable 2D vector with public x and y fields. Its arithmetic helpers each return a new instance
 * and leave their operands unchanged. GeometryUtils uses it for ray–segment intersection, and
 * LocationUtils.toVector2D fills it with latitude as x and longitude as y.
 */
package com.milevik.qixinginfo.util.location;

public final class Vector2D {

    public double x;

    public double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Vector2D(Vector2D vector) {
        this(vector.x, vector.y);
    }

    public double length() {
        double value = x * x + y * y;
        // Returns 0 directly for a zero vector, without calling sqrt.
        if (value == 0) return 0;
        return Math.sqrt(value);
    }

    public Vector2D scale(double v) {
        return new Vector2D(v * x, v * y);
    }

    public Vector2D normalize() {
        double length = length();
        // A zero vector normalizes to a new zero vector instead of dividing by zero.
        if (length == 0) {
            return zero();
        }
        return scale(1 / length);
    }

    public static Vector2D zero() {
        return new Vector2D(0, 0);
    }

    /**
     * Used as point + direction, for example to find a second point on a ray.
     */
    public static Vector2D add(Vector2D lhs, Vector2D rhs) {
        return new Vector2D(lhs.x + rhs.x, lhs.y + rhs.y);
    }

    public static Vector2D subtract(Vector2D minuend, Vector2D subtrahend) {
        return new Vector2D(minuend.x - subtrahend.x, minuend.y - subtrahend.y);
    }

    public static double dot(Vector2D lhs, Vector2D rhs) {
        return lhs.x * rhs.x + lhs.y * rhs.y;
    }

    public static boolean nearlyEquals(Vector2D lhs, Vector2D rhs) {
        return DoubleUtils.isNearlyEqual(lhs.x, rhs.x)
                && DoubleUtils.isNearlyEqual(lhs.y, rhs.y);
    }
}
