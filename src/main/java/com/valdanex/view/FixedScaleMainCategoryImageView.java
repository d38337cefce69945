/*
 * An ImageView whose measured height is always four thirds of the width the normal ImageView
 * measure gives it, whatever the height spec asked for.
 */
package com.valdanex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width it is given and a height in fixed proportion to it (category tile, 3:4).
 */
public class FixedScaleMainCategoryImageView extends ImageView {

    public FixedScaleMainCategoryImageView(Context context) {
        super(context);
    }

    public FixedScaleMainCategoryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScaleMainCategoryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer math truncates: a 100 px width gives 400 / 3 = 133 px of height.
        setMeasuredDimension(width, width * 4 / 3);
    }
}
