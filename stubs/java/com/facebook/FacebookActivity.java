package com.facebook;

import android.content.Intent;

import com.standin.StandInScreen;

/**
 * Stand-in for Facebook's login, share and game-request pages. OK completes with ids of its own
 * making; the login field holds the user's name, and a game request's the friends' ids to
 * invite, separated by commas.
 */
public class FacebookActivity extends StandInScreen {
    public static final String MODE = "mode", DETAIL = "detail";

    private String mode() { return getIntent().getStringExtra(MODE); }

    @Override protected String describe() { return "Facebook " + mode() + ": " + getIntent().getStringExtra(DETAIL); }

    @Override protected String initialInput() {
        if ("login".equals(mode())) return "fb_player";
        return "apprequests".equals(mode()) ? newId("10") + "," + newId("10") : null;
    }

    @Override protected void onOk(String text) {
        Intent data = new Intent();
        switch (mode()) {
            case "login": data.putExtra("user_id", userId("10", text)).putExtra("token", newId("EAAB")); break;
            case "share": data.putExtra("post_id", newId("post_")); break;
            default: data.putExtra("to", text); break;
        }
        finishWith(data);
    }
}
