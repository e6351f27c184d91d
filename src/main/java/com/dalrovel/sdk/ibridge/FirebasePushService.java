/*
 * Passes a new token to Firebase.saveTokenToPrefs and then calls Firebase.sendRegistrationToServer
 * with XlAccountAPI.GetUserID(). Each received message goes to Firebase.sendNotification.
 */
package com.dalrovel.sdk.ibridge;

import com.dalrovel.sdk.XlAccountAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's Firebase messaging service: a new token is stored and sent with the account id, and
 * each message is posted as a notification under an id of its own.
 */
public class FirebasePushService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String _token) {
        Firebase.saveTokenToPrefs(_token);
        Firebase.sendRegistrationToServer(XlAccountAPI.GetUserID());
    }

    @Override
    public void onMessageReceived(RemoteMessage _kRemoteMessage) {
        // The current time in milliseconds is cut to its low 32 bits to make the int id.
        Firebase.sendNotification((int) System.currentTimeMillis(), _kRemoteMessage);
    }
}
