/*
 * Runs on the UI thread after CacheClearTask finishes and puts the cache preference summary back
 * to its normal text.
 */
package com.netease.apper;

class CacheSummaryUpdater implements Runnable {

	final CacheClearTask owner;

	CacheSummaryUpdater(CacheClearTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.cachePreference.setSummary(R.string.cache_summary);
	}

}
