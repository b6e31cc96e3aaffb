/*
 * Stand-in for audio_service's AudioServiceActivity (a FlutterActivity): a plain Activity whose
 * onCreate creates the engine and calls configureFlutterEngine(engine), as Flutter does.
 */
package com.ryanheise.audioservice;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class AudioServiceActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing here destroys this engine, unlike FlutterActivity, which destroys the engine it
        // created when the activity is destroyed.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
