package com.torvono.earlylearningacademy.utils.animations;

import android.animation.TypeEvaluator;

/**
 * Places a point between two path points: along a straight line, or along the cubic Bezier
 * curve that ends at the second point.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {
    @Override
    public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
        float x, y;
        // The end point's kind decides how the segment is drawn.
        if (end.mOperation == PathPoint.CURVE) {
            float u = 1 - t;
            // Cubic Bezier from start to end. At t = 0.5 the weights are 1/8, 3/8, 3/8 and 1/8.
            x = u * u * u * start.mX + 3 * u * u * t * end.mControl0X + 3 * u * t * t * end.mControl1X + t * t * t * end.mX;
            y = u * u * u * start.mY + 3 * u * u * t * end.mControl0Y + 3 * u * t * t * end.mControl1Y + t * t * t * end.mY;
        } else if (end.mOperation == PathPoint.LINE) {
            x = start.mX + t * (end.mX - start.mX);
            y = start.mY + t * (end.mY - start.mY);
        } else {
            // A move jumps: the whole segment sits at its end point.
            x = end.mX;
            y = end.mY;
        }
        // The result is a move point; only its position is used.
        return PathPoint.moveTo(x, y);
    }
}
