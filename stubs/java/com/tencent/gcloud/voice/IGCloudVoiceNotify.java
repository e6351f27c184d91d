package com.tencent.gcloud.voice;

/** Stand-in for the GCloud Voice engine's notification interface. */
public interface IGCloudVoiceNotify {
    void OnJoinRoom(int completeCode, String roomName, int memberID);
    void OnQuitRoom(int completeCode, String roomName);
    void OnRoleChanged(int completeCode, String roomName, int memberID, int role);
    void OnStatusUpdate(int status, String roomName, int memberID);
    void OnMemberVoice(int[] members, int count);
    void OnUploadFile(int completeCode, String filePath, String fileID);
    void OnDownloadFile(int completeCode, String filePath, String fileID);
    void OnPlayRecordedFile(int completeCode, String filePath);
    void OnApplyMessageKey(int completeCode);
    void OnSpeechToText(int completeCode, String fileID, String result);
    void OnRecording(char[] pAudioData, int nDataLength);
    void OnStreamSpeechToText(int completeCode, int errCode, String result);
}
