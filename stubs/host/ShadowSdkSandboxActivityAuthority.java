// Host stand-in under Robolectric, registered in src/test/resources/robolectric.properties (see README).
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: no activity here is an SDK sandbox activity. Without it the framework's
 * LocalActivityManager, which starts the tabs' activities, fails under Robolectric.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Both arguments are ignored and the answer is always false, so every intent that
		// LocalActivityManager starts is treated as an ordinary activity.
		return false;
	}
}
