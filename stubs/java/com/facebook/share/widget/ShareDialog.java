package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/** Stand-in for the Facebook SDK's share dialog, on the stand-in share page. */
public class ShareDialog {
    static final int REQUEST_CODE = 64207;
    private final Activity activity;

    public ShareDialog(Activity activity) { this.activity = activity; }

    public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            // Anything but OK with data is a cancel; unlike the real dialog, this never calls
            // onError.
            if (resultCode == Activity.RESULT_OK && data != null) callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
            else callback.onCancel();
        });
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.MODE, "share").putExtra(FacebookActivity.DETAIL, content.describe()), REQUEST_CODE);
    }
}
