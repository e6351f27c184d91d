package com.standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrovel.UnityPlayerActivity;
import com.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The Android host's part that Robolectric leaves out, shared by the example and the tests: it
 * starts the stand-in server and UnityPlayerActivity, runs the game's calls and the user's taps,
 * lets the main looper and background work settle, starts the activities that the top one
 * started and hands a finished activity's result back to the one that started it.
 */
public class Host {
    /**
     * The constructor registers each of these with PROTECTION_DANGEROUS in Robolectric's package
     * manager.
     */
    static final String[] DANGEROUS = {"android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.POST_NOTIFICATIONS"};
    public final StandInServer server;
    /**
     * The top of the deque is the visible activity. startIntents holds each activity's start
     * intent at the same depth; both are pushed and popped together, so a finished activity's
     * result goes back together with the intent that requested it.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();
    /** The system's permission dialog while one is up: the activity that asked, and what it asked. */
    private Activity permissionAsker;
    /**
     * Non-null exactly while a permission dialog is pending: handOver sets both fields, and
     * answerPermissions clears them.
     */
    private ShadowActivity.IntentForResult permissionRequest;
    /** Implicit intents (store pages, LINE addresses) that no activity here handles. */
    public final List<Intent> outsideIntents = new ArrayList<>();

    /** Every line the game was sent through UnityPlayer.UnitySendMessage, in order. */
    public final List<String> messages = java.util.Collections.synchronizedList(new ArrayList<>());

    public Host() throws Exception {
        // Every byte still reaches the real output. A line is decoded as UTF-8 only once its
        // newline arrives, so multibyte characters are never split. Lines that start with
        // "UnitySendMessage " are recorded without that prefix; a last line with no newline is
        // never recorded. write is synchronized so that bytes from different threads do not mix in
        // the line buffer.
        final java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
            @Override public synchronized void write(int b) {
                out.write(b);
                if (b != '\n') { line.write(b); return; }
                String s = new String(line.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                line.reset();
                if (s.startsWith("UnitySendMessage ")) messages.add(s.substring("UnitySendMessage ".length()));
            }
            @Override public void flush() { out.flush(); }
        }, true));
        // Robolectric's package manager lacks the platform's permission definitions.
        for (String name : DANGEROUS) {
            android.content.pm.PermissionInfo info = new android.content.pm.PermissionInfo();
            info.name = name;
            info.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
            // Robolectric's package manager then answers permission lookups for these names as the
            // platform would.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
        // Every device has an ANDROID_ID: a random 64-bit number in hex, made once per install.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                String.format("%016x", new java.util.Random().nextLong()));
        android.content.res.Resources r = RuntimeEnvironment.getApplication().getResources();
        // This registers the app's raw intro video at 1280 by 720 and 5000 ms, so that playVideos
        // finds its length under the same URI.
        addVideo(Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/raw/intro_video"), 1280, 720, 5000);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The port, app id and secret key are read by resource name from the app's own resources.
        // The data file's path is relative to the working directory.
        server = new StandInServer(r.getInteger(r.getIdentifier("standin_server_port", "integer", pkg)),
                r.getString(r.getIdentifier("xlogin_appid", "string", pkg)),
                r.getString(r.getIdentifier("xlogin_secretkey", "string", pkg)),
                new File("stubs/data/server.json")).start();
    }

    /** What the device's decoder would read from this video's header: its size and its length in milliseconds. */
    public static void addVideo(Uri video, int width, int height, long length) {
        // The metadata is keyed by this data source, so a later lookup finds it only through an
        // equal URI.
        org.robolectric.shadows.util.DataSource source = org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), video);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(source, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "" + length);
    }

    /** The device's decoder: reads an MP4 video file's size and length from its header, for the media retriever. */
    static void readVideo(String path) {
        // The duration is a rational number of seconds, turned into rounded milliseconds: for
        // example, 12.3456 s becomes 12346 ms. It is recorded under Uri.parse(path), so only a
        // view given that same path string finds it. A file that lacks either MP4 directory, or
        // that fails to read, records nothing.
        try {
            com.drew.metadata.Metadata m = com.drew.imaging.ImageMetadataReader.readMetadata(new File(path));
            com.drew.metadata.mp4.media.Mp4VideoDirectory video = m.getFirstDirectoryOfType(com.drew.metadata.mp4.media.Mp4VideoDirectory.class);
            com.drew.metadata.mp4.Mp4Directory movie = m.getFirstDirectoryOfType(com.drew.metadata.mp4.Mp4Directory.class);
            if (video == null || movie == null) return;
            addVideo(Uri.parse(path), video.getInt(com.drew.metadata.mp4.media.Mp4VideoDirectory.TAG_WIDTH), video.getInt(com.drew.metadata.mp4.media.Mp4VideoDirectory.TAG_HEIGHT),
                    Math.round(movie.getRational(com.drew.metadata.mp4.Mp4Directory.TAG_DURATION_SECONDS).doubleValue() * 1000));
        } catch (IOException | com.drew.imaging.ImageProcessingException | com.drew.metadata.MetadataException e) {
            // not a video that the decoder reads
        }
    }

    /** Opens the game as the launcher would. */
    public UnityPlayerActivity startGame() {
        // setup takes the activity through create, start and resume before it is pushed, as a
        // launch from the launcher would.
        ActivityController<UnityPlayerActivity> c = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        stack.push(c);
        startIntents.push(c.getIntent());
        settle();
        return c.get();
    }

    public void stop() {
        while (!stack.isEmpty()) {
            // Teardown goes from the top down, and a runtime exception from one activity is
            // ignored so that the others and the server still stop.
            try { stack.pop().pause().stop().destroy(); } catch (RuntimeException ignored) { }
        }
        server.stop();
    }

    /** The messages sent to the game whose "object method" start matches, e.g. "JXLSDKMgr CInit". */
    public List<String> sent(String objectAndMethod) {
        // For example, with the argument "JXLSDKMgr CInit", a recorded "JXLSDKMgr CInit abc"
        // yields "abc". The added space keeps "JXLSDKMgr CInitX" from matching. Iterating a
        // synchronized list requires holding its lock.
        List<String> found = new ArrayList<>();
        synchronized (messages) {
            for (String m : messages) if (m.startsWith(objectAndMethod + " ")) found.add(m.substring(objectAndMethod.length() + 1));
        }
        return found;
    }

    /**
     * peek returns null on an empty stack, so this requires startGame to have run.
     */
    public Activity top() { return stack.peek().get(); }

    /** The system recreates the top activity, as on a configuration change that it does not handle itself; returns the new one. */
    public Activity recreate() { stack.peek().recreate(); settle(); return top(); }

    /** The user leaves the app (home key) and comes back. */
    public void pause() { stack.peek().pause(); settle(); }
    /**
     * Resumes the top activity after pause and settles what the resume starts.
     */
    public void resume() { stack.peek().resume(); settle(); }

    /** How long nothing must happen before settle returns. */
    public long quietMillis = 90;
    /** How long settle runs at the least: a person's pace, which lets timers (the voice engine's 500 ms poll) go off. */
    public long paceMillis = 0;

    /** Runs the main looper and waits for background tasks until nothing is left to do. */
    public void settle() { settle(paceMillis); }

    /** Settles, running at least this long. */
    public void settle(long pace) {
        // The loop runs until two things hold: quietMillis have passed since the last activity,
        // and pace has passed since the start. It always stops after 15 s. With pace 0 and
        // quietMillis 90, it returns about 90 ms after the last pass in which something happened.
        // A busy or queued AsyncTask pool also counts as activity. An interrupt makes it return at
        // once.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        long start = System.currentTimeMillis(), quietSince = start;
        while ((System.currentTimeMillis() - quietSince < quietMillis || System.currentTimeMillis() - start < pace) && System.currentTimeMillis() < end) {
            boolean moved = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // The || short-circuits, so at most one of these steps acts in a pass, in this order;
            // the loop goes round again for the rest.
            moved |= handOver() || fireDueAlarms() || startService() || playVideos();
            if (moved || pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) quietSince = System.currentTimeMillis();
            try { Thread.sleep(10); } catch (InterruptedException e) { return; }
        }
    }

    /** The alarm clock: fires the alarms whose time has come. True when one went off. */
    private boolean fireDueAlarms() {
        // Fires at most one alarm per call: the first due one in the shadow's list, with the wall
        // clock as the time. Returning true makes settle look again.
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf((android.app.AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (a.getTriggerAtMs() <= System.currentTimeMillis()) {
                alarms.fireAlarm(a);
                return true;
            }
        }
        return false;
    }

    /**
     * Weak keys let the player and timestamp of a view that has gone away be dropped with the
     * view.
     */
    private final java.util.Map<android.widget.VideoView, android.media.MediaPlayer> players = new java.util.WeakHashMap<>();
    private final java.util.Map<android.widget.VideoView, Long> playedUntil = new java.util.WeakHashMap<>();

    /**
     * The device's video player: a shown video gets a player, readied through the view's prepared listener, and the
     * length its header gives; a started video's position moves on with the clock, and at its length the player tells
     * the completion listener, unless it loops. True when a video ended.
     */
    private boolean playVideos() {
        // A video view is set up once: it gets a player, its length from the recorded metadata (-1
        // when none was recorded) and an onPrepared call. While it plays, its position moves
        // forward by the wall-clock time since the last pass. For example, at position 1000 with
        // the last pass 40 ms ago, it seeks to 1040. The first video to reach its length reports
        // completion and ends the call. A length of -1 never completes.
        long now = System.currentTimeMillis();
        for (View view : views()) {
            if (!(view instanceof android.widget.VideoView)) continue;
            android.widget.VideoView v = (android.widget.VideoView) view;
            org.robolectric.shadows.ShadowVideoView s = shadowOf(v);
            if (s.getVideoURIString() == null) continue;
            android.media.MediaPlayer player = players.get(v);
            if (player == null) {
                players.put(v, player = new android.media.MediaPlayer());
                android.media.MediaMetadataRetriever header = new android.media.MediaMetadataRetriever();
                header.setDataSource(v.getContext(), Uri.parse(s.getVideoURIString()));
                String length = header.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                s.setDuration(length == null ? -1 : Integer.parseInt(length));
                s.getOnPreparedListener().onPrepared(player);
            }
            if (!v.isPlaying()) {
                // Dropping the timestamp of a video that is not playing keeps it from jumping
                // forward by the paused time when it starts again.
                playedUntil.remove(v);
                continue;
            }
            // The first pass after a start finds no timestamp and uses now, so it adds 0.
            long position = v.getCurrentPosition() + now - playedUntil.getOrDefault(v, now);
            playedUntil.put(v, now);
            v.seekTo((int) position);
            if (v.getDuration() >= 0 && !player.isLooping() && position >= v.getDuration()) {
                s.getOnCompletionListener().onCompletion(player);
                return true;
            }
        }
        return false;
    }

    /** Creates a started service (the app's, found by its intent filter) and hands it its start, as the system does. */
    private boolean startService() {
        // Handles one start request per call. The service class comes from the manifest's
        // resolution of the intent; the service is created, given one start (flags 0, start id 1)
        // and destroyed right away.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) return false;
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
        try {
            Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The device changes its network: wifi, lte, umts or none, and tells the apps, as the device does. */
    public void network(String kind) {
        // wifi maps to TYPE_WIFI, and any other word maps to TYPE_MOBILE, with an LTE or UMTS
        // subtype or 0. none clears the active network instead. The connectivity broadcast then
        // tells registered receivers.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        int type = kind.equals("wifi") ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE;
        int subtype = kind.equals("lte") ? android.telephony.TelephonyManager.NETWORK_TYPE_LTE : kind.equals("umts") ? android.telephony.TelephonyManager.NETWORK_TYPE_UMTS : 0;
        shadowOf(cm).setActiveNetworkInfo(kind.equals("none") ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, subtype, true, android.net.NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    /**
     * The position plus one equals BatteryManager's status value: unknown gives 1, charging 2 and
     * full 5. A word not in the list gives 0.
     */
    static final List<String> BATTERY_STATUS = java.util.Arrays.asList("unknown", "charging", "discharging", "not_charging", "full");

    /** The battery's state: a status (charging, full, ...) and a level out of 100, in the sticky broadcast. */
    public void battery(String status, int level) {
        // Being sticky, the intent stays available, so a later registration for
        // ACTION_BATTERY_CHANGED receives it at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(android.os.BatteryManager.EXTRA_STATUS, BATTERY_STATUS.indexOf(status) + 1)
                .putExtra(android.os.BatteryManager.EXTRA_LEVEL, level).putExtra(android.os.BatteryManager.EXTRA_SCALE, 100));
        settle();
    }

    /** The app with this package is installed: the package manager lists it with a launcher activity. */
    public void install(String pkg) {
        // The launcher activity's class name is just the package followed by ".Launcher".
        // Installing does not settle, because nothing is broadcast.
        android.content.ComponentName launcher = new android.content.ComponentName(pkg, pkg + ".Launcher");
        android.content.IntentFilter main = new android.content.IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, main);
    }

    /**
     * For each source name, how many of its events have been reported so far.
     */
    private final java.util.Map<String, Integer> seen = new java.util.HashMap<>();
    /**
     * The snapshot of the crash keys, plus the user id, taken at the last call.
     */
    private java.util.Map<String, String> crashKeysSeen = new java.util.HashMap<>();

    /** What the stand-in server (API and log server) and the Facebook, Firebase, AppsFlyer and Crashlytics stand-ins received since the last call: one line an event. */
    public String received() {
        // Each event list reports only the entries added since the last call. A crash key is
        // reported when its value differs from the last snapshot, in key order because of the
        // TreeMap; the user identifier counts as the key "user id". A key that was removed
        // produces no line.
        StringBuilder b = new StringBuilder();
        newLines(b, "API", server.requests);
        newLines(b, "log server", server.logs);
        newLines(b, "Facebook", com.facebook.appevents.AppEventsLogger.events);
        newLines(b, "Firebase", com.google.firebase.analytics.FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events);
        newLines(b, "AppsFlyer", com.appsflyer.AppsFlyerLib.getInstance().events);
        java.util.Map<String, String> crash = new java.util.TreeMap<>(com.crashlytics.android.Crashlytics.keys);
        crash.put("user id", com.crashlytics.android.Crashlytics.userIdentifier);
        for (java.util.Map.Entry<String, String> e : crash.entrySet()) {
            if (!java.util.Objects.equals(crashKeysSeen.get(e.getKey()), e.getValue())) b.append("Crashlytics: ").append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        crashKeysSeen = crash;
        return b.toString();
    }

    private void newLines(StringBuilder b, String who, List<?> events) {
        synchronized (events) {
            // For example, when 3 events were seen before and the list now holds 5, this appends
            // entries 3 and 4 and stores 5. Holding the list's lock keeps the copy and the stored
            // count consistent while other threads add events.
            for (Object e : events.subList(seen.getOrDefault(who, 0), events.size())) b.append(who).append(": ").append(e).append('\n');
            seen.put(who, events.size());
        }
    }

    /** The push service delivers a message (a notification's title and body) to the app; false when the app holds no token to reach it by. */
    public boolean push(String title, String body) {
        // Settling after delivery lets the app's handling of the message, such as posting a
        // notification, finish before the caller looks.
        boolean delivered = com.google.firebase.messaging.FirebaseMessagingService.deliver(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("title", title).putExtra("body", body));
        settle();
        return delivered;
    }

    /** Starts what the top activity started, and returns a finished one's result. True when something moved. */
    private boolean handOver() {
        // Handles one event per call. A permission request is held as the pending dialog, and no
        // activity is started for it. An intent with no component is recorded as leaving the app.
        // An explicit intent pauses the current top and pushes the new activity along with its
        // intent. Only when no start is pending, a finishing top above the root is popped. It is
        // torn down, its result code and data are handed to the one below under the original
        // request intent, and that activity is resumed. A finishing root is never popped.
        ShadowActivity top = shadowOf(top());
        ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            if (PackageManager_ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                permissionAsker = top();
                permissionRequest = started;
                return true;
            }
            if (intent.getComponent() == null) {
                outsideIntents.add(intent);
                System.out.println("started outside: " + intent.getAction() + " " + intent.getDataString());
                return true;
            }
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                stack.peek().pause();
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                stack.push(c);
                startIntents.push(intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            Intent request = startIntents.pop();
            ShadowActivity finished = shadowOf(done.get());
            done.pause().stop().destroy();
            shadowOf(top()).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
            stack.peek().resume();
            return true;
        }
        return false;
    }

    /**
     * The action that Activity.requestPermissions puts on its intent, matched here to spot a
     * permission request.
     */
    static final String PackageManager_ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The user answers the system's permission dialog: every permission asked granted, or every one denied. */
    public void answerPermissions(boolean grant) {
        // Every asked permission gets the same answer. A grant also grants the permissions on the
        // application, so later checks see them; a denial changes nothing. The pending fields are
        // cleared before dispatch so that a request made from the callback is kept. The
        // "@android:requestPermissions:" who string routes the result to the activity's
        // onRequestPermissionsResult.
        if (permissionRequest == null) throw new IllegalStateException("no permission dialog");
        String[] names = permissionRequest.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        Activity asker = permissionAsker;
        int code = permissionRequest.requestCode;
        permissionAsker = null;
        permissionRequest = null;
        shadowOf(asker).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK, data);
        settle();
    }

    // ------------------------------------------------------------ the game's calls

    /** Calls a public static method of JXLSDKMgr, or of GVoiceSDK as "GVoiceSDK.name", found by name and argument count. */
    public Object call(String name, String... args) throws Exception {
        // A name without a dot has indexOf -1, so the whole name is the method name. A method
        // qualifies when its parameters, not counting Activity ones, match the argument count.
        // Sorting by how many String parameters a method has tries numeric overloads first, and a
        // failed number parse moves on to the next one: with foo(int) and foo(String), "42" goes
        // to the int one and "abc" to the String one. A boolean parameter accepts any word.
        // Exceptions thrown by the method surface as InvocationTargetException.
        Class<?> owner = Class.forName("com.dalrovel.sdk.ibridge." + (name.startsWith("GVoiceSDK.") ? "GVoiceSDK" : "JXLSDKMgr"));
        String method = name.substring(name.indexOf('.') + 1);
        List<Method> candidates = new ArrayList<>();
        // An Activity parameter is the game's activity, as the engine passes it; the others come from the arguments.
        for (Method m : owner.getMethods()) {
            long activities = java.util.Arrays.stream(m.getParameterTypes()).filter(t -> t == Activity.class).count();
            if (m.getName().equals(method) && m.getParameterCount() - activities == args.length) candidates.add(m);
        }
        // A file handed to the app is read as a device reads it.
        for (String a : args) if (new File(a).isFile()) readVideo(a);
        // Where overloads differ in a parameter's type, an argument that reads as a number takes the numeric one.
        candidates.sort(java.util.Comparator.comparingLong(m -> java.util.Arrays.stream(m.getParameterTypes()).filter(t -> t == String.class).count()));
        for (Method m : candidates) {
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            try {
                // a counts only the arguments actually used, because each Activity parameter takes
                // the top activity instead of an argument.
                for (int i = 0, a = 0; i < types.length; i++) values[i] = types[i] == Activity.class ? top() : convert(args[a++], types[i]);
            } catch (NumberFormatException e) {
                continue;
            }
            Object result = m.invoke(null, values);
            settle();
            return result;
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    /**
     * A boolean is true for "1" or any case of "true", and false for every other word. Any type
     * not listed here, wrapper types included, receives the string itself.
     */
    private static Object convert(String s, Class<?> t) {
        if (t == int.class) return Integer.parseInt(s);
        if (t == long.class) return Long.parseLong(s);
        if (t == float.class) return Float.parseFloat(s);
        if (t == double.class) return Double.parseDouble(s);
        if (t == boolean.class) return s.equals("1") || Boolean.parseBoolean(s);
        return s;
    }

    // ------------------------------------------------------------ the user's part

    /** The shown views of the top activity and of its shown dialogs. */
    public List<View> views() {
        // The order is a depth-first walk of the activity's tree, then each dialog's tree; the
        // "@N" indexes in find and screen depend on it.
        List<View> all = new ArrayList<>();
        collect(top().getWindow().getDecorView(), all);
        for (Dialog d : dialogs()) collect(d.getWindow().getDecorView(), all);
        return all;
    }

    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        // Only showing dialogs whose context unwraps to the top activity count, so dialogs of
        // activities underneath are left out.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && owner(d.getContext()) == top()) shown.add(d);
        return shown;
    }

    private static Activity owner(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private static void collect(View v, List<View> into) {
        // isShown is false when the view or any of its ancestors is not visible, so the whole
        // hidden subtree is skipped.
        if (!v.isShown()) return;
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    public static String idName(View v) {
        // Returns null for a view with no id, and for an id that is not a resource, such as a
        // generated one.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return null;
        }
    }

    /** The last shown view with this id name (dialogs come after the activity), or "@N" for the Nth shown view. */
    public View find(String idName) {
        // "@N" indexes views() directly, and an out-of-range N throws. For a name, the last match
        // wins, so a dialog's view hides an activity view with the same id.
        if (idName.startsWith("@")) return views().get(Integer.parseInt(idName.substring(1)));
        View found = null;
        for (View v : views()) if (idName.equals(idName(v))) found = v;
        if (found == null) throw new IllegalArgumentException("no shown view " + idName);
        return found;
    }

    /** A finger's tap: down and up at the view's centre. */
    public void tap(String idName) {
        // These two names are not views: they answer the pending permission dialog.
        if (idName.equals("permission_allow") || idName.equals("permission_deny")) {
            answerPermissions(idName.equals("permission_allow"));
            return;
        }
        View v = find(idName);
        long now = android.os.SystemClock.uptimeMillis();
        // The coordinates are local to the view, since the events go straight to it. The up event
        // comes 50 ms after the down, well short of a long press.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void back() {
        // The last shown dialog is taken as the front one and handles back. With no dialog, the
        // top activity receives a full key press.
        List<Dialog> shown = dialogs();
        if (!shown.isEmpty()) {
            shown.get(shown.size() - 1).onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** One line a shown view with an id or a text: id name, kind, text, and checked state. */
    public String screen() {
        // The header names the top activity and counts its dialogs. Then come the pending
        // permission dialog, each active notification's title and text, and each view. A clickable
        // view without an id is listed as "@i", where i is its index in views(), so the name works
        // with tap. A view with neither an id nor text is left out.
        StringBuilder b = new StringBuilder("screen " + top().getClass().getSimpleName() + (dialogs().isEmpty() ? "" : " + " + dialogs().size() + " dialog(s)") + "\n");
        if (permissionRequest != null) {
            b.append("  permission dialog: ").append(java.util.Arrays.toString(
                    permissionRequest.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")))
                    .append(" (tap permission_allow or permission_deny)\n");
        }
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification n : shadowOf(nm).getActiveNotifications()) {
            b.append("  notification ").append(n.getId()).append(": ").append(n.getNotification().extras.getCharSequence("android.title"))
                    .append(" / ").append(n.getNotification().extras.getCharSequence("android.text")).append('\n');
        }
        List<View> shown = views();
        for (int i = 0; i < shown.size(); i++) {
            View v = shown.get(i);
            String id = idName(v);
            if (id == null && v.isClickable()) id = "@" + i;
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            if (id == null && (text == null || text.length() == 0)) continue;
            b.append("  ").append(id == null ? "-" : id).append(" [").append(v.getClass().getSimpleName()).append(']');
            if (text != null && text.length() > 0) b.append(" \"").append(text).append('"');
            if (v instanceof CompoundButton) b.append(((CompoundButton) v).isChecked() ? " checked" : " unchecked");
            if (v instanceof WebView) b.append(" url=").append(shadowOf((WebView) v).getLastLoadedUrl());
            b.append('\n');
        }
        return b.toString();
    }

    /** The shown WebView that registered this JavaScript interface. */
    public Object jsInterface(String name) {
        // The first shown WebView in views() order that registered the name wins.
        for (View v : views()) {
            if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface(name) != null) {
                return shadowOf((WebView) v).getJavascriptInterface(name);
            }
        }
        throw new IllegalArgumentException("no shown web view with interface " + name);
    }

    /** The page follows a link: the shown WebView's client decides, as for a tap on it. */
    public void link(String url) {
        // Only the first shown WebView that has a client is used. When the client does not take
        // over the URL, the view loads it.
        for (View v : views()) {
            if (v instanceof WebView && shadowOf((WebView) v).getWebViewClient() != null) {
                WebView web = (WebView) v;
                if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no shown web view");
    }

    /** Calls the page's side: a method of the JavaScript interface, with no argument or one. */
    public void page(String iface, String method, String... arg) throws Exception {
        Object target = jsInterface(iface);
        // Only methods declared on the interface's own class are searched, and the first one with
        // a matching name and argument count is called. setAccessible also reaches methods that
        // are not public.
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == arg.length) {
                m.setAccessible(true);
                m.invoke(target, (Object[]) arg);
                settle();
                return;
            }
        }
        throw new NoSuchMethodException(iface + "." + method);
    }
}
