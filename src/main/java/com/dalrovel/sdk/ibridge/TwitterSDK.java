/*
 * Wraps Twitter Kit login and tweet composition for one host Activity. The constructor reads the
 * "twitter_key" and "twitter_secret" string resources, and only when both are non-empty does it
 * set m_MainAC, initialize Twitter and create the auth client and core. When m_MainAC stays null,
 * the checks in Login, Logout, IsLogin and onActivityResult turn those calls into no-ops. Login
 * stores the token and secret and notifies the single listener, which needs the host to pass
 * activity results to onActivityResult. Share either opens the composer with a local image, or
 * starts an album pick; the picked file is shared later by ShareFromAlbumResult using the content
 * saved in m_Content.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlUtil;

import java.io.File;
import java.util.List;

public class TwitterSDK {

    /**
     * Sent with no arguments from Login's success callback.
     */
    public static final String EVENT_TWITTER_LOGIN_SUCCESS = "TwitterLoginSuccess";
    /**
     * Sent from Login's failure callback for every failure, whether or not the error dialog was
     * shown.
     */
    public static final String EVENT_TWITTER_LOGIN_FAIL = "TwitterLoginFail";
    public static final String EVENT_TWITTER_SHARE_SUCCESS = "TwitterShareSuccess";

    /**
     * Values for Share's _nType; any value other than SHARE_PICK takes the SHARE_URL_IMG path.
     */
    public static final int SHARE_URL_IMG = 0;
    public static final int SHARE_PICK = 1;
    /**
     * Dialog messages used by ShareFromAlbumResult: one for a null pick result, one for a file
     * whose type cannot be found.
     */
    public static final String TWITTER_SHARE_ERR_NOTFOUND = "File not found.";
    public static final String TWITTER_SHARE_ERR_INVALIDFILE = "File not supported.";
    static final String TAG = "TwitterSDK";


    public interface OnEventListener {
        public void onEventCall(String _kEventName, Object... args);
    }

    public Button m_TwitterButton;

    /**
     * Set only when both Twitter keys were found, so a null value marks an SDK that was never
     * initialized.
     */
    Activity m_MainAC;
    TwitterCore m_TwitterCore = null;
    TwitterAuthClient m_TwitterAuthClient;
    /**
     * Filled by Login's success callback together with m_Secret; Logout leaves both values in
     * place.
     */
    public String m_Token = "";
    public String m_Secret = "";
    /**
     * Saved by ShareFromAlbum and read in ShareFromAlbumResult; a second ShareFromAlbum call
     * before the result arrives overwrites it.
     */
    String m_Content;

    OnEventListener m_OnEventListener = null;

    public TwitterSDK(Activity _ac) {
        String twitter_key = "";
        String twitter_secret = "";
        // getIdentifier returns 0 for a missing resource, which leaves the key empty and skips
        // initialization.
        int nResID = _ac.getResources().getIdentifier("twitter_key", "string", _ac.getPackageName());
        if (0 != nResID) {
            twitter_key = _ac.getResources().getString(nResID);
        }
        nResID = _ac.getResources().getIdentifier("twitter_secret", "string", _ac.getPackageName());
        if (0 != nResID) {
            twitter_secret = _ac.getResources().getString(nResID);
        }
        Log.d(TAG, String.format("twitter_key: %s", twitter_key));

        // Both values are required; with either one empty, every field except the listener keeps
        // its default.
        if (!"".equals(twitter_key) && !"".equals(twitter_secret)) {
            m_MainAC = _ac;
            TwitterConfig config = new TwitterConfig.Builder(_ac)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(twitter_key, twitter_secret))
                    .debug(true)
                    .build();
            Twitter.initialize(config);

            m_TwitterAuthClient = new TwitterAuthClient();
            if (null == m_TwitterAuthClient) {
                Log.e(TAG, "TwitterAuthClient is null");
            }
            // TwitterCore.getInstance is called after Twitter.initialize, which sets up the SDK it
            // reads from.
            m_TwitterCore = TwitterCore.getInstance();
            Log.d(TAG, String.format("TwitterSDK Init Success! version:%s", m_TwitterCore.getVersion()));
        } else {
            Log.d(TAG, "TwitterSDK Not Init");
        }


    }

    /**
     * Only one listener is held; a new one replaces the old, and null removes it.
     */
    public void setOnEventListener(OnEventListener _onEventListener) {
        if (null != m_OnEventListener) {
            m_OnEventListener = null;
        }
        m_OnEventListener = _onEventListener;
    }

    void notifyOnEventListener(String _kEventName, Object... args) {
        if (m_OnEventListener != null) {
            m_OnEventListener.onEventCall(_kEventName, args);
        }
    }

    /**
     * Every result goes to the auth client first, which handles its own request code.
     * TWITTER_SHARE_REQUEST_CODE is the album pick started by ShareFromAlbum.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_MainAC != null) {

            // The auth client gets every result first and acts only on its own login request code.
            if (m_TwitterAuthClient != null) {
                m_TwitterAuthClient.onActivityResult(requestCode, resultCode, data);
                Log.d(TAG, String.format("onActivityResult - requestCode:%d responseCode:%d", requestCode, resultCode));
            }

            // The album pick is handled after the auth client and only when the user confirmed a
            // selection.
            if (XlAccountAPI.TWITTER_SHARE_REQUEST_CODE == requestCode
                    && resultCode == Activity.RESULT_OK) {
                Uri selectedFile = data.getData();
                ShareFromAlbumResult(selectedFile);
            }
        }
    }

    /**
     * TwitterSessionCallBack
     */
    Callback<TwitterSession> m_TwitterSessionCallback;


    public void Login() {
        if (m_MainAC != null && m_TwitterAuthClient != null) {
            // The callbacks run when the auth flow ends, which in turn depends on the host passing
            // results on to onActivityResult.
            m_TwitterAuthClient.authorize(m_MainAC, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {

                    TwitterSession session = result.data;
                    TwitterAuthToken authToken = session.getAuthToken();

                    // The token and secret are kept in public fields for callers to read directly.
                    m_Token = authToken.token;
                    m_Secret = authToken.secret;
                    Log.d(TAG, "logIn success!");
                    Log.d(TAG, "twitter id: " + session.getId());
                    Log.d(TAG, "twitter userid: " + session.getUserId());
                    Log.d(TAG, "twitter username: " + session.getUserName());
                    notifyOnEventListener(EVENT_TWITTER_LOGIN_SUCCESS);
                }

                @Override
                public void failure(TwitterException exception) {
                    String errormsg = exception.getMessage();
                    Log.d(TAG, "logIn failure: " + errormsg);
                    // The dialog appears only when the message contains this text; any other
                    // failure just logs and notifies.
                    if (errormsg.contains("Failed to get request token")) {
                        XlUtil.GetDialog(m_MainAC, "Login Failure", "Please check network connecting or date time.")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        }
                                ).show();
                    }
                    notifyOnEventListener(EVENT_TWITTER_LOGIN_FAIL);
                }
            });
        }
    }

    public void Logout() {
        if (m_MainAC != null && m_TwitterCore != null) {
            // Clears Twitter Kit's active session, which is what IsLogin checks.
            m_TwitterCore.getSessionManager().clearActiveSession();
            Log.d(TAG, "Twitter logout!");
        }
    }

    /**
     * True only when the SDK was initialized and Twitter Kit holds an active session.
     */
    public boolean IsLogin() {
        return m_MainAC != null
                && m_TwitterCore != null
                && m_TwitterCore.getSessionManager().getActiveSession() != null;
    }

    public void RequestEmail() {

        if (m_MainAC != null && m_TwitterAuthClient != null) {
            // The active session is passed on as found; when nobody is logged in it is null.
            final TwitterSession session =
                    m_TwitterCore.getSessionManager().getActiveSession();
            m_TwitterAuthClient.requestEmail(session, new Callback<String>() {
                @Override
                public void success(Result<String> result) {
                    // The email result is only logged, not stored or sent to the listener.
                    Log.d(TAG, "RequestEmail success: " + result);
                }

                @Override
                public void failure(TwitterException exception) {
                    Log.d(TAG, "RequestEmail failure: " + exception);
                }
            });
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //分享
    ////////////////////////////////////////////////////////////////////////////////////////

    public void Share(int _nType, String _kContent, String _kLinkUrl, String _kImgPath) {
        // The link is added on a new line only when there is content: "Hi" with link "L" gives
        // "Hi\nL", but empty content stays empty and the link is dropped.
        if (!"".equals(_kContent)) {
            _kContent += "\n" + _kLinkUrl;
        }

        // SHARE_PICK goes to the album picker; every other value, including SHARE_URL_IMG, goes to
        // ImgShare.
        switch (_nType) {
            case SHARE_PICK:
                ShareFromAlbum(_kContent);
                break;
            case SHARE_URL_IMG:
            default:
                ImgShare(_kContent, _kImgPath);
                break;
        }
    }

    /**
     * Opens the composer with text only; without an active session it just logs.
     */
    public void ShareLink(String _kContent) {
        final TwitterSession session =
                m_TwitterCore.getSessionManager().getActiveSession();

        if (session == null) {
            Log.e(TAG, "Login first");
        } else {
            final Intent intent = new ComposerActivity.Builder(m_MainAC)
                    .session(session)
                    .text(_kContent)
                    .createIntent();

            m_MainAC.startActivity(intent);
        }
    }

    public void ImgShare(String _kContent, String _kImgPath) {
        final TwitterSession session =
                m_TwitterCore.getSessionManager().getActiveSession();

        if (session == null) {
            Log.d(TAG, "Login first");
        } else {
            final ComposerActivity.Builder builder =
                    new ComposerActivity.Builder(m_MainAC).session(session);

            builder.text(_kContent);

            Log.d(TAG, "ShareLink image path: " + _kImgPath);
            File file = new File(_kImgPath);
            // A missing file only logs; the composer still opens below with the text alone.
            if (false == file.exists()) {
                Log.d(TAG, "ImgShare file not found. path: " + _kImgPath );
            }else {
                try {
                    Uri imageUri = Uri.fromFile(file);
                    builder.image(imageUri);
                    Log.d(TAG, "ShareLink image uri: " + imageUri);
                }catch (NullPointerException e) {
                    Log.e(TAG, e.getLocalizedMessage());
                }
            }

            // Runs whether or not an image was attached above.
            m_MainAC.startActivity(builder.createIntent());
        }
    }

    /**
     * The content is kept in m_Content until the picked file comes back through onActivityResult
     * with TWITTER_SHARE_REQUEST_CODE.
     */
    public void ShareFromAlbum(String _kContent) {
        m_Content = _kContent;
        Intent intent = new Intent(Intent.ACTION_PICK);

        // Pick images or videos; older versions only videos
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            intent.setType("*/*");
            String[] mimetypes = {"image/*", "video/*"};
            intent.putExtra("android.intent.extra.MIME_TYPES", mimetypes);
        } else {
            intent.setType("video/*");
        }

        // The pick starts only if some activity resolves the intent; otherwise nothing happens,
        // though m_Content has already been replaced.
        PackageManager packageManager = m_MainAC.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

        if (list.size() > 0) {
            m_MainAC.startActivityForResult(intent, XlAccountAPI.TWITTER_SHARE_REQUEST_CODE);
        }
    }

    private void ShareFromAlbumResult(Uri _selectedFile) {

        TwitterSession session =
                m_TwitterCore.getSessionManager().getActiveSession();
        if (session == null) {
            Log.e(TAG, "Login first");
        } else {
            if (null == _selectedFile) {
                Log.d(TAG, "selectedFile is null");
                ShowShareDialogErr(TWITTER_SHARE_ERR_NOTFOUND);
            } else {
                String type = null;
                // The type comes from the URI's file extension first; for example ".../photo.jpg"
                // gives "jpg" and then "image/jpeg".
                String extension = MimeTypeMap.getFileExtensionFromUrl(_selectedFile.toString());
                if (extension != null) {
                    type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                Log.d(TAG, "selectedFile type: " + type);

                if (type == null) {
                    type = m_MainAC.getContentResolver().getType(_selectedFile);
                }

                if (type == null) {
                    Log.d(TAG, "File invalid. Path: " + _selectedFile.toString());
                    ShowShareDialogErr(TWITTER_SHARE_ERR_INVALIDFILE);
                } else {
                    // Only image and video types open the composer; any other type, such as
                    // "audio/mpeg", ends here with no dialog.
                    if (type.startsWith("image")) {
                        Intent intent = new ComposerActivity.Builder(m_MainAC).session(session)
                                .image(_selectedFile)
                                .text(m_Content)
                                .createIntent();
                        m_MainAC.startActivity(intent);
                    } else if (type.startsWith("video")) {
                        Intent intent = new ComposerActivity.Builder(m_MainAC).session(session)
                                .image(_selectedFile)
                                .text(m_Content)
                                .createIntent();
                        m_MainAC.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Posts the error dialog to the UI thread; its OK handler is empty.
     */
    private void ShowShareDialogErr(final String _msg) {
        m_MainAC.runOnUiThread(new Runnable() {
            public void run() {
                XlUtil.GetDialog(m_MainAC, "", _msg)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }
                        ).show();
            }
        });
    }
}
