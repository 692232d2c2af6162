// Stand-in for the in-house com.ranger widget library: an on/off switch drawn as a track and a thumb.
package com.ranger.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        mTrack.set(0, 0, getWidth(), height);
        mPaint.setColor(isChecked() ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        float centerX = isChecked() ? getWidth() - radius : radius;
        canvas.drawCircle(centerX, radius, radius - 2, mPaint);
    }
}
