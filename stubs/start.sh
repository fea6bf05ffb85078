#!/usr/bin/env bash
# Starts on 127.0.0.1 what runs and tests need, each unless already running:
#   the geocoding stand-in on port 18091,
#   an X display :99 (Xvfb) for the browser window.
# Logs go to /tmp/mpanalyzer/, where the sound stand-in (stubs/alsa.conf) writes its audio too.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
logs=/tmp/mpanalyzer
mkdir -p "$logs"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# start <name> <readiness check> <command...>: runs the command in the background, waits for it
start() {
	local name=$1 ready=$2
	shift 2
	if eval "$ready"; then return; fi
	nohup "$@" > "$logs/$name.log" 2>&1 &
	for _ in $(seq 60); do
		if eval "$ready"; then echo "$name started"; return; fi
		sleep 0.5
	done
	echo "$name did not start, see $logs/$name.log" >&2
	exit 1
}

start geocoder "port_open 18091" java "$here/GeocodeStub.java" 18091 "$here/gazetteer.tsv"
start display "[ -S /tmp/.X11-unix/X99 ]" Xvfb :99 -screen 0 1280x1024x24 -nolisten tcp
