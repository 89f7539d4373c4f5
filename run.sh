#!/usr/bin/env bash
# Starts the stand-in host with the mod on a scenario file and prints the log and the readouts.
# Usage: ./run.sh <scenario file> [-Dkey=value ...]   (builds first if the build is missing)
# Without DISPLAY it opens its own Xvfb display with the openbox window manager (if installed).
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
[ -d "$here/autoconnect/target/lib" ] || (cd "$here" && mvn -B -q -DskipTests package)
scenario=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
shift
# The game runs in its game directory, as the game does (-Dstandin.gameDir, default ./run).
game=$PWD/run
for arg in "$@"; do case $arg in -Dstandin.gameDir=*) game=${arg#-Dstandin.gameDir=} ;; esac; done
game=$(mkdir -p "$game" && cd "$game" && pwd)
cd "$game"
cmd=(java -cp "$here/autoconnect/target/classes:$here/autoconnect/target/lib/*" -Djdk.net.hosts.file="$here/stubs/hosts" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=25880 "$@"
  -Dstandin.gameDir="$game" standin.launch.Launcher "$scenario")
if [ -n "${DISPLAY:-}" ]; then exec "${cmd[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" bash -c \
  'if command -v openbox >/dev/null; then openbox >/dev/null 2>&1 & sleep 0.5; fi; exec "$@"' run "${cmd[@]}"
