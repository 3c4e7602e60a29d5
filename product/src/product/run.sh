#!/bin/bash
# Starts the program: writes configuration/config.ini from plugins/ and launches Equinox through the
# Equinox launcher, whose process ends when the program's application returns (File > Exit).
# Usage: ./run.sh [deck files to open]        needs DISPLAY (under Xvfb on a headless machine)
# env: WS=<workspace dir> CONF=<config dir> JAVA=<java> JAVA_OPTS=...
#      EXTRA_BUNDLES=<path>[:<path>...] more bundles (the test bundles), APPLICATION=<application id>
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PLUGINS=$HERE/plugins
CONF=${CONF:-$HERE/configuration}
WS=${WS:-$HERE/workspace}
JAVA=${JAVA:-java}
OSGI_JAR=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER_JAR=$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar)
mkdir -p "$CONF"

start_level() {   # bundles started explicitly; all others start on demand
  case "$1" in
    org.eclipse.equinox.common-[0-9]*)   echo "@2:start" ;;
    org.apache.felix.scr-[0-9]*)         echo "@2:start" ;;
    org.eclipse.equinox.event-[0-9]*)    echo "@2:start" ;;
    org.eclipse.core.runtime-[0-9]*)     echo "@start" ;;
    *) echo "" ;;
  esac
}

# exit code 23 is the workbench's restart (as after installing an extension): the bundles are gathered again
while true; do
  # the platform configuration that the Update Manager keeps decides which bundles run: it lists the bundles of
  # disabled and replaced features as excluded
  excluded=$(sed -n '/ policy="USER-EXCLUDE"/s/.* list="\([^"]*\)".*/\1/p' "$CONF/org.eclipse.update/platform.xml" 2>/dev/null || true)
  bundles=""
  for j in "$PLUGINS"/*; do
    f=$(basename "$j")
    [[ "$j" == "$OSGI_JAR" || "$j" == "$LAUNCHER_JAR" || ",$excluded," == *",plugins/$f,"* || ",$excluded," == *",plugins/$f/,"* ]] && continue
    bundles+="${bundles:+,}reference:file:$j$(start_level "$f")"
  done
  IFS=: read -r -a extra <<< "${EXTRA_BUNDLES:-}"
  for j in "${extra[@]}"; do
    if [ -n "$j" ]; then bundles+=",reference:file:$(cd "$(dirname "$j")" && pwd)/$(basename "$j")"; fi
  done

  # the framework and the extension registry start afresh, as installed extensions change the bundles, and a
  # configuration given by CONF does not take the program's own as its parent; the Update Manager's configurator
  # keeps the platform configuration and leaves starting the bundles to osgi.bundles
  rm -rf "$CONF/org.eclipse.osgi"
  cat > "$CONF/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$OSGI_JAR
eclipse.product=com.alrolix.wizardsfamiliar.product
eclipse.application=${APPLICATION:-com.alrolix.wizardsfamiliar.application}
eclipse.noRegistryCache=true
osgi.configuration.cascaded=false
org.eclipse.update.reconcile=false
INI

  rc=0; "$JAVA" ${JAVA_OPTS:-} -jar "$LAUNCHER_JAR" -install "$HERE" -configuration "$CONF" -data "$WS" -consoleLog "$@" || rc=$?
  [ $rc -eq 23 ] || exit $rc
done
