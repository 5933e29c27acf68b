#!/usr/bin/env bash
# The README's start command: builds, starts the stand-ins, launches the app's LockScreenActivity under
# Robolectric as the launcher would, lets the start run to the screen it reaches, prints that screen's
# texts, saves target/start-screen.png and stops the stand-ins (stubs/server/standin/StartRun.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q "$@" test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
