package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Stand-in for the Facebook SDK's game request dialog, on the stand-in invite page. */
public class GameRequestDialog {
    static final int REQUEST_CODE = 64213;
    private final Activity activity;

    public GameRequestDialog(Activity activity) { this.activity = activity; }

    public static class Result {
        private final List<String> recipients;
        Result(List<String> recipients) { this.recipients = recipients; }
        public List<String> getRequestRecipients() { return recipients; }
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Result> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            // A result that is not OK, or has no data, counts as a cancel; onError is never called
            // here, where the real dialog reports errors through it.
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return;
            }
            List<String> to = new ArrayList<>();
            for (String id : Arrays.asList(data.getStringExtra("to").split(","))) if (!id.trim().isEmpty()) to.add(id.trim());
            callback.onSuccess(new Result(to));
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtra(FacebookActivity.MODE, "apprequests")
                .putExtra(FacebookActivity.DETAIL, content.getTitle() + ": " + content.getMessage()), REQUEST_CODE);
    }
}
