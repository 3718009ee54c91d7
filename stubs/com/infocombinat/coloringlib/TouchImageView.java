// Stand-in for the coloring library, which can't be had here: a small working replacement.
package com.infocombinat.coloringlib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its image, zooms by pinch and pans by drag through its matrix, and reports
 * taps in bitmap coordinates and every zoom change to its listener.
 */
public class TouchImageView extends AppCompatImageView {
    public interface Listener {
        void onImageTap(int x, int y);

        void onZoomChanged();
    }

    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private Listener listener;
    private float minZoom = 1f;
    private float zoom = 1f;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                moved = true;
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(minZoom, Math.min(zoom, MAX_ZOOM));
        fit();
    }

    public void resetZoom() {
        setZoom(minZoom);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Centres the image at the fitting scale times the current zoom. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || matrix == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2f, (getHeight() - scale * d.getIntrinsicHeight()) / 2f);
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
        if (listener != null) {
            listener.onZoomChanged();
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(minZoom, Math.min(zoom * factor, MAX_ZOOM));
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        setImageMatrix(matrix);
        if (listener != null) {
            listener.onZoomChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()
                        && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    matrix.postTranslate(x - lastX, y - lastY);
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    tap(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Drawable d = getDrawable();
        if (listener == null || !(d instanceof BitmapDrawable)) {
            return;
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        int bitmapWidth = ((BitmapDrawable) d).getBitmap().getWidth();
        float toBitmap = (float) bitmapWidth / d.getIntrinsicWidth();
        listener.onImageTap((int) (p[0] * toBitmap), (int) (p[1] * toBitmap));
    }
}
