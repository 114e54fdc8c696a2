package com.zendesk.sdk.model.network;

/**
 * The access token an identity was exchanged for; stored as JSON by IdentityStorage.
 */
public class AccessToken {
}
