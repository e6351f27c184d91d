package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Stand-in for the GCloud Voice engine: no voice server and no microphone. Each call answers 0
 * when made in the right state, or an error code; its result is delivered to the notify object on
 * the next Poll, with the engine's completion codes. A "recording" is a small text file written to
 * the given path; uploads are kept in memory under a file id made here.
 */
public class GCloudVoiceEngine {
    public static final int GCLOUD_VOICE_SUCC = 0;
    public static final int GCLOUD_VOICE_PARAM_INVALID = 0x1001;
    public static final int GCLOUD_VOICE_STATE_ERR = 0x1002;
    public static final int GCLOUD_VOICE_MODE_STATE_ERR = 0x1003;
    public static final int GCLOUD_VOICE_NEED_INIT = 0x1004;
    public static final int GCLOUD_VOICE_PATH_ACCESS_ERR = 0x3002;
    static final int JOINROOM_SUCC = 1, QUITROOM_SUCC = 6, MESSAGE_KEY_APPLIED_SUCC = 7,
            UPLOAD_RECORD_DONE = 11, DOWNLOAD_RECORD_DONE = 13, STT_SUCC = 15, PLAYFILE_DONE = 21;

    private static GCloudVoiceEngine instance;
    private final Queue<Runnable> pending = new ArrayDeque<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private IGCloudVoiceNotify notify;
    private boolean appInfo, inited, keyApplied, micOpen, speakerOpen, paused;
    private int mode, memberId, fileCount;
    private String room, recordingPath, playingPath;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) instance = new GCloudVoiceEngine();
        return instance;
    }

    public int init(Context context, Activity activity) { return GCLOUD_VOICE_SUCC; }

    public int SetAppInfo(String appId, String appKey, String openId) {
        if (empty(appId) || empty(appKey) || empty(openId)) return GCLOUD_VOICE_PARAM_INVALID;
        appInfo = true;
        return GCLOUD_VOICE_SUCC;
    }

    public int Init() {
        if (!appInfo) return GCLOUD_VOICE_NEED_INIT;
        inited = true;
        return GCLOUD_VOICE_SUCC;
    }

    public int SetNotify(IGCloudVoiceNotify n) {
        if (!inited) return GCLOUD_VOICE_NEED_INIT;
        notify = n;
        return GCLOUD_VOICE_SUCC;
    }

    /** Delivers the results of the calls made before this poll; what they start waits for the next one. */
    public int Poll() {
        if (paused) return GCLOUD_VOICE_SUCC;
        for (int n = pending.size(); n > 0; n--) pending.poll().run();
        return GCLOUD_VOICE_SUCC;
    }

    public int Pause() { paused = true; return GCLOUD_VOICE_SUCC; }
    public int Resume() { paused = false; return GCLOUD_VOICE_SUCC; }

    public int SetMode(int m) {
        if (!inited) return GCLOUD_VOICE_NEED_INIT;
        if (m < 0 || m > 2) return GCLOUD_VOICE_PARAM_INVALID;
        if (room != null && m != 0) return GCLOUD_VOICE_MODE_STATE_ERR;
        mode = m;
        return GCLOUD_VOICE_SUCC;
    }

    public int ApplyMessageKey(int timeoutMs) {
        if (!inited) return GCLOUD_VOICE_NEED_INIT;
        if (mode == 0) return GCLOUD_VOICE_MODE_STATE_ERR;
        keyApplied = true;
        pending.add(() -> notify.OnApplyMessageKey(MESSAGE_KEY_APPLIED_SUCC));
        return GCLOUD_VOICE_SUCC;
    }

    public int JoinTeamRoom(String roomName, int timeoutMs) { return join(roomName); }
    public int JoinNationalRoom(String roomName, int role, int timeoutMs) { return join(roomName); }

    private int join(final String roomName) {
        if (!inited) return GCLOUD_VOICE_NEED_INIT;
        if (mode != 0) return GCLOUD_VOICE_MODE_STATE_ERR;
        if (empty(roomName)) return GCLOUD_VOICE_PARAM_INVALID;
        if (room != null) return GCLOUD_VOICE_STATE_ERR;
        room = roomName;
        final int member = ++memberId;
        pending.add(() -> notify.OnJoinRoom(JOINROOM_SUCC, roomName, member));
        return GCLOUD_VOICE_SUCC;
    }

    public int QuitRoom(final String roomName, int timeoutMs) {
        if (room == null || !room.equals(roomName)) return GCLOUD_VOICE_STATE_ERR;
        room = null;
        micOpen = speakerOpen = false;
        pending.add(() -> notify.OnQuitRoom(QUITROOM_SUCC, roomName));
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * Here this only sets a flag and returns 0 at once, with no callback; the real engine opens
     * the device microphone and sends the player's voice to the room.
     */
    public int OpenMic() { return room == null || micOpen ? GCLOUD_VOICE_STATE_ERR : set(() -> micOpen = true); }
    public int CloseMic() { return !micOpen ? GCLOUD_VOICE_STATE_ERR : set(() -> micOpen = false); }
    public int OpenSpeaker() { return room == null || speakerOpen ? GCLOUD_VOICE_STATE_ERR : set(() -> speakerOpen = true); }
    public int CloseSpeaker() { return !speakerOpen ? GCLOUD_VOICE_STATE_ERR : set(() -> speakerOpen = false); }

    private static int set(Runnable r) { r.run(); return GCLOUD_VOICE_SUCC; }

    public int StartRecording(String path) {
        if (!keyApplied || mode == 0) return GCLOUD_VOICE_MODE_STATE_ERR;
        if (recordingPath != null) return GCLOUD_VOICE_STATE_ERR;
        if (empty(path)) return GCLOUD_VOICE_PARAM_INVALID;
        recordingPath = path;
        return GCLOUD_VOICE_SUCC;
    }

    /** Ends the recording and writes it to the path StartRecording was given. */
    public int StopRecording() {
        if (recordingPath == null) return GCLOUD_VOICE_STATE_ERR;
        String path = recordingPath;
        recordingPath = null;
        try {
            Files.write(new File(path).toPath(), ("voice recorded at " + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return GCLOUD_VOICE_PATH_ACCESS_ERR;
        }
        return GCLOUD_VOICE_SUCC;
    }

    public int UploadRecordedFile(final String path, int timeoutMs) {
        if (!keyApplied) return GCLOUD_VOICE_MODE_STATE_ERR;
        final byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return GCLOUD_VOICE_PATH_ACCESS_ERR;
        }
        final String fileId = "gv-file-" + (++fileCount);
        uploads.put(fileId, data);
        pending.add(() -> notify.OnUploadFile(UPLOAD_RECORD_DONE, path, fileId));
        return GCLOUD_VOICE_SUCC;
    }

    public int DownloadRecordedFile(final String fileId, final String path, int timeoutMs) {
        if (!keyApplied) return GCLOUD_VOICE_MODE_STATE_ERR;
        // Only ids uploaded by this process are found here, so an id from another device or an
        // earlier run gives PARAM_INVALID; the real engine fetches the file from its server.
        final byte[] data = uploads.get(fileId);
        if (data == null) return GCLOUD_VOICE_PARAM_INVALID;
        try {
            Files.write(new File(path).toPath(), data);
        } catch (IOException e) {
            return GCLOUD_VOICE_PATH_ACCESS_ERR;
        }
        pending.add(() -> notify.OnDownloadFile(DOWNLOAD_RECORD_DONE, path, fileId));
        return GCLOUD_VOICE_SUCC;
    }

    public int PlayRecordedFile(final String path) {
        if (playingPath != null) return GCLOUD_VOICE_STATE_ERR;
        if (!new File(path).isFile()) return GCLOUD_VOICE_PATH_ACCESS_ERR;
        playingPath = path;
        pending.add(() -> {
            if (path.equals(playingPath)) {
                playingPath = null;
                notify.OnPlayRecordedFile(PLAYFILE_DONE, path);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    public int StopPlayFile() {
        if (playingPath == null) return GCLOUD_VOICE_STATE_ERR;
        playingPath = null;
        return GCLOUD_VOICE_SUCC;
    }

    /** No recogniser here: the text says which file and language it was asked for. */
    public int SpeechToText(final String fileId, int timeoutMs, final int language) {
        if (!keyApplied) return GCLOUD_VOICE_MODE_STATE_ERR;
        if (!uploads.containsKey(fileId)) return GCLOUD_VOICE_PARAM_INVALID;
        final int size = uploads.get(fileId).length;
        pending.add(() -> notify.OnSpeechToText(STT_SUCC, fileId, "voice message " + fileId + " (" + size + " bytes, language " + language + ")"));
        return GCLOUD_VOICE_SUCC;
    }

    private static boolean empty(String s) { return s == null || s.isEmpty(); }
}
