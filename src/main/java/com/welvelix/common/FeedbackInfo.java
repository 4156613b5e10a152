package com.welvelix.common;

/**
 * What FeedbackSender posts: one public field for each key of the feedback JSON.
 */
public final class FeedbackInfo {
    /**
     * Every field stays null until the caller sets it.
     */
    public String productName;
    public String productVersion;
    public String advice;
    public String userName;
    public String userMail;
    public String currentLanguage;
    public String model;
    public String versionRelease;
}
