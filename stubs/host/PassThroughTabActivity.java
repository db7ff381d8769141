// Host stand-in under Robolectric, registered in src/test/resources/robolectric.properties (see README).
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host stand-in: lets the framework's own TabActivity run under Robolectric, whose shadow hands
 * out a TabHost of its own that is not in the layout.
 */
@Implements(TabActivity.class)
public class PassThroughTabActivity extends ShadowActivityGroup {
}
