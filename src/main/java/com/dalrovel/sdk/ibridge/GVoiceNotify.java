/*
 * Receives the voice SDK's asynchronous results and forwards each one to GVoiceSDK.CGVCallback as
 * an action name, a result code and a string payload. When the handler's expected completion code
 * arrives, the callback gets 0 and the useful payload; other codes are passed through unchanged,
 * mostly with an empty payload. Some handlers also write GVoiceSDK's static state or start the
 * next step themselves: a successful download goes straight to GVoiceSDK.playRecord, and a
 * successful message-key result applies the mode held in GVoiceSDK.m_nModeTemp. The remaining
 * callbacks only log or do nothing.
 */
package com.dalrovel.sdk.ibridge;

import android.util.Log;

import com.tencent.gcloud.voice.IGCloudVoiceNotify;

class GVoiceNotify implements com.tencent.gcloud.voice.IGCloudVoiceNotify {
    private static final String TAG = "GVoiceNotify";

    public GVoiceNotify() {
    }

    @Override
    public void OnJoinRoom(int completeCode, String roomName, int memberID) {
        String s = "Result of OnJoinRoom: \nCode: " + completeCode + "\nRoom name: " + roomName + "\nMember ID: " + memberID + "\n";
        Log.d(TAG, s);

        String strJoinRoomType = "JoinNationalRoom";
        // The callback name depends on GVoiceSDK.m_nRoomType when the result arrives: 1 gives
        // JoinTeamRoom, and any other value gives JoinNationalRoom.
        if (1 == GVoiceSDK.m_nRoomType) {
            strJoinRoomType = "JoinTeamRoom";
        }
        // Code 1 reports 0 with the member id as text, so member 5 gives payload "5"; other codes
        // pass through with an empty payload.
        if (completeCode == 1) {
            GVoiceSDK.CGVCallback(strJoinRoomType, 0, "" + memberID);
        } else {
            GVoiceSDK.CGVCallback(strJoinRoomType, completeCode, "");
        }
    }

    @Override
    public void OnQuitRoom(int completeCode, String roomName) {
        String s = "Result of OnQuitRoom: \nCode: " + completeCode + "\nRoom name: " + roomName + "\n";
        Log.d(TAG, s);

        // Only code 6 is reported to QuitRoom as 0; every other code is forwarded as it is.
        if (completeCode == 6) {
            GVoiceSDK.CGVCallback("QuitRoom", 0, "");
        } else {
            GVoiceSDK.CGVCallback("QuitRoom", completeCode, "");
        }
    }

    @Override
    public void OnRoleChanged(int arg0, String arg1, int arg2, int arg3) {
        String s = "Result of OnRoleChanged: \narg0: " + arg0 + "\narg1: " + arg1 + "\narg2: " + arg2 + "\narg3: " + arg3;
        Log.d(TAG, s);
    }

    @Override
    public void OnStatusUpdate(int status, String roomName, int memberID) {
        String s = "Result of OnStatusUpdate: \nStatus: " + status + "\nRoom name: " + roomName + "\nMember ID: " + memberID + "\n";
        Log.d(TAG, s);
    }

    @Override
    public void OnMemberVoice(int[] members, int count) {
        String s = "Result of OnMemberVoice: \nCount: " + count + "\n";
        Log.d(TAG, s);
    }

    @Override
    public void OnUploadFile(int completeCode, String filePath, String fileID) {
        String s = "Result of OnUploadFile: \nCode: " + completeCode + "\nfile path: " + filePath + "\nfile ID: " + fileID + "\n";
        Log.d(TAG, s);

        // On code 11, the uploaded file id is stored in m_kRecordID before being returned as the
        // FinishRecord payload.
        if (completeCode == 11) {
            GVoiceSDK.m_kRecordID = fileID;
            GVoiceSDK.CGVCallback("FinishRecord", 0, GVoiceSDK.m_kRecordID);
        } else {
            GVoiceSDK.CGVCallback("FinishRecord", completeCode, "");
        }
    }

    @Override
    public void OnDownloadFile(int completeCode, String filePath, String fileID) {
        String s = "Result of OnDownloadFile: \nCode: " + completeCode + "\nfile path: " + filePath + "\nfile ID: " + fileID + "\n";
        Log.d(TAG, s);
        // Code 13 sends no DownloadRecord callback. It stores the id and path and calls
        // playRecord, and completion then surfaces through OnPlayRecordedFile; only other codes
        // report DownloadRecord.
        if (completeCode == 13) {
            GVoiceSDK.m_kRecordID = fileID;
            GVoiceSDK.m_kDownloadPath = filePath;
            GVoiceSDK.playRecord();
        } else {
            GVoiceSDK.CGVCallback("DownloadRecord", completeCode, "");
        }
    }

    @Override
    public void OnPlayRecordedFile(int completeCode, String filePath) {
        String s = "Play Finish! code: " + completeCode;
        Log.d(TAG, s);

        // Reports 0 for StopPlay whatever completeCode was; the code appears only in the log.
        GVoiceSDK.CGVCallback("StopPlay", 0, "");
    }

    @Override
    public void OnApplyMessageKey(int completeCode) {
        String s = "Get Message Key. completeCode: " + completeCode;
        Log.d(TAG, s);

        // message key
        if (completeCode == 7) {
            // On code 7, the pending mode m_nModeTemp is applied; it is echoed as the payload in
            // both branches, with the failing code in the second.
            GVoiceSDK.setMode(GVoiceSDK.m_nModeTemp);
            GVoiceSDK.CGVCallback("SetMode", 0, "" + GVoiceSDK.m_nModeTemp);
        } else {
            GVoiceSDK.CGVCallback("SetMode", completeCode, "" + GVoiceSDK.m_nModeTemp);
        }
    }

    @Override
    public void OnSpeechToText(int completeCode, String fileID, String result) {
        String s = "Result of OnSpeechToText: \nCode: " + completeCode + "\nfileID: " + fileID + "\nresult: " + result + "\n";
        Log.d(TAG, s);

        if (completeCode == 15) {
            // result : speech to text
            GVoiceSDK.CGVCallback("SpeechToText", 0, result);
        } else {
            // result : file id
            GVoiceSDK.CGVCallback("SpeechToText", completeCode, fileID);
        }
    }

    /**
     * Left empty, so raw recording data and streaming speech-to-text results are ignored.
     */
    @Override
    public void OnRecording(char[] pAudioData, int nDataLength) {
    }

    @Override
    public void OnStreamSpeechToText(int completeCode, int errCode, String result) {
    }
};
