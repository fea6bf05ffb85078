#!/usr/bin/env bash
# Starts on 127.0.0.1 what runs and tests need, each unless already listening:
#   the geocoding stand-in on port 18091.
# Logs go to /tmp/mpanalyzer/.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
logs=/tmp/mpanalyzer
mkdir -p "$logs"

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# start <name> <port> <command...>: runs the command in the background and waits for its port
start() {
	local name=$1 port=$2
	shift 2
	if listening "$port"; then return; fi
	nohup "$@" > "$logs/$name.log" 2>&1 &
	for _ in $(seq 60); do
		if listening "$port"; then echo "$name on port $port"; return; fi
		sleep 0.5
	done
	echo "$name did not start, see $logs/$name.log" >&2
	exit 1
}

start geocoder 18091 java "$here/GeocodeStub.java" 18091 "$here/gazetteer.tsv"
