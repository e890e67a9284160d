#!/usr/bin/env bash
# Starts the app under Robolectric against the backend replacement; commands come on standard input (see StartApp).
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Xmx2g -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" org.junit.runner.JUnitCore com.dranotro.android.vpngateclient.StartApp
