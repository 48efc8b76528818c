package host;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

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

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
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
