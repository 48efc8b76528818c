package host;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting (named in src/test/resources/robolectric.properties): Robolectric's own shadows of
 * TabActivity, TabHost and TabHost.TabSpec replace them with recorders that neither read the
 * layout's TabHost nor start the tabs' activities. These empty shadows take their place, so the
 * framework's own code runs: getTabHost finds the layout's TabHost, and the tabs' intents start
 * their activities through LocalActivityManager.
 */
public final class TabHostShadows {
	private TabHostShadows() {
	}

	/**
	 * Also: getParent answers the activity's TabActivity, and a tab's activity that finishes
	 * finishes its TabActivity, as Activity.finish does for a child on a device (Robolectric's
	 * shadow only marks the child).
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
		@RealObject
		private Activity activity;

		/** The TabActivity a tab's activity was started in (Robolectric's shadow answers null). */
		@Override
		@Implementation
		protected Activity getParent() {
			Activity parent = ReflectionHelpers.getField(activity, "mParent");
			return parent != null ? parent : super.getParent();
		}

		@Override
		@Implementation
		protected void finish() {
			if (getParent() != null) {
				getParent().finishFromChild(activity);
			} else {
				super.finish();
			}
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * LocalActivityManager launches a tab's activity through ActivityThread.performLaunchActivity,
	 * whose SDK-sandbox check needs a system context and package-manager calls the host lacks.
	 * No activity of this app is an SDK-sandbox activity.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSandboxActivity {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
