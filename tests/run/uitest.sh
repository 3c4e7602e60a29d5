#!/bin/bash
# Runs the in-program tests: the program (product/target/product) plus the runner and every test bundle
# built under tests/, with the runner's application. Exit code: 0 when all tests passed.
# Usage: uitest.sh <product dir> <output dir>   env: UITEST_INCLUDE (regex on class names), UITEST_TIMEOUT (s),
#        UITEST_JAVA_OPTS, DISPLAY (if unset: xvfb-run -a)
set -euo pipefail
PRODUCT=$1; OUT=$2
TESTS=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$OUT"; mkdir -p "$OUT"
bundles=$(ls "$TESTS"/*/target/*.jar | tr '\n' ':')
export EXTRA_BUNDLES="$bundles" APPLICATION=com.alrolix.wizardsfamiliar.uitest.app WS="$OUT/workspace" CONF="$OUT/configuration"
# eclipsecall.socket=0: open requests are received on any free port, so a test run does not meet a running program
export JAVA_OPTS="-Duitest.reports=$OUT/reports -Declipsecall.socket=0 -Duitest.timeout=${UITEST_TIMEOUT:-900} -Duitest.include=${UITEST_INCLUDE:-.*} -Duser.home=$OUT/home ${UITEST_JAVA_OPTS:-}"
mkdir -p "$OUT/home"
cmd=(timeout --kill-after=15 $(( ${UITEST_TIMEOUT:-900} + 60 )) bash "$PRODUCT/run.sh")
if [ -z "${DISPLAY:-}" ]; then
  command -v xvfb-run >/dev/null || { echo "uitest.sh: no DISPLAY and no xvfb-run"; exit 3; }
  cmd=(xvfb-run -a -s "-screen 0 1280x1024x24" "${cmd[@]}")
fi
set +e
"${cmd[@]}" > >(tee "$OUT/console.log") 2>&1
rc=$?
set -e
sleep 0.2
echo "UITEST: exit code $rc"
exit $rc
