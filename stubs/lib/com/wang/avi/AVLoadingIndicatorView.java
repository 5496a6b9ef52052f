/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi), which no registry here serves. The real one
 * animates a loading indicator; this one is a plain View that shows one solid dot.
 */
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F51B5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
