/*
 * Round-trips a string through the crypto module's AES and DES methods and checks how each fails.
 * AES answers a code map first and then the text. DES answers the text as its first argument and
 * answers with no arguments when decryption fails.
 */
package com.meltano.c2.mobile.modules.crypto;

import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.example.C2Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class C2CryptoModuleTest {

    @Test
    public void aesRoundTrip() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2CryptoPackage()));
        host.call("C2CryptoModule.aesEncrypt", "[\"hello\",\"0123456789abcdef\"]");
        assertEquals("112201", ((ReadableMap) host.last()[0]).getString("code"));
        // The cipher is trimmed before it is quoted into the decrypt call's JSON argument array.
        String cipher = (String) host.last()[1];
        host.call("C2CryptoModule.aesDecrypt", "[\"" + cipher.trim() + "\",\"0123456789abcdef\"]");
        assertEquals("hello", host.last()[1]);
        // A wrong key fails with the error code.
        host.call("C2CryptoModule.aesDecrypt", "[\"" + cipher.trim() + "\",\"fedcba9876543210\"]");
        assertEquals("112101", ((ReadableMap) host.last()[0]).getString("code"));
        // A key longer than 16 characters is cut to 16 on both ways.
        host.call("C2CryptoModule.aesEncrypt", "[\"hello\",\"0123456789abcdefXYZ\"]");
        host.call("C2CryptoModule.aesDecrypt", "[\"" + ((String) host.last()[1]).trim() + "\",\"0123456789abcdefXYZ\"]");
        assertEquals("hello", host.last()[1]);
    }

    @Test
    public void desRoundTripAndWrongKey() throws Exception {
        C2Host host = new C2Host(Collections.singletonList(new C2CryptoPackage()));
        // A 24-character key and an 8-character third argument; decrypting with the reversed key
        // must fail.
        String key = "0123456789abcdefghijklmn";
        host.call("C2CryptoModule.desEncrypt", "[\"hello\",\"" + key + "\",\"12345678\"]");
        String cipher = ((String) host.last()[0]).trim();
        host.call("C2CryptoModule.desDecrypt", "[\"" + cipher + "\",\"" + key + "\",\"12345678\"]");
        assertEquals("hello", host.last()[0]);
        host.call("C2CryptoModule.desDecrypt", "[\"" + cipher + "\",\"nmlkjihgfedcba9876543210\",\"12345678\"]");
        // Three calls produced three callbacks: the wrong-key decrypt still answers, but with an
        // empty argument array.
        assertEquals(3, host.callbacks.size());
        assertEquals(0, host.last().length);
    }
}
