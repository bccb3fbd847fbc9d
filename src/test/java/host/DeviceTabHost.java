package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tab indicators out of the TabWidget and never selects the
 * first tab; with this empty shadow (robolectric.properties) the framework's TabHost runs as on a device.
 */
@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

    /** Robolectric's TabSpec shadow keeps the indicator to itself; the framework's TabSpec runs instead. */
    @Implements(TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }
}
