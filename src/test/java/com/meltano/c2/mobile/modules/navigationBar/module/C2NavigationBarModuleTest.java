package com.meltano.c2.mobile.modules.navigationBar.module;

import com.meltano.c2.mobile.example.C2Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C2NavigationBarModuleTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void heightIsInDips() {
        C2Host host = new C2Host(Collections.singletonList(new C2NavigationBarPackage()));
        assertEquals(56f, ((C2NavigationBarModule) host.modules.get("C2NavigationBarModule")).getConstants().get("HEIGHT"));
    }
}
