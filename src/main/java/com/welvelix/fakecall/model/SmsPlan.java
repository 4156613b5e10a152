package com.welvelix.fakecall.model;

/**
 * Plain record with public mutable fields; nothing here validates them.
 */
public final class SmsPlan {
    public long id;
    public String title;
    public String subtitle;
    public String label;
    public long timestamp;
    public String number;
    public boolean enabled;
}
