#!/bin/sh
# Compiles and runs the stand-in backend (stubs/server) in the foreground, from the project root.
# Ports 80 and 443 need root; extra JVM options (e.g. -Dstubserver.httpPort=8080) go in JAVA_OPTS.
set -e
cd "$(dirname "$0")/.."
GSON="${GSON:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
OUT=target/stubserver
mkdir -p "$OUT"
javac -d "$OUT" -cp "$GSON" $(find stubs/server -name '*.java')
exec java $JAVA_OPTS -cp "$OUT:$GSON" stubserver.Server "$@"
