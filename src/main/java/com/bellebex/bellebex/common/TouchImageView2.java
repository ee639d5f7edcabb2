/*
 * Fits, pinch-zooms and drags a picture through one image matrix. zoomMatrix collects the user's
 * scale and translation in view coordinates. applyMatrix rebuilds drawMatrix as the fit followed
 * by zoomMatrix, clamps the result, and writes the clamp back into zoomMatrix so later gestures
 * start from the corrected place. onTouchEvent gives every event to the ScaleGestureDetector
 * first, then handles drags and taps. A new drawable or a new view size resets the zoom.
 */
package com.bellebex.bellebex.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture fitted to the view, pinch-zooms it between 1x and 4x and
 * lets it be dragged while zoomed, through the image matrix. A tap (no drag, no pinch) still
 * reaches the OnClickListener, which the album dialogs use to close.
 */
public class TouchImageView2 extends ImageView {

    private static final float MAX_SCALE = 4.0f;

    /** The user's zoom and drag, applied after fitting the picture to the view. */
    private Matrix zoomMatrix;
    /**
     * Rebuilt on each applyMatrix call from the fit and zoomMatrix, and changed nowhere else.
     */
    private Matrix drawMatrix;
    /**
     * Reused on every call to hold the picture's rectangle after mapping.
     */
    private RectF bounds;
    private ScaleGestureDetector detector;
    /**
     * Total zoom held in zoomMatrix, always between 1 and MAX_SCALE.
     */
    private float scale = 1.0f;
    /**
     * downX and downY mark where the gesture began, for the slop test; lastX and lastY hold the
     * previous point, for drag deltas.
     */
    private float downX, downY, lastX, lastY;
    /** True once the gesture has become a drag or a pinch, so its ACTION_UP is not a tap. */
    private boolean moved;
    /**
     * Platform distance a finger may move and still count as a tap.
     */
    private int touchSlop;

    public TouchImageView2(Context context) {
        super(context);
        setup(context);
    }

    public TouchImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void setup(Context context) {
        zoomMatrix = new Matrix();
        drawMatrix = new Matrix();
        bounds = new RectF();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Factors multiply from call to call; the total is kept between 1x and 4x.
                float newScale = Math.max(1.0f, Math.min(scale * d.getScaleFactor(), MAX_SCALE));
                // For example, scale 3 and a gesture factor 2 give min(6, 4) = 4, so a factor of
                // 4/3 is applied and the total stops at 4.
                float factor = newScale / scale;
                scale = newScale;
                // Scaling about the focus point keeps the spot between the fingers still.
                zoomMatrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                moved = true;
                applyMatrix();
                return true;
            }
        });
        // With no size or picture yet, this call only installs zoomMatrix.
        applyMatrix();
    }

    /** A new picture (Picasso sets it here) starts unzoomed. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may call this before setup() has run.
        if (zoomMatrix != null) {
            resetZoom();
        }
    }

    public void resetZoom() {
        scale = 1.0f;
        zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a size change discards any zoom.
        resetZoom();
    }

    /**
     * Fits the picture to the view (centred, aspect kept), adds the zoom, then keeps the picture
     * centred where it is smaller than the view and its edges inside the view where it is larger.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a picture or a laid-out size there is nothing to fit or clamp, so only the zoom
        // is set.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
            setImageMatrix(zoomMatrix);
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // CENTER keeps the aspect ratio: a 200x100 picture in a 300x300 view is scaled by 1.5 to
        // 300x150 and placed 75 px from the top.
        drawMatrix.setRectToRect(src, new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        drawMatrix.postConcat(zoomMatrix);

        drawMatrix.mapRect(bounds, src);
        float dx = 0, dy = 0;
        // A picture narrower than the view is centred, and a wider one may not leave a gap at
        // either edge; width 600 in a 300 view with left at 20 gets dx -20.
        if (bounds.width() <= vw) dx = (vw - bounds.width()) / 2 - bounds.left;
        else if (bounds.left > 0) dx = -bounds.left;
        else if (bounds.right < vw) dx = vw - bounds.right;
        if (bounds.height() <= vh) dy = (vh - bounds.height()) / 2 - bounds.top;
        else if (bounds.top > 0) dy = -bounds.top;
        else if (bounds.bottom < vh) dy = vh - bounds.bottom;
        // The correction also goes into zoomMatrix, so the next drag starts from the clamped
        // place.
        zoomMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a pinch is tracked even when the switch below
        // ignores the event.
        detector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                break;
            // A second finger makes the gesture a pinch, so it can no longer end as a tap.
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Go on dragging from the finger that stays, without a jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // Only one-finger moves outside a pinch count; at scale 1 a move past the slop
                // marks the gesture as moved but does not shift the picture.
                if (event.getPointerCount() == 1 && !detector.isInProgress()) {
                    float x = event.getX(), y = event.getY();
                    if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) moved = true;
                    if (moved && scale > 1.0f) {
                        zoomMatrix.postTranslate(x - lastX, y - lastY);
                        applyMatrix();
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // performClick delivers the tap to the OnClickListener, which the album dialogs
                // use to close.
                if (!moved) performClick();
                break;
        }
        // While zoomed, a scrolling parent must not take the drag.
        if (scale > 1.0f && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
