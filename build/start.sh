#!/usr/bin/env bash
# The start command: builds, then opens the game under Robolectric and reads commands from stdin.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt </dev/null >&2
# XLTRANS_KEY=1: the game built with a translation key (example/res-keyed).
resources=target/robo/default
[ -n "${XLTRANS_KEY:-}" ] && resources=target/robo/keyed
exec java -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt):target/test-libs/monitor-classes.jar:$resources" \
  com.standin.host.Example
