#!/usr/bin/env bash
# README command 2: starts the app under Robolectric; each argument is one step.
# BUILD_DIR picks the build folder (default target).
set -e
cd "$(dirname "$0")"
dir=${BUILD_DIR:-target}
mkdir -p "$dir"
printf '%s\n' "$@" > "$dir/steps.txt"
mvn -B -q -DbuildDir="$dir" test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.steps="$PWD/$dir/steps.txt" -Dstart.out="$PWD/$dir" 2>&1 | grep -v '^\[\|^WARNING\|^$' || true
