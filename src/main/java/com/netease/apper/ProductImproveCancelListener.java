/*
 * Closes the product-improvement dialog without saving anything, leaving the stored "agreed"
 * preference as it was.
 */
package com.netease.apper;

import android.view.View;

class ProductImproveCancelListener implements View.OnClickListener {
	
	final ProductImproveDialogActivity activity;
	
	ProductImproveCancelListener(ProductImproveDialogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();		
	}

}
