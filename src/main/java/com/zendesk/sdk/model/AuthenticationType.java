package com.zendesk.sdk.model;

/**
 * How a user is identified; the name is what IdentityStorage stores next to the identity.
 */
public enum AuthenticationType {
    JWT("jwt"),
    ANONYMOUS("anonymous");

    private final String mAuthenticationType;

    AuthenticationType(String authenticationType) {
        this.mAuthenticationType = authenticationType;
    }

    public String getAuthenticationType() {
        return mAuthenticationType;
    }

    /**
     * @return the type with that name (case ignored), or null if there is none
     */
    public static AuthenticationType getAuthType(String authenticationType) {
        for (AuthenticationType type : values()) {
            if (type.mAuthenticationType.equalsIgnoreCase(authenticationType)) {
                return type;
            }
        }
        return null;
    }
}
