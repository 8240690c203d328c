#!/bin/sh
# The start: runs one entry point of the app under Robolectric with the stand-ins (see README).
# Usage: sh stubs/start.sh theme|uninstall|settings|city|widget|service|wallpaper [key=value ...]
entry=${1:-theme}
[ $# -gt 0 ] && shift
tests='Start#show'
if [ "$(uname -m)" = x86_64 ]; then
    tests='Start#show+screenshot'
else
    echo "No screenshot: Robolectric's native graphics load on x86_64 only. Printing the screen."
fi
exec mvn -B -ntp test -Dtest="$tests" -Dentry="$entry" -Dextras="$*" -Dsurefire.failIfNoSpecifiedTests=false
