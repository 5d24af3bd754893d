package com.dn.d_couplephotosuite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker that fills the canvas and draws its picture at its own place, size and angle, first in
 * the middle. In edit it shows a border, a delete control on the top-left corner and a resize and
 * rotate control on the bottom-right one. A touch that hits none of them is not taken, so the views
 * below receive it.
 */
public class ImageStickerView extends View
{
    public interface OperationListener
    {
        void onDeleteClick();

        void onEdit(ImageStickerView sticker);

        void onTop(ImageStickerView sticker);
    }

    private static final int MOVE = 1, RESIZE = 2;
    private static final float controlRadius = 24;
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private boolean inEdit;
    private int mode;
    private float lastX, lastY;
    private OperationListener operationListener;
    private Paint borderPaint = new Paint(), deletePaint = new Paint(), resizePaint = new Paint();

    public ImageStickerView(Context context)
    {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setImageResource(int resId)
    {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * A null bitmap shows nothing and takes no touch.
     */
    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit)
    {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener)
    {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (bitmap != null && oldw == 0)
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
    }

    /**
     * The picture's corners on the view as x, y pairs: top-left, top-right, bottom-right,
     * bottom-left.
     */
    private float[] corners()
    {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap == null)
            return;
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit)
        {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2)
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            canvas.drawCircle(p[0], p[1], controlRadius, deletePaint);
            canvas.drawCircle(p[4], p[5], controlRadius, resizePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (bitmap == null)
            return false;
        float x = event.getX(), y = event.getY();
        float[] p = corners();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            if (inEdit && Math.hypot(x - p[0], y - p[1]) <= controlRadius)
            {
                operationListener.onDeleteClick();
                return true;
            }
            if (inEdit && Math.hypot(x - p[4], y - p[5]) <= controlRadius)
                mode = RESIZE;
            else if (contains(x, y))
            {
                operationListener.onEdit(this);
                operationListener.onTop(this);
                mode = MOVE;
            }
            else
                return false;
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            if (mode == MOVE)
                matrix.postTranslate(x - lastX, y - lastY);
            else
            {
                // Scales by the change of the finger's distance from the picture's centre and turns
                // by the change of its angle around it.
                float cx = (p[0] + p[4]) / 2, cy = (p[1] + p[5]) / 2;
                float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                matrix.postScale(scale, scale, cx, cy);
                matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean contains(float x, float y)
    {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
