#!/usr/bin/env bash
# README command 2: starts the app under Robolectric; each argument is one step.
# BUILD_DIR picks the build folder (default target); ACTIONS picks the server's system action
# data file in stubs/data (default system_action.json).
set -e
cd "$(dirname "$0")"
dir=${BUILD_DIR:-target}
mkdir -p "$dir"
printf '%s\n' "$@" > "$dir/steps.txt"
mvn -B -q -DbuildDir="$dir" test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.steps="$PWD/$dir/steps.txt" -Dstart.out="$PWD/$dir" -Dstubserver.actions="${ACTIONS:-system_action.json}" 2>&1 | grep -v '^\[\|^WARNING\|^$' || true
