/*
 * Registered in MainActivityTest's @Config together with its TabSpec shadow. With no
 * @Implementation methods, every TabHost call reaches the framework code, which the tab-slide test
 * depends on.
 */
package online.obnovan.itsamsung.autolocator;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Test stand-in that gives back the phone's own TabHost. Robolectric's default TabHost shadow keeps
 * the tab specs in a list, puts no indicator into the TabWidget and never hides a tab's content;
 * these empty shadows replace it and its TabSpec shadow so that the real framework code runs.
 */
@Implements(TabHost.class)
public class ShadowPhoneTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class ShadowPhoneTabSpec {
    }
}
