package com.welvelix.fakecall.model;

/**
 * Plain record with public mutable fields; nothing here validates or defaults them.
 */
public final class CallPlan {
    public long id;
    public String number;
    public String title;
    public String subtitle;
    public long timestamp;
    public byte[] thumbnail;
    public String description;
    public boolean visible;
    public boolean enabled;
    public long lastModified;
    public String key;
}
