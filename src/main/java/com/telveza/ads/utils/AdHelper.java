package com.telveza.ads.utils;

/** Only the type of DialogAds' field helper: nothing sets or calls it. */
public class AdHelper {
}
