#!/usr/bin/env bash
# Starts the stand-in host with the mod on a scenario file and prints the log and the readouts.
# Usage: ./run.sh <scenario file> [-Dkey=value ...]   (builds first if the build is missing)
# Without DISPLAY it opens its own Xvfb display with the openbox window manager (if installed).
# The game directory is -Dstandin.gameDir (default ./run); the game runs with it as working directory.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
[ -d "$here/autoconnect/target/lib" ] || (cd "$here" && mvn -B -q -DskipTests package)
scenario=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
shift
# The game runs in its game directory, as the game's launcher starts it (the mod opens some files
# by relative paths).
game=run
for arg in "$@"; do case "$arg" in -Dstandin.gameDir=*) game=${arg#-Dstandin.gameDir=} ;; esac; done
mkdir -p "$game" && game=$(cd "$game" && pwd) && cd "$game"
cmd=(java -cp "$here/autoconnect/target/classes:$here/autoconnect/target/lib/*" -Djdk.net.hosts.file="$here/stubs/hosts" "$@" -Dstandin.gameDir="$game" standin.launch.Launcher "$scenario")
if [ -n "${DISPLAY:-}" ]; then exec "${cmd[@]}"; fi
exec xvfb-run -a -s "-screen 0 1280x1024x24" bash -c \
  'if command -v openbox >/dev/null; then openbox >/dev/null 2>&1 & sleep 0.5; fi; exec "$@"' run "${cmd[@]}"
