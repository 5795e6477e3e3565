/*
 * Declares a class with no fields or methods, so nothing here performs a search.
 */
package com.meltano.c2.mobile.modules.amap.manager;

public class C2AmapSearchManager {
}
