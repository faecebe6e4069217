/*
 * Read-only holder of one name string, exposed by getName.
 */
package com.quavoria.bean;

/**
 * 区域
 */
public class ZoneInfo {
    private String name;

    public String getName() {
        return name;
    }
}
