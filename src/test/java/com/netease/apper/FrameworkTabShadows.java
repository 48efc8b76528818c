package com.netease.apper;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the framework's own tab code run under Robolectric (listed in
 * robolectric.properties for every test). Robolectric's TabActivity shadow hands out a detached
 * TabHost of its own, its TabHost shadow calls the tab listener even for the current tab, and its
 * TabSpec shadow never makes the tab's label.
 */
public final class FrameworkTabShadows {
	@Implements(TabActivity.class)
	public static class LayoutTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}
}
