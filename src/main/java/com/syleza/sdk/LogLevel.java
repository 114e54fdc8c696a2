package com.syleza.sdk;

/**
 * Log categories under the names the SDK classes use. Each constant is the FeatureFlag of the
 * same name, so it can be passed wherever SdkUtils expects a FeatureFlag.
 */
final class LogLevel {
    static final FeatureFlag INCLUDE_LOCAL_DEBUG = FeatureFlag.INCLUDE_LOCAL_DEBUG;
    static final FeatureFlag GCM = FeatureFlag.GCM;
    static final FeatureFlag DEVELOPER_ERRORS = FeatureFlag.DEVELOPER_ERRORS;
    static final FeatureFlag REQUESTS = FeatureFlag.REQUESTS;

    private LogLevel() {
    }
}
