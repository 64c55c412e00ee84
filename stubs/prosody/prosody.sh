#!/usr/bin/env bash
# Starts (start) or stops (stop) the chat server: Prosody from the config beside this script, on
# 127.0.0.1:5222, with every sample user that has an account registered (password = the user's CMS token).
set -eu
here=$(cd "$(dirname "$0")" && pwd)
run=${PROSODY_RUN:-/tmp/landmark-prosody}
config="$run/prosody.cfg.lua"
case "${1:-start}" in
start)
  rm -rf "$run" && mkdir -p "$run/data" "$run/certs"
  sed "s|@RUN@|$run|g" "$here/prosody.cfg.lua" > "$config"
  python3 - "$here/../data" <<'PY' | while read -r user token; do prosodyctl --config "$config" register "$user" localhost "$token"; done
import os, sqlite3, sys
db = sqlite3.connect(":memory:")
for name in ("database-download.sql", "accounts.sql"):
    db.executescript(open(os.path.join(sys.argv[1], name)).read())
for jid, token in db.execute("SELECT users.jid, accounts.token FROM users JOIN accounts ON accounts.userID = users.id"):
    print(jid.split("@")[0], token)
PY
  prosody -F --config "$config" > "$run/prosody.out" 2>&1 &
  echo $! > "$run/pid"
  for _ in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
    sleep 0.1
  done
  echo "prosody did not open port 5222, see $run" >&2
  exit 1
  ;;
stop)
  pid=$(cat "$run/pid" 2>/dev/null) || exit 0
  kill -TERM "$pid" 2>/dev/null || exit 0
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || exit 0; sleep 0.1; done
  kill -KILL "$pid"
  ;;
esac
