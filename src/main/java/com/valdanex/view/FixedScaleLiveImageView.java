package com.valdanex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes the width it is given and a height in fixed proportion to it (live thumbnail, 16:9).
 */
public class FixedScaleLiveImageView extends ImageView {

    public FixedScaleLiveImageView(Context context) {
        super(context);
    }

    public FixedScaleLiveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedScaleLiveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width * 9 / 16);
    }
}
