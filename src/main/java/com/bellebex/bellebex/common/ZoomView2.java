/*
 * Lets the user pinch-zoom and drag the first child of this FrameLayout. A touch listener tracks
 * the gesture mode and feeds every event to a ScaleGestureDetector, whose onScale callback
 * multiplies the scale and keeps it between 1 and 4. After each event in drag or zoom mode, the
 * translation is clamped so the scaled child still covers its own bounds, then scale and
 * translation are applied as view properties of the child. Each drag starts from the translation
 * saved when the last finger was lifted.
 */
package com.bellebex.bellebex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomView2 extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener
{
    /**
     * DRAG pans with one finger, ZOOM follows a second pointer, and NONE applies no transform.
     */
    private enum TouchMode { NONE, DRAG, ZOOM };
    
    private TouchMode mode = TouchMode.NONE;
    
    private float scale = 1.0f;
    /**
     * Zero means no previous factor is recorded.
     */
    private float prevScaleFactor = 0.0f;
    private float startX = 0;
    private float startY = 0;
    private float translateX = 0;
    private float translateY = 0;
    
    /**
     * Translation saved at the end of the last gesture, the starting point of the next drag.
     */
    private float savedTranslateX = 0f;
    private float savedTranslateY = 0f;
 
    public ZoomView2(Context context)
    {
        super(context);
        setupGestures(context);
    }
 
    public ZoomView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupGestures(context);
    }
 
    public ZoomView2(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setupGestures(context);
    }
 
    private void applyTransform()
    {
    	getContentView().setScaleX(this.scale);
        getContentView().setScaleY(this.scale);
        getContentView().setTranslationX(translateX);
        getContentView().setTranslationY(translateY);
    }
    
    private void setupGestures(Context context)
    {
        final ScaleGestureDetector detector = new ScaleGestureDetector(context, this);
 
        this.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
            	// Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                    	Log.i("ZookView2", "DOWN");
                    	// A drag starts only when zoomed in; at scale 1 the mode is left as it
                    	// was.
                    	if(scale > 1)
                    	{
                        	mode = TouchMode.DRAG;
                        	// Example: a saved translation of 20 and a touch at x 100 give startX
                        	// 80; moving to 130 then gives translateX 50, the old 20 plus the 30
                        	// pixels moved.
                        	startX = event.getX() - savedTranslateX;
                        	startY = event.getY() - savedTranslateY;
                    	}
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                    	mode = TouchMode.ZOOM;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                    	Log.i("ZookView2", "UP");
                    	
                    	mode = TouchMode.NONE;
                    	savedTranslateX = translateX;
                    	savedTranslateY = translateY;
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:
                    {
                    	// Lifting one of two fingers also ends dragging; a new drag needs a fresh
                    	// ACTION_DOWN.
                    	mode = TouchMode.NONE;
                    	
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                    	if(mode == TouchMode.DRAG)
                    	{
	                    	translateX = event.getX() - startX;
	                    	translateY = event.getY() - startY;
                    	}
                        break;
                    }
                }
 
                detector.onTouchEvent(event);
 
                if((mode == TouchMode.DRAG && scale >= 1) || mode == TouchMode.ZOOM)
                {
                	// Keeps a scrolling or paging parent from taking over the gesture while it
                	// lasts.
                	getParent().requestDisallowInterceptTouchEvent(true);
                    // Equals width × (scale - 1) / 2. The child scales around its centre by
                    // default, so with a width of 400 and a scale of 2 it overflows by 200 on each
                    // side, the largest shift before an edge shows a gap.
                    float maxTranslateX = ((getContentView().getWidth() - (getContentView().getWidth() / scale)) / 2) * scale;
                    float maxTranslateY = ((getContentView().getHeight() - (getContentView().getHeight() / scale)) / 2) * scale;
                    
                    translateX = Math.min(Math.max(translateX, -maxTranslateX), maxTranslateX);
                    translateY = Math.min(Math.max(translateY, -maxTranslateY), maxTranslateY);
                    
                    Log.i("ZookView2", "Width: " + getContentView().getWidth() + ", scale " + scale + ", dx " + translateX + ", max " + maxTranslateX );
                    
                    applyTransform();
                }
 
                // Returning true keeps the later events of the gesture coming to this listener.
                return true;
            }
        });
    }
 
    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        float scaleFactor = detector.getScaleFactor();
        Log.i("ZookView2", "onScale" + scaleFactor);
        
        // When the factor's sign differs from the last one, this step is dropped and the history
        // is cleared.
        if(prevScaleFactor != 0 && Math.signum(scaleFactor) != Math.signum(prevScaleFactor)){
        	
        	prevScaleFactor = 0;
        	return true;
        }

        // Example: 3.5 × 1.2 = 4.2 is clamped to 4.0, and 1.0 × 0.9 = 0.9 is raised back to 1.0.
        scale *= scaleFactor;
        scale = Math.max(1.0f, Math.min(scale, 4.0f));
        prevScaleFactor=scaleFactor;
        return true;
    }
 
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        Log.i("ZookView2", "onScaleBegin");
        // Returning true lets the detector go on calling onScale for this gesture.
        return true;
    }
 
    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
        Log.i("ZookView2", "onScaleEnd");
    }
    
    private View getContentView()
    {
    	// The view must hold at least one child; only child 0 is moved and scaled.
    	return this.getChildAt(0);
    }
}
