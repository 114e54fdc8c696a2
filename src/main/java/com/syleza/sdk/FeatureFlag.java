package com.syleza.sdk;

/**
 * Categories passed along with log output.
 */
public enum FeatureFlag {

    /**
     * NotificationStorage sends all of its log output under INCLUDE_LOCAL_DEBUG.
     */
    INCLUDE_LOCAL_DEBUG,

    GCM,

    DEVELOPER_ERRORS,

    REQUESTS,

    IN_APP;
}
