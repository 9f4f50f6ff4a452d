/*
 * The only size is DEFAULT. Its name() is the value NativeAdOptTask sends as the size parameter.
 */
package com.telveza.ads.ad;

public enum AdSize {
    DEFAULT
}
