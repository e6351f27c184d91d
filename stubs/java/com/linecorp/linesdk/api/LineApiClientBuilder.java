package com.linecorp.linesdk.api;

import android.content.Context;

/** Stand-in for the LINE SDK's client builder: refuses an empty channel id, as the real one does. */
public class LineApiClientBuilder {
    private final String channelId;
    public LineApiClientBuilder(Context context, String channelId) {
        if (channelId == null || channelId.isEmpty()) throw new IllegalArgumentException("channel id is empty");
        this.channelId = channelId;
    }
    public LineApiClient build() { return new LineApiClient(channelId); }
}
