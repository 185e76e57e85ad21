/*
 * Each public method maps one app action to a fixed category and action, with an optional label.
 * It sends them through track into the Crashlytics log, prefixed with the package name and version
 * code that init captured.
 */
package com.gartavia.app.helper;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * Records the app's analytics events (screens shown and user actions) in the log as
 * "category/action[/label]". There is no analytics service behind it.
 */
public class AnalyticsTracker {

    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    private static String app;

    private AnalyticsTracker() {
    }

    public static void init(Context context) {
        // Must run before any tracking; until then the prefix reads "[null]".
        app = context.getPackageName() + " v" + VersionHelper.getAppVersion(context);
    }

    public static void trackActivity(String activityName) {
        track("screen", "show", activityName);
    }

    public static void trackClickEnterInvitedCode(String code) {
        track("click", "enter_invited_code", code);
    }

    public static void trackClickSkipInvitedCode() {
        track("click", "skip_invited_code", null);
    }

    public static void trackClickLoginButton() {
        track("click", "login", null);
    }

    public static void trackClickRegisterButton() {
        track("click", "register", null);
    }

    public static void trackFinishQuest(String questId) {
        track("quest", "finish", questId);
    }

    public static void trackInviteToContacts(ArrayList<String> emails) {
        // Only the number of addresses is logged, not the addresses themselves, and a null list
        // throws.
        track("contacts", "invite", String.valueOf(emails.size()));
    }

    public static void trackNavigateTo(String questId) {
        track("quest", "navigate_to", questId);
    }

    public static void trackShareTask(String taskId) {
        track("task", "share", taskId);
    }

    public static void trackSingOut(String email) {
        track("user", "sign_out", email);
    }

    private static void track(String category, String action, String label) {
        // For example, trackClickEnterInvitedCode("ABC") ends in "click/enter_invited_code/ABC",
        // while a null label drops the last segment, as in "click/login".
        Crashlytics.log(Log.INFO, TAG, "[" + app + "] " + category + "/" + action + (label != null ? "/" + label : ""));
    }
}
