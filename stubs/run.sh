#!/usr/bin/env bash
# Builds the game, starts the stand-in servers (stub.GameServer on 127.0.0.1:18080), then runs
# the game in MicroEmulator's window on a 240x320 device. Extra arguments go to MicroEmulator.
set -e
cd "$(dirname "$0")/.."
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" stub.GameServer 18080 &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dvideo.snapshot.encodings=encoding=png -cp "$CP" org.microemu.app.Main \
    --resizableDevice 240 320 --propertiesjad src/main/resources/HuntGame.jad "$@" com.main.HuntMIDlet
