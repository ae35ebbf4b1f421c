/*
 * Fades a given view's opacity once, as soon as the object is constructed. Each constructor stores
 * the view and calls init, which builds an AlphaAnimation from the start alpha to the end alpha
 * and starts it on the view for the given number of milliseconds. The shorter constructors fix the
 * start at 0.1 and the duration at 100 ms.
 */
package com.obtelor.yaoji.AnimationsUtils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationAlpha {
	private View context;
	public AnimationAlpha(View context,float st, float ed,long during24){
		this.context = context;
		init(context, st,  ed, during24);
	}
	/**
	 * 0.1f ~ 0.3f
	 * @param context
	 */
	public AnimationAlpha(View context){
		this.context = context;
		init(context, 0.1f, 0.3f, 100);
	}
	/**
	 * 0.1f ~ x
	 * @param context
	 * @param ed
	 */
	public AnimationAlpha(View context,float ed){
		this.context = context;
		init(context, 0.1f, ed, 100);
	}
	
    private void init(View nextView,float st, float ed,long during24){
    	//透明度
	    Animation translateAnimation = new AlphaAnimation(st,ed);
	    translateAnimation.setDuration(during24);
	    // No fill-after is set, so when the animation ends the view goes back to its own alpha
	    // instead of staying at ed.
	    nextView.startAnimation(translateAnimation);
    }
}
