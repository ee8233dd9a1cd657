/*
 * A game tile that shows one of six colors by adding a custom drawable state rather than painting
 * itself. Six boolean flags hold the color, and each setter turns its own flag on and the other
 * five off. setColor maps an index from 0 to 5 onto those setters. onCreateDrawableState then
 * merges the state for the set flag, so a state-aware background can pick the matching look.
 * Callers must call refreshDrawableState after changing the color, since the setters only
 * invalidate and request layout.
 */
package com.zenriria.colorflood;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BoxView extends View {

    private static final String TAG = "BoxView";

    /**
     * Each single-entry array is the state set that mergeDrawableStates adds for one color.
     */
    private static final int[] COLOR_BROWN= {
            R.attr.colorBrown
    };

    private static final int[] COLOR_LBLUE= {
            R.attr.colorLBlue
    };

    private static final int[] COLOR_DBLUE= {
            R.attr.colorDBlue
    };

    private static final int[] COLOR_GREEN= {
            R.attr.colorGreen
    };

    private static final int[] COLOR_YELLOW= {
            R.attr.colorYellow
    };

    private static final int[] COLOR_PINK= {
            R.attr.colorPink
    };

    /**
     * These are read from XML in the two-argument constructor or set by the setters below. Only
     * XML can turn more than one of them on at once.
     */
    boolean mBrown=false;
    boolean mLBlue=false;
    boolean mDBlue=false;
    boolean mPink=false;
    boolean mYellow=false;
    boolean mGreen=false;
    private int color=0;

    public BoxView(Context context) {
        super(context, null);
    }

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The finally block recycles the array even if a read throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BoxView, 0, 0);

        try {
            mBrown = typedArray.getBoolean(R.styleable.BoxView_colorBrown, false);
            mDBlue = typedArray.getBoolean(R.styleable.BoxView_colorDBlue, false);
            mLBlue = typedArray.getBoolean(R.styleable.BoxView_colorLBlue, false);
            mPink = typedArray.getBoolean(R.styleable.BoxView_colorPink,false);
            mGreen = typedArray.getBoolean(R.styleable.BoxView_colorGreen,false);
            mYellow = typedArray.getBoolean(R.styleable.BoxView_colorYellow,false);
        } finally {
            typedArray.recycle();
        }
    }

    public int getColor() {
        return color;
    }

    public boolean isBrown() {
        return mBrown;
    }

    /**
     * Like the other five setters, passing false here clears every flag, so the tile ends up with
     * no color state.
     */
    public void setBrown(boolean mBrown) {
        this.mBrown = mBrown;
        this.mDBlue=false;
        this.mLBlue=false;
        this.mPink=false;
        this.mYellow=false;
        this.mGreen=false;

        invalidate();
        requestLayout();
    }

    public boolean isLBlue() {
        return mLBlue;
    }

    public void setLBlue(boolean mLBlue) {
        this.mLBlue = mLBlue;
        this.mDBlue=false;
        this.mBrown=false;
        this.mPink=false;
        this.mYellow=false;
        this.mGreen=false;
        invalidate();
        requestLayout();
    }

    public boolean isDBlue() {
        return mDBlue;
    }

    public void setDBlue(boolean mDBlue) {
        this.mDBlue = mDBlue;
        this.mLBlue=false;
        this.mBrown=false;
        this.mPink=false;
        this.mYellow=false;
        this.mGreen=false;
        invalidate();
        requestLayout();
    }

    public boolean ismGreen() {
        return mGreen;
    }

    public void setmGreen(boolean mGreen) {
        this.mGreen = mGreen;
        this.mLBlue=false;
        this.mBrown=false;
        this.mDBlue=false;
        this.mYellow=false;
        this.mPink=false;
        invalidate();
        requestLayout();
    }

    public boolean ismYellow() {
        return mYellow;
    }

    public void setmYellow(boolean mYellow) {
        this.mYellow = mYellow;
        this.mLBlue=false;
        this.mBrown=false;
        this.mGreen=false;
        this.mDBlue=false;
        this.mPink=false;
        invalidate();
        requestLayout();
    }

    public boolean ismPink() {
        return mPink;
    }

    public void setmPink(boolean mPink) {
        this.mPink = mPink;
        this.mLBlue=false;
        this.mBrown=false;
        this.mGreen=false;
        this.mYellow=false;
        this.mDBlue=false;

        invalidate();
        requestLayout();
    }

    /**
     * Maps 0 to brown, 1 to dark blue, 2 to yellow, 3 to green, 4 to pink and 5 to light blue, and
     * any other index changes nothing. GameActivity stores the same numbers in its grid and
     * returns them from findClr.
     */
    public void setColor(int colorIndex) {
        switch (colorIndex) {
            case 0: setBrown(true);
                    break;
            case 1: setDBlue(true);
                    break;
            case 2: setmYellow(true);
                    break;
            case 3: setmGreen(true);
                    break;
            case 4: setmPink(true);
                    break;
            case 5: setLBlue(true);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        Log.d(TAG, "onCreateDrawableState: extraspace "+extraSpace);
        // Asks for one extra slot so that a color state can be merged into the array the
        // superclass builds.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        // The flags are checked in a fixed order, so if XML set several, only the first of brown,
        // dark blue, light blue, green, yellow and pink takes effect. With none set, the base
        // state is returned unchanged.
        if (isBrown()) {
            mergeDrawableStates(drawableState, COLOR_BROWN);
        } else if (isDBlue()) {
            mergeDrawableStates(drawableState, COLOR_DBLUE);
        } else if(isLBlue()) {
            mergeDrawableStates(drawableState, COLOR_LBLUE);
        } else if(ismGreen()) {
            mergeDrawableStates(drawableState, COLOR_GREEN);
        } else if(ismYellow()) {
            mergeDrawableStates(drawableState, COLOR_YELLOW);
        } else if(ismPink()) {
            mergeDrawableStates(drawableState, COLOR_PINK);
        }

            return drawableState;
    }
}
