/*
 * Runs an interactive session against the game. main runs this class as a JUnit test under the
 * Robolectric runner, and the test builds a Host and opens the game. It then reads standard input
 * one line at a time, splits each line into words, and passes them to run, which turns each
 * command into one Host call and prints what comes back. A failing command prints its error and
 * the session carries on. Before each command the host settles with no minimum pace, and it is
 * stopped when input ends.
 */
package com.standin.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: opens the game under Robolectric with the stand-in server, then
 * reads one command a line from standard input, as the game and the device's user would:
 *   call METHOD [ARGS]           a static method of JXLSDKMgr, or GVoiceSDK.METHOD; prints what it returns
 *   tap ID | type ID TEXT | back | screen
 *   push TITLE BODY              the push service delivers a message, while the app holds a token
 *   network wifi|lte|umts|none   battery STATUS LEVEL   install PACKAGE
 *   sent                         what the stand-in server and SDK stand-ins received since the last sent
 *   page INTERFACE METHOD [ARG]  the visible web page calls its JavaScript interface
 *   page link URL                the visible web page follows a link
 * Arguments are separated by spaces; "double quotes" keep spaces, "" is an empty one, and a
 * backslash takes the next character as it is (\" for a quote inside an argument).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * JUnitCore starts the Robolectric runner, which sets up the Android environment that Host
     * needs. The process exits with 0 only when the test passed; otherwise it prints each
     * failure's trace and exits with 1.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Example.class);
        r.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Host is built inside the test because its constructor needs Robolectric's application,
        // which exists only while the test runs.
        Host host = new Host();
        // At a person's pace: each command lets the voice engine's 500 ms poll go off.
        host.paceMillis = 700;
        try {
            host.startGame();
            System.out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The loop ends only at end of input, when readLine returns null.
            for (String line; (line = in.readLine()) != null; ) {
                List<String> w = words(line);
                // The check is made on the parsed first word, so a line starting with "#" is a
                // comment line, and so is a quoted "#x".
                if (w.isEmpty() || w.get(0).startsWith("#")) continue;
                try {
                    // What came due while the user waited (an alarm, a video's end) happens before the next command.
                    host.settle(0);
                    run(host, w);
                } catch (Exception e) {
                    // Host.call invokes the game's methods by reflection, which wraps their
                    // exceptions in InvocationTargetException; unwrapping prints the method's own
                    // exception. Setting the HOST_TRACE environment variable to any value adds the
                    // stack trace.
                    Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + cause);
                    if (System.getenv("HOST_TRACE") != null) cause.printStackTrace(System.out);
                }
                // Flushing after every command lets a program reading through a pipe see the whole
                // reply before it sends the next line.
                System.out.flush();
            }
        } finally {
            // Runs even when startGame or the loop throws, so the activities are torn down and the
            // server's port is released.
            host.stop();
        }
    }

    /**
     * rest holds the words from the third one on; Math.min keeps subList in range, so rest is
     * empty for lines of one or two words. A command that is missing a required word throws
     * IndexOutOfBoundsException, which the caller prints as an error.
     */
    static void run(Host host, List<String> w) throws Exception {
        String[] rest = w.subList(Math.min(2, w.size()), w.size()).toArray(new String[0]);
        switch (w.get(0)) {
            case "call":
                Object result = host.call(w.get(1), rest);
                // A byte array is decoded as UTF-8 so it prints as text; a null result, such as
                // from a void method, prints nothing.
                if (result instanceof byte[]) result = new String((byte[]) result, "UTF-8");
                if (result != null) System.out.println("-> " + result);
                break;
            case "tap": host.tap(w.get(1)); break;
            case "type": host.type(w.get(1), w.size() > 2 ? w.get(2) : ""); break;
            case "back": host.back(); break;
            case "push":
                if (!host.push(w.get(1), w.size() > 2 ? w.get(2) : "")) System.out.println("not delivered: the app holds no push token");
                break;
            case "network": host.network(w.get(1)); break;
            case "battery": host.battery(w.get(1), Integer.parseInt(w.get(2))); break;
            case "install": host.install(w.get(1)); break;
            // print rather than println, because received already ends every line with a newline
            // and returns "" when nothing new came in.
            case "sent": System.out.print(host.received()); break;
            case "screen": System.out.print(host.screen()); break;
            case "page":
                if (w.get(1).equals("link")) { host.link(w.get(2)); break; }
                // A paid order comes from the store's side, which a run does not have.
                if (w.get(2).equals("getOrderData")) { System.out.println("refused: only the store's payment page hands over a paid order"); break; }
                // The arguments start at the fourth word; Host.page matches a method by its
                // parameter count, so it takes as many arguments as the line gives.
                host.page(w.get(1), w.get(2), w.subList(3, w.size()).toArray(new String[0])); break;
            default: System.out.println("unknown command: " + w.get(0));
        }
    }

    /**
     * Splits on spaces only, so tabs stay inside a word. For example, type name "a b" \"x gives
     * type, name, a b and "x. A quote in the middle of a word just switches quoting, so a"b c"d
     * gives ab cd. An unclosed quote keeps the rest of the line as one word, and a trailing
     * backslash is dropped.
     */
    static List<String> words(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false, escaped = false;
        for (char c : line.trim().toCharArray()) {
            if (escaped) { cur = cur == null ? new StringBuilder() : cur; cur.append(c); escaped = false; continue; }
            if (c == '\\') { escaped = true; continue; }
            // Starting a word at the quote is what turns "" into an empty argument rather than
            // nothing.
            if (c == '"') { quoted = !quoted; if (cur == null) cur = new StringBuilder(); continue; }
            // cur is null after a separator, so runs of spaces produce no empty words.
            if (c == ' ' && !quoted) { if (cur != null) out.add(cur.toString()); cur = null; continue; }
            if (cur == null) cur = new StringBuilder();
            cur.append(c);
        }
        if (cur != null) out.add(cur.toString());
        return out;
    }
}
