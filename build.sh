#!/usr/bin/env bash
# Builds the reactor, runs every test inside the OSGi workbench (own Xvfb when DISPLAY is unset)
# and materializes the IDE in releng/com.ibm.hcls.sdg.ide/target/products. Extra arguments go to Maven.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
XPID=""
if [ -z "${DISPLAY:-}" ]; then
  n=57; while [ -e /tmp/.X$n-lock ]; do n=$((n + 1)); done
  export DISPLAY=:$n
  Xvfb :$n -screen 0 1600x1000x24 -nolisten tcp >/tmp/sdg-xvfb-build-$n.log 2>&1 & XPID=$!
  for _ in $(seq 50); do xdpyinfo >/dev/null 2>&1 && break; sleep 0.2; done
fi
trap '[ -n "$XPID" ] && kill $XPID' EXIT
export NO_AT_BRIDGE=1 GDK_BACKEND=x11
cd "$HERE"
./mvnw -B clean verify "$@"
