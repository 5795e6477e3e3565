/*
 * Checks the cookies module against Android's CookieManager. A valid addCookies call sets a
 * name=value cookie for the URL. Calls with an unparseable URL or an empty name leave that cookie
 * unchanged. removeAllCookies answers true and leaves no cookie for the URL.
 */
package com.meltano.c2.mobile.modules.cookies;

import android.webkit.CookieManager;

import com.meltano.c2.mobile.example.C2Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class C2CookiesModuleTest {

    @Test
    public void addThenRemoveAll() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2CookiesPackage()));
        host.call("C2Cookies.addCookies", "[\"http://c2.example.test/\",\"token\",\"abc\"]");
        assertEquals("token=abc", CookieManager.getInstance().getCookie("http://c2.example.test/"));
        // a URL that does not parse, or an empty name, sets nothing
        host.call("C2Cookies.addCookies", "[\"c2.example.test\",\"token\",\"xyz\"]");
        host.call("C2Cookies.addCookies", "[\"http://c2.example.test/\",\"\",\"xyz\"]");
        // Still the first value, so neither of the bad calls wrote xyz.
        assertEquals("token=abc", CookieManager.getInstance().getCookie("http://c2.example.test/"));
        host.call("C2Cookies.removeAllCookies", "[]");
        assertEquals(true, host.last()[0]);
        assertNull(CookieManager.getInstance().getCookie("http://c2.example.test/"));
    }
}
