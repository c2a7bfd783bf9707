/*
 * Fills the whole view with a gray and white checkerboard of 8 dp squares on every draw.
 */
package com.evtavia.jacketphotosuit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Cut_Out_Transparent_BgView extends View {
    public Cut_Out_Transparent_BgView(Context context) {
        super(context);
    }

    public Cut_Out_Transparent_BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Cut_Out_Transparent_BgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void drawCheckerboard(Canvas canvas) {
        Paint paint = new Paint();
        int size = DensityUtil.dpToPx(getContext(), 8F);
        // The +1 adds a column and a row so partial squares at the edges are covered. For example,
        // with 24 px squares a 100 px wide view gets 100/24 + 1 = 5 columns reaching 120 px, and
        // the part past 100 px falls outside the view.
        for (int x = 0; x < getWidth() / size + 1; x++) {
            for (int y = 0; y < getHeight() / size + 1; y++) {
                float left = x * size;
                float top = y * size;
                float right = (x + 1) * size;
                float bottom = (y + 1) * size;
                // Squares whose column and row are both even or both odd are gray; the rest are
                // white.
                if (x % 2 == 0 && y % 2 == 0 || x % 2 != 0 && y % 2 != 0) {
                    paint.setColor(0xff888888);
                } else {
                    paint.setColor(0xffffffff);
                }
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCheckerboard(canvas);
    }
}
