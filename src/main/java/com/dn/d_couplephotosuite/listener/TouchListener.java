/*
 * Keeps its own matrix and a copy saved when a gesture starts. On every move it rebuilds the image
 * matrix from that copy plus the whole offset or scale since the start. The first finger down
 * switches the view to a matrix scale type, and a second finger turns a drag into a zoom about the
 * two fingers' midpoint. Lifting any finger ends the gesture, so later moves change nothing.
 */
package com.dn.d_couplephotosuite.listener;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Set on an ImageView: one finger drags its picture, two fingers pinch-zoom it, through the
 * view's image matrix.
 */
public class TouchListener implements View.OnTouchListener
{
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private int mode = NONE;
    /**
     * matrix is what the view shows; savedMatrix is its state when the current drag or zoom began.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF start = new PointF();
    private float startDistance;

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // The picture goes on from where its scale type put it.
                matrix.set(view.getImageMatrix());
                view.setScaleType(ImageView.ScaleType.MATRIX);
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                savedMatrix.set(matrix);
                // This midpoint stays fixed while the picture scales.
                start.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG)
                {
                    // Starting from the saved copy each time means steps do not add up: a finger
                    // going from (10,10) to (40,20) moves the picture by exactly 30, 10.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                else if (mode == ZOOM)
                {
                    // A distance of 50 when the second finger went down and 100 now gives a scale
                    // of 2.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, start.x, start.y);
                }
                break;
        }
        view.setImageMatrix(matrix);
        // Returning true keeps the gesture's later events coming to this listener.
        return true;
    }

    private float distance(MotionEvent event)
    {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
