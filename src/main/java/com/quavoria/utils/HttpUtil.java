/*
 * postToken returns immediately with no side effects, and the class keeps no state.
 */
package com.quavoria.utils;

public class HttpUtil {
    public HttpUtil() {
    }

    public void postToken() {
    }
}
