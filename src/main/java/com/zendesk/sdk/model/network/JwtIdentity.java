package com.zendesk.sdk.model.network;

/**
 * An identity verified through a JWT; stored as JSON by IdentityStorage.
 */
public class JwtIdentity implements Identity {
}
