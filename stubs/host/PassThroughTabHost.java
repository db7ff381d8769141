// Host stand-in under Robolectric, registered in src/test/resources/robolectric.properties (see README).
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host stand-in: lets the framework's own TabHost run under Robolectric, whose shadow starts no
 * tab content.
 */
@Implements(TabHost.class)
public class PassThroughTabHost extends ShadowViewGroup {

	/**
	 * The same for the tab specs the TabHost makes.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class PassThroughTabSpec {
	}
}
