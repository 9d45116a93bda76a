/*
 * Draws a badge: a filled circle near the top-right corner of the drawable's bounds, with a white
 * count centred in it. setCount stores the text, decides whether the badge is visible and asks for
 * a redraw. draw reads both fields and does nothing while the badge is hidden. Calls to set alpha
 * or a colour filter have no effect.
 */
package com.talrenix.contactmanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class BadgeDrawable extends Drawable {

    private Paint textPaint;
    private Paint circlePaint;
    private Rect textBounds = new Rect();
    /**
     * Starts false, so nothing is drawn until setCount receives a value other than "0".
     */
    private boolean visible;
    private String count = "";

    public BadgeDrawable(Context context) {
        float textSize = context.getResources().getDimension(DimenRes.badgeTextSize);

        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(context.getApplicationContext(), ColorRes.badgeColor));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!visible) {
            return;
        }

        Rect bounds = getBounds();

        int width = bounds.right - bounds.left;
        int height = bounds.bottom - bounds.top;

        // The radius is a quarter of the larger side. For 48 x 48 bounds it is 12, and the centre
        // lands at (48 - 12 - 1 + 5, 12 - 5) = (40, 7), so the circle overhangs the top and right
        // edges.
        float radius = ((Math.max(width, height) / 2f) / 2f);
        float circleCenterX = width - radius - 1 + 5;
        float circleCenterY = radius - 5;

        double textRadius = radius;
        // The drawn circle is larger than radius so the text fits. A radius of 12 becomes 17.5 for
        // one or two characters and 18.5 for longer text, and the int cast then truncates these to
        // 17 or 18.
        if (count.length() <= 2) {
            textRadius += 5.5;
        } else {
            textRadius += 6.5;
        }
        canvas.drawCircle(circleCenterX, circleCenterY, (int) (textRadius), circlePaint);

        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        // Text is drawn from its baseline, so adding half the measured glyph height to the centre
        // puts it roughly in the vertical middle. The height is measured from count even when
        // "99+" is drawn instead. Align.CENTER handles the horizontal centring.
        float textY = circleCenterY + (textHeight / 2f);

        // Counts longer than two digits are shown as "99+"
        if (count.length() > 2) {
            canvas.drawText("99+", circleCenterX, textY, textPaint);
        } else {
            canvas.drawText(count, circleCenterX, textY, textPaint);
        }
    }

    public void setCount(String count) {
        this.count = count;
        // Only the exact text "0" hides the badge; an empty string stays visible as an empty
        // circle. count must not be null, because equalsIgnoreCase is called on it.
        visible = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

}
