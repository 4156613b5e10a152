/*
 * Mutable record of one fake call: caller number, name, label, time, photo bytes, ringtone,
 * vibration, call-log flag and voice choice.
 */
package com.welvelix.fakecall.model;

public final class CallPlan {
    public long id;
    public String number;
    public String name;
    public String label;
    public long date;
    public byte[] photo;
    public String ringtone;
    public boolean vibrate;
    public boolean addToCallLog;
    public long voiceId;
    public String voiceFileName;
}
