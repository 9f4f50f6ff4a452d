/*
 * Closes any Closeable, accepts null and swallows IOException only; a runtime exception from close
 * still propagates.
 */
package com.telveza.ads.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
