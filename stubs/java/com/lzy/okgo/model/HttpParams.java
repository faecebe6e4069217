// Stand-in for the OkGo HTTP library: request parameters, in the order they were put.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {

    /** Read by the requests when they are sent. */
    public final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, String.valueOf(value));
    }
}
