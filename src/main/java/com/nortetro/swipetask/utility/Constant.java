package com.nortetro.swipetask.utility;

import java.util.Arrays;
import java.util.List;

/**
 * App-wide keys, broadcast actions and switches shared by screens, services and the database.
 */
public class Constant {

    /** HTTP codes shown as "internet down" instead of the server's message (server or gateway failures). */
    public static final List<Integer> mErrorCode = Arrays.asList(500, 502, 503, 504);

    /** Intent extra that carries a NotificationModel (or a plain String) to the notification screens. */
    public static final String NOTIFICATION_SUPERTASK = "notification_supertask";

    /** Broadcast: the stored profile changed and should be reloaded. */
    public static final String REFRESH = "com.nortetro.swipetask.REFRESH";

    /** Broadcast: the local task list changed. */
    public static final String REFRESH_TASK = "com.nortetro.swipetask.REFRESH_TASK";

    /** Broadcast: the NFC task sync has finished. */
    public static final String REFRESH_NFC_TASK = "com.nortetro.swipetask.REFRESH_NFC_TASK";

    /** Loads tasks from assets/response_json.json instead of the server; non-final so it is not folded into callers. */
    public static boolean isLocal = false;

    /** Test switch: supertask reminder and auto-reject after 1 and 2 minutes instead of 5 and 10. */
    public static boolean isChangeTime = false;
}
