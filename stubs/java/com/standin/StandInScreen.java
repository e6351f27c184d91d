package com.standin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The screen that the outside SDKs' stand-ins show in place of their makers' sign-in, share and
 * invite pages: it says what is asked, holds an editable field, and ends with OK or Cancel.
 * Nothing is sent anywhere. Each stand-in gives what OK returns.
 */
public abstract class StandInScreen extends Activity {
    private static int counter;
    protected EditText input;

    /** The line the screen shows, and the field's first text (null hides nothing, just leaves it empty). */
    protected abstract String describe();
    protected String initialInput() { return null; }
    /** Called on OK; sets the result or sends the broadcast the real SDK would. */
    protected abstract void onOk(String inputText);
    protected void onCancelled() { setResult(RESULT_CANCELED); }

    /** An id of this stand-in's own making. */
    public static synchronized String newId(String prefix) {
        return prefix + (System.currentTimeMillis() % 100000000L) + (++counter);
    }

    /** The same user name always gives the same id, as a real account would. */
    public static String userId(String prefix, String name) {
        return prefix + Integer.toUnsignedString(name.hashCode());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(id("layout", "standin_screen"));
        ((TextView) findViewById(id("id", "standin_text"))).setText(describe());
        input = findViewById(id("id", "standin_input"));
        if (initialInput() != null) input.setText(initialInput());
        findViewById(id("id", "standin_ok")).setOnClickListener(v -> { onOk(input.getText().toString()); finish(); });
        findViewById(id("id", "standin_cancel")).setOnClickListener(v -> { onCancelled(); finish(); });
    }

    @Override
    public void onBackPressed() {
        onCancelled();
        super.onBackPressed();
    }

    protected void finishWith(Intent data) { setResult(RESULT_OK, data); }

    private int id(String type, String name) { return getResources().getIdentifier(name, type, getPackageName()); }
}
