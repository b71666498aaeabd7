package kr.co.eltador.hotspot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadow that replaces Robolectric's fake TabHost, so the real TabHost code runs and
 * starts each tab's activity.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
