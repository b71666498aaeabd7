package kr.co.eltador.hotspot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Empty shadow that replaces Robolectric's fake TabHost.TabSpec, so the real TabSpec code runs.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
