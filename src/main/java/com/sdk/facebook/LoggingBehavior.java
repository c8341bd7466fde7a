/*
 * Logging categories that can be switched on; INSIGHTS is an alias of APP_EVENTS.
 */
package com.sdk.facebook;

public enum LoggingBehavior {
    REQUESTS,

    INCLUDE_ACCESS_TOKENS,

    INCLUDE_RAW_RESPONSES,

    CACHE,

    APP_EVENTS,

    DEVELOPER_ERRORS;

    /**
     * Equivalent to APP_EVENTS
     */
    @Deprecated
    public static final LoggingBehavior INSIGHTS = APP_EVENTS;
}
