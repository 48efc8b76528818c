/*
 * Starts the indicator's fade-out, loading the animation and registering the indicator as its
 * listener only on the first run; later runs reuse the cached instance.
 */
package com.netease.view;

import android.view.animation.AnimationUtils;

import com.netease.apper.R;

class FadeOutTask implements Runnable {
	
	final Indicator indicator;

	FadeOutTask(Indicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void run() {
		if (indicator.animation == null) {
			indicator.animation = AnimationUtils
					.loadAnimation(indicator.getContext(), R.anim.fade_out_fast);
			indicator.animation.setAnimationListener(indicator);
		}
		indicator.startAnimation(indicator.animation);
	}
}
