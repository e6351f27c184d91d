package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the LINE SDK's login API, on the stand-in sign-in page. */
public class LineLoginApi {
    /**
     * The LINE SDK has no such field; it holds the user id of the last result that carried a
     * profile.
     */
    public static String signedInUser;

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineLoginActivity.class).putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        LineLoginResult result = new LineLoginResult(data);
        if (result.getLineProfile() != null) signedInUser = result.getLineProfile().getUserId();
        return result;
    }
}
