/*
 * Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): no Dart VM runs;
 * the engine only carries the messenger over which the Dart side and the app talk.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    public final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }
}
