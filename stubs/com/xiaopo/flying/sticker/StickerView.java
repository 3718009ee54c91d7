// Stand-in for the sticker view library, which no registry here serves: a small working replacement.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose stickers are drawn over its children. A touch selects and drags the topmost
 * sticker under it; the selected sticker's top-left icon deletes it and its bottom-right icon
 * scales it.
 */
public class StickerView extends FrameLayout {
    private static final float ICON_RADIUS = 24f;
    private enum Action { NONE, DRAG, SCALE }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean iconsEnabled;
    private boolean locked;
    private boolean constrained;
    private Sticker handlingSticker;
    private Action action = Action.NONE;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setColor(Color.DKGRAY);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.BLUE);
    }

    /**
     * Only switches on the two circles that dispatchDraw paints, a delete mark at the top-left
     * corner and a scale mark at the bottom-right; the library's default icons are bitmaps and
     * also include a flip icon at the top-right.
     */
    public void configDefaultIcons() {
        iconsEnabled = true;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void addSticker(Sticker sticker) {
        sticker.matrix.reset();
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /** This view and its stickers, without the selection marks. */
    public Bitmap createBitmap() {
        Sticker selected = handlingSticker;
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        handlingSticker = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] c = handlingSticker.corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            if (iconsEnabled) {
                canvas.drawCircle(c[0], c[1], ICON_RADIUS, deletePaint);
                canvas.drawCircle(c[4], c[5], ICON_RADIUS, scalePaint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onIcon(ev.getX(), ev.getY(), 0) || onIcon(ev.getX(), ev.getY(), 4) || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        // Only one pointer is followed, so a second finger neither zooms nor rotates the sticker,
        // unlike the library.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onIcon(x, y, 0)) {
                    stickers.remove(handlingSticker);
                    handlingSticker = null;
                    action = Action.NONE;
                } else if (onIcon(x, y, 4)) {
                    action = Action.SCALE;
                } else {
                    handlingSticker = findSticker(x, y);
                    action = handlingSticker == null ? Action.NONE : Action.DRAG;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (action == Action.DRAG) {
                    handlingSticker.matrix.postTranslate(x - lastX, y - lastY);
                    constrain(handlingSticker);
                } else if (action == Action.SCALE) {
                    float[] c = handlingSticker.center();
                    float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
                    float after = (float) Math.hypot(x - c[0], y - c[1]);
                    if (before > 0 && after > 0) {
                        handlingSticker.matrix.postScale(after / before, after / before, c[0], c[1]);
                    }
                }
                break;
            default:
                action = Action.NONE;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private boolean onIcon(float x, float y, int corner) {
        if (!iconsEnabled || handlingSticker == null) {
            return false;
        }
        float[] c = handlingSticker.corners();
        return Math.hypot(x - c[corner], y - c[corner + 1]) <= ICON_RADIUS;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Keeps the sticker's centre inside the view. */
    private void constrain(Sticker sticker) {
        if (!constrained) {
            return;
        }
        float[] c = sticker.center();
        float dx = Math.min(Math.max(c[0], 0), getWidth()) - c[0];
        float dy = Math.min(Math.max(c[1], 0), getHeight()) - c[1];
        sticker.matrix.postTranslate(dx, dy);
    }
}
