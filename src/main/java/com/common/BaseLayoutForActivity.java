/*
 * A FrameLayout base that fills itself with an inflated layout resource through setLayout, and
 * leaves initialView empty for subclasses to override.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseLayoutForActivity extends FrameLayout {
	
	protected Activity mActivity;
	
	public BaseLayoutForActivity(Activity context) {
		super(context);
		mActivity = context;
	}
	
	/**
	 * Only the Activity constructor sets mActivity, so views built through these two constructors
	 * leave it null.
	 */
	public BaseLayoutForActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLayoutForActivity(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Inflates with the view's own context, which every constructor sets.
	 */
	protected void setLayout(int layoutId){
		addView(Utility.InflateView(getContext(), layoutId), Utility.getFillParentParams());
	}
	
	protected void initialView(){ 
	};

}
