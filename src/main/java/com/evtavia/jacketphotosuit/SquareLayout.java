/*
 * A RelativeLayout kept square by passing the width measure spec as the height spec too, so the
 * measured height follows the width.
 */
package com.evtavia.jacketphotosuit;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout 
{
 


	public SquareLayout(Context context) {
		super(context);
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Use the width spec for both dimensions to keep the layout square
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The parent's four-argument constructor exists only from Lollipop onward.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
