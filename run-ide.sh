#!/usr/bin/env bash
# Start the Semantic Data Guide IDE that ./build.sh materialized (releng/com.ibm.hcls.sdg.ide/target/products/.../linux/gtk/<arch>):
# the Eclipse 4.30 IDE workbench with the reactor's bundles, offline, with the Semantic Data Guide perspective open.
#   ./run-ide.sh                 run it (own Xvfb on :59 when DISPLAY is unset); extra args go to Eclipse
#   SHOT=out.png ./run-ide.sh    wait for the window, screenshot the screen, stop (CI smoke test)
#   SDG_DB=1 ./run-ide.sh        first start the local PostgreSQL of .ci/postgres.sh (run as root) and have the
#                                connection profile SDG_DB_PROFILE (sdg-local) made on it for "load from database"
# Needs: JDK 17; apt: xvfb imagemagick xdotool (the last two only for SHOT).
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
ARCH=$(uname -m); [ "$ARCH" = amd64 ] && ARCH=x86_64
IDE=${IDE:-$HERE/releng/com.ibm.hcls.sdg.ide/target/products/com.ibm.hcls.sdg.ide/linux/gtk/$ARCH}
RUN=${RUN:-$HERE/run}
LAUNCHER=$(ls "$IDE"/plugins/org.eclipse.equinox.launcher_*.jar)
mkdir -p "$RUN"
XPID=""; EPID=""
cleanup() {
  if [ -n "$EPID" ]; then kill "$EPID" 2>/dev/null || true; for _ in $(seq 40); do kill -0 "$EPID" 2>/dev/null || break; sleep 0.25; done; fi
  if [ -n "$XPID" ]; then kill "$XPID" 2>/dev/null || true; fi
}
trap cleanup EXIT
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:59
  Xvfb :59 -screen 0 1600x1000x24 -nolisten tcp >"$RUN/xvfb.log" 2>&1 & XPID=$!
  for _ in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.2; done
fi
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
DBPROPS=()
if [ "${SDG_DB:-}" = 1 ]; then
  "$HERE/.ci/postgres.sh"
  DBPROPS=(-Dsdg.db.profile="${SDG_DB_PROFILE:-sdg-local}" -Dsdg.db.user="${SDG_DB_USER:-sdg}" -Dsdg.db.password="${SDG_DB_PASSWORD:-sdg-test}"
    -Dsdg.db.url="jdbc:postgresql://127.0.0.1:${SDG_DB_PORT:-55432}/${SDG_DB_NAME:-sdg}")
fi
t0=$(date +%s.%N)
java -Xmx1g "${DBPROPS[@]}" -jar "$LAUNCHER" -data "$RUN/workspace" \
  -perspective com.ibm.hcls.sdg.perspective -consoleLog "$@" >"$RUN/ide.log" 2>&1 & EPID=$!
if [ -z "${SHOT:-}" ]; then rc=0; wait "$EPID" || rc=$?; EPID=""; exit $rc; fi
# smoke test: the workbench window is up once a visible window has a title (xdotool), then let the views paint
for _ in $(seq 120); do
  kill -0 "$EPID" 2>/dev/null || { echo "IDE exited early"; tail -30 "$RUN/ide.log"; exit 1; }
  win=$(xdotool search --onlyvisible --name '.+' 2>/dev/null | head -1 || true)
  [ -n "$win" ] && break; sleep 0.25
done
t1=$(date +%s.%N)
echo "workbench window '$(xdotool getwindowname "$win")' after $(echo "$t1 - $t0" | bc) s"
sleep "${SETTLE:-5}"
import -window root "$SHOT"
echo "screenshot: $SHOT"
