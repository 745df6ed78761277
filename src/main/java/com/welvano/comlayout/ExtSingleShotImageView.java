/*
 * An image view that, on detach from its window, clears its drawable, background and bitmap and
 * asks for garbage collection before the superclass runs. A reattached view stays blank until an
 * image is set again.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 창에서 분리될 때 이미지를 해제하는 커스텀 이미지뷰
 */

public class ExtSingleShotImageView extends ImageView {
    public ExtSingleShotImageView(Context context) {
        super(context);
    }

    public ExtSingleShotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtSingleShotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        setImageDrawable(null);
        setBackground(null);
        setImageBitmap(null);
        System.gc();
        super.onDetachedFromWindow();
    }
}
