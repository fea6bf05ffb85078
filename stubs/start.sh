#!/usr/bin/env bash
# Starts on 127.0.0.1 what runs and tests need, each unless already running:
#   MariaDB on port 13306 (data in /tmp/mpanalyzer/mariadb), with the database mpanalyzer, its
#     user mpanalyzer (password mpanalyzer) and the tables of schema.sql,
#   the geocoding stand-in on port 18091,
#   the S3 stand-in on port 18092, serving /tmp/mpanalyzer/s3/<bucket>/<key>,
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

db=$logs/mariadb
if [ ! -d "$db/mysql" ]; then
	mariadb-install-db --user=root --datadir="$db" > "$logs/mariadb-install.log" 2>&1
fi
start mariadb "port_open 13306" mariadbd --user=root --datadir="$db" --port=13306 \
	--bind-address=127.0.0.1 --socket="$logs/mariadb.sock" --pid-file="$logs/mariadb.pid"
mariadb --user=root --socket="$logs/mariadb.sock" <<SQL
CREATE DATABASE IF NOT EXISTS mpanalyzer;
CREATE USER IF NOT EXISTS 'mpanalyzer'@'127.0.0.1' IDENTIFIED BY 'mpanalyzer';
GRANT ALL ON mpanalyzer.* TO 'mpanalyzer'@'127.0.0.1';
SQL
mariadb --user=root --socket="$logs/mariadb.sock" mpanalyzer < "$here/../schema.sql"

mkdir -p "$logs/s3"
start s3 "port_open 18092" java "$here/S3Stub.java" 18092 "$logs/s3"
start geocoder "port_open 18091" java "$here/GeocodeStub.java" 18091 "$here/gazetteer.tsv"
# a socket or lock left by a display that no longer runs does not count: the lock's process must be
# a live Xvfb
display_up() {
	local pid
	pid=$(tr -d ' ' 2> /dev/null < /tmp/.X99-lock) && [ -S /tmp/.X11-unix/X99 ] &&
		grep -qs '(Xvfb) [^Z]' "/proc/$pid/stat"
}
start display display_up Xvfb :99 -screen 0 1280x1024x24 -nolisten tcp
