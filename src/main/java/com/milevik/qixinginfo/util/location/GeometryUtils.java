/*
 * Finds where a ray crosses a line segment, using the Vector2D and DoubleUtils helpers. Both are
 * first written as lines of the form A·x + B·y = C and solved together by Cramer's rule. The
 * result is then checked against the segment's extent and the ray's direction.
 */
package com.milevik.qixinginfo.util.location;

public class GeometryUtils {

    // Intersects the ray starting at startVectorA with direction endVectorA
    // against the segment from startVectorB to endVectorB; null if they miss.
    public static Vector2D intersectSegments(
            Vector2D startVectorA,
            Vector2D endVectorA,
            Vector2D startVectorB,
            Vector2D endVectorB) {

        double A1, A2, B1, B2, C1, C2;
        double x, y, ka;
        Vector2D endVectorA_, vectorA, vectorB;

        // Line through the segment: A1 = dy, B1 = -dx, and C1 is chosen so that both endpoints
        // satisfy A1·x + B1·y = C1.
        A1 = endVectorB.y - startVectorB.y;
        B1 = startVectorB.x - endVectorB.x;
        C1 = startVectorB.x * endVectorB.y - startVectorB.y * endVectorB.x;

        // endVectorA is a direction, so a second point on the ray is startA + direction.
        endVectorA_ = Vector2D.add(startVectorA, endVectorA);

        A2 = endVectorA_.y - startVectorA.y;
        B2 = startVectorA.x - endVectorA_.x;
        C2 = startVectorA.x * endVectorA_.y - startVectorA.y * endVectorA_.x;

        // A determinant near zero means the two lines are parallel or the same line, so there is
        // no single crossing point.
        ka = A1 * B2 - A2 * B1;
        if (DoubleUtils.isNearlyEqual(ka, 0)) {
            return null;
        }

        ka = 1 / ka;

        // Example: ray from (0,0) with direction (1,0) against the segment (2,-1)–(2,1) gives det
        // = -2 and the point (2,0).
        x = ka * (B2 * C1 - B1 * C2);
        y = ka * (A1 * C2 - A2 * C1);

        vectorB = Vector2D.subtract(endVectorB, startVectorB);
        // A product greater than 0 means the point lies beyond both segment ends on that axis.
        // Vertical and horizontal segments test only the axis along which they vary.
        if (DoubleUtils.isNearlyEqual(vectorB.x, 0)) {
            if ((y - startVectorB.y) * (y - endVectorB.y) > 0) {
                return null;
            }
        } else if (DoubleUtils.isNearlyEqual(vectorB.y, 0)) {
            if ((x - startVectorB.x) * (x - endVectorB.x) > 0) {
                return null;
            }
        } else {
            if ((x - startVectorB.x) * (x - endVectorB.x) > 0
                    || (y - startVectorB.y) * (y - endVectorB.y) > 0) {
                return null;
            }
        }

        Vector2D pt = new Vector2D(x, y);

        vectorA = Vector2D.subtract(pt, startVectorA);
        // A negative dot product puts the crossing behind the ray's start. In the example,
        // dot((1,0),(2,0)) = 2, so (2,0) is returned.
        if (Vector2D.dot(endVectorA, vectorA) < 0) {
            return null;
        }

        return pt;
    }
}
