#!/usr/bin/env bash
# Starts the app under Robolectric with the config server stand-in, then plays the Dart side:
# each argument is a method call, "name" or "name:key=value,key=value", sent over the channel.
cd "$(dirname "$0")" && exec mvn -q test -Dtest=AppStart -Dcalls="$*"
