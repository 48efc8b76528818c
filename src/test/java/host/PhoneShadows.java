package host;

import android.app.Application;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Host settings (named in src/test/resources/robolectric.properties): the device has what a phone
 * has, in every test and in the start. Robolectric's own shadows answer a removed SD card, so the
 * app's folders fell back to the machine's /cache, and a device id only to the one
 * TelephonyManager (one a context) it was set on.
 */
public final class PhoneShadows {
	private PhoneShadows() {
	}

	/**
	 * The SD card is mounted, also between tests, where threads a test left may still save files:
	 * the app's folders lie in Robolectric's storage of the test.
	 */
	@Implements(Environment.class)
	public static class MountedSdCard extends ShadowEnvironment {
		@Implementation
		protected static String getExternalStorageState() {
			return Environment.MEDIA_MOUNTED;
		}
	}

	/** Every context's TelephonyManager answers the device's id; each test's device has its own. */
	@Implements(TelephonyManager.class)
	public static class DeviceId extends ShadowTelephonyManager {
		private static Application device;
		private static String id;

		@Override
		@Implementation
		protected String getDeviceId() {
			synchronized (DeviceId.class) {
				if (device != RuntimeEnvironment.getApplication()) {
					device = RuntimeEnvironment.getApplication();
					id = "device-" + System.nanoTime();
				}
				return id;
			}
		}
	}
}
