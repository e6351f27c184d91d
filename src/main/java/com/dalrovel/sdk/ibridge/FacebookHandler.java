/*
 * One CallbackManager collects the outcome of login, game requests and sharing, each registered
 * with its own callback in the constructor. The host activity must pass every onActivityResult
 * here, because those callbacks run only once the manager gets the result. A successful login
 * stores the id and token and sends FBLogin with no parameters. A sent request sends FBInviteData
 * with the recipients, and a share sends FBShareSuccess with the post id. Cancels and errors are
 * only logged, so the listener hears nothing about them.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Wraps Facebook login, game requests and sharing. Results come back through onActivityResult
 * and are reported to one OnEventListener as "FBLogin", "FBInviteData" and "FBShareSuccess".
 */
public class FacebookHandler {

    public static final String EVENT_FB_LOGIN = "FBLogin";
    public static final String EVENT_FB_INVITE_DATA = "FBInviteData";
    public static final String EVENT_FB_SHARE_SUCCESS = "FBShareSuccess";
    /** ShareHandle providers: 0 shares the link, 1 shares the image file. */
    public static final int SHARE_LINK = 0;
    public static final int SHARE_PHOTO = 1;
    static final String TAG = "FacebookHandler";

    /**
     * params holds whatever follows the event name; for FBLogin it is an empty array.
     */
    public interface OnEventListener {
        public void onEventCall(String event, Object... params);
    }

    Activity m_MainAC;
    public Button m_FBLoginBtn;
    /**
     * Filled on login and kept after LogOut: the sign-in screens log out first and read them after.
     */
    public String m_FBID = "";
    public String m_FBToken = "";

    private final CallbackManager m_CallbackManager;
    private final ShareDialog m_ShareDialog;
    private final GameRequestDialog m_RequestDialog;
    OnEventListener m_OnEventListener = null;

    public FacebookHandler(Activity _ac) {
        m_MainAC = _ac;
        // Made before the three registrations below, which all hand it their callbacks.
        m_CallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(m_CallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Both come from the new access token; m_FBID also goes into the log line.
                m_FBID = result.getAccessToken().getUserId();
                m_FBToken = result.getAccessToken().getToken();
                Log.d(TAG, "FB login success. id: " + m_FBID);
                notifyOnEventListener(EVENT_FB_LOGIN);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FB login canceled.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "FB login error: " + error.getMessage());
            }
        });

        // The dialogs are bound to the activity given to the constructor and show over it.
        m_RequestDialog = new GameRequestDialog(m_MainAC);
        m_RequestDialog.registerCallback(m_CallbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // The invited ids go as one comma separated string.
                String ids = android.text.TextUtils.join(",", result.getRequestRecipients());
                // Recipients 1 and 2 give "1,2".
                Log.d(TAG, "FB invite sent to: " + ids);
                notifyOnEventListener(EVENT_FB_INVITE_DATA, ids);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FB invite canceled.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "FB invite error: " + error.getMessage());
            }
        });

        m_ShareDialog = new ShareDialog(m_MainAC);
        m_ShareDialog.registerCallback(m_CallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d(TAG, "FB share success. post id: " + result.getPostId());
                // The post id is passed on as the event's single parameter.
                notifyOnEventListener(EVENT_FB_SHARE_SUCCESS, result.getPostId());
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "FB share canceled.");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "FB share error: " + error.getMessage());
            }
        });
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnEventListener(OnEventListener _onEventListener) {
        m_OnEventListener = _onEventListener;
    }

    /**
     * Does nothing until setOnEventListener has been called, so results arriving before that are
     * lost.
     */
    void notifyOnEventListener(String _kEventName, Object... _params) {
        if (m_OnEventListener != null) {
            m_OnEventListener.onEventCall(_kEventName, _params);
        }
    }

    public void Login() {
        if (m_MainAC != null) {
            // Asks only for public_profile. The result arrives through the login callback above,
            // not from this call.
            LoginManager.getInstance().logInWithReadPermissions(m_MainAC, Arrays.asList("public_profile"));
        }
    }

    /**
     * Ends the session only; m_FBID and m_FBToken keep their last values.
     */
    public void LogOut() {
        // Clears the SDK's session, after which isLogin returns false.
        LoginManager.getInstance().logOut();
    }

    public boolean isLogin() {
        // Reflects the SDK's current token, not m_FBID, which stays filled after LogOut.
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void AppInvitesRequest(String _kTitle, String _kMessage) {
        GameRequestContent content = new GameRequestContent.Builder()
                .setTitle(_kTitle)
                .setMessage(_kMessage)
                .build();
        // Only the title and message are set; the outcome arrives through the request callback.
        m_RequestDialog.show(content);
    }

    /**
     * SHARE_PHOTO shares the image file, and does nothing when it cannot be read; any other
     * provider shares the link with the description as its quote.
     */
    public void ShareHandle(int _nProvider, String _kImgPath, String _kLinkUrl, String _kHashTag, String _kDescription) {
        ShareHashtag hashtag = null;
        // A null or empty tag leaves hashtag null, and the builders then get no hashtag.
        if (_kHashTag != null && !_kHashTag.isEmpty()) {
            hashtag = new ShareHashtag.Builder().setHashtag(_kHashTag).build();
        }
        if (_nProvider == SHARE_PHOTO) {
            // decodeFile also gives null for a file it cannot decode, so a missing file and an
            // unreadable one both end below.
            Bitmap image = new File(_kImgPath).exists() ? BitmapFactory.decodeFile(_kImgPath) : null;
            if (image == null) {
                Log.d(TAG, "ShareHandle image not found. path: " + _kImgPath);
                return;
            }
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
            m_ShareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).setShareHashtag(hashtag).build());
        } else {
            // Any provider value other than SHARE_PHOTO, not just SHARE_LINK, lands here.
            m_ShareDialog.show(new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(_kLinkUrl))
                    .setQuote(_kDescription)
                    .setShareHashtag(hashtag)
                    .build());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards to the manager, which picks the registered callback by request code.
        m_CallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
