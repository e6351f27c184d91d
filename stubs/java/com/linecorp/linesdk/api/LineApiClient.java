/*
 * The real logout returns a LineApiResponse; this one returns nothing.
 */
package com.linecorp.linesdk.api;

/** Stand-in for the LINE SDK's API client: logout forgets the stand-in's sign-in. */
public class LineApiClient {
    final String channelId;
    LineApiClient(String channelId) { this.channelId = channelId; }
    public void logout() { com.linecorp.linesdk.auth.LineLoginApi.signedInUser = null; }
}
