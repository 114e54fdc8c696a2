package com.zendesk.sdk.model.network;

/**
 * A user identity the SDK authenticates with; see JwtIdentity and AnonymousIdentity.
 */
public interface Identity {
}
