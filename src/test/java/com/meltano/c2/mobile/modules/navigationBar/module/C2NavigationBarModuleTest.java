/*
 * Checks, under Robolectric, the navigation bar module's HEIGHT constant and how a navigation bar
 * item lays out its parts. A C2Host built from the bar's package exposes the module by name. The
 * item view is measured and laid out by hand so that its children get real bounds.
 */
package com.meltano.c2.mobile.modules.navigationBar.module;

import android.view.View;

import com.meltano.c2.mobile.example.C2Host;
import com.meltano.c2.mobile.modules.navigationBar.view.C2NavigationBarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C2NavigationBarModuleTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void heightIsInDips() {
        C2Host host = new C2Host(Collections.singletonList(new C2NavigationBarPackage()));
        // At xxhdpi one dip is three pixels, so 56 rather than 168 shows the constant is reported
        // in dips.
        assertEquals(56f, ((C2NavigationBarModule) host.modules.get("C2NavigationBarModule")).getConstants().get("HEIGHT"));
    }

    @Test
    public void itemShowsItsIconBeforeItsTitle() {
        C2NavigationBarItem item = new C2NavigationBarItem(RuntimeEnvironment.getApplication());
        item.setIcon("A");
        item.setText("Back");
        // Width is left unspecified so the item sizes itself to its icon and title, while height
        // is fixed at the same 150 pixels that layout receives below.
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, item.getMeasuredWidth(), 150);
        View icon = item.getChildAt(0);
        assertTrue(icon.getWidth() > 0);
        // The icon is child 0 and the title child 1, so equal edges mean the title starts exactly
        // where the icon ends.
        assertEquals(icon.getRight(), item.getChildAt(1).getLeft());
    }
}
