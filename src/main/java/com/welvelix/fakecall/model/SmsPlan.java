/*
 * Plain mutable record for a fake SMS: sender name, number, text, ringtone, time and vibration.
 */
package com.welvelix.fakecall.model;

public final class SmsPlan {
    public long id;
    public String name;
    public String content;
    public String ringtone;
    public long date;
    public String number;
    public boolean vibrate;
}
