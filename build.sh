#!/usr/bin/env bash
# One command from a clean checkout: installs what the build needs from Debian (aapt,
# android-framework-res, unzip), then runs Maven. Arguments go to Maven (default: test).
#   ./build.sh                 -> mvn -B test
#   ./build.sh -o test         -> offline, once ~/.m2 is filled
# Works on x86_64 and arm64 (Debian 12 ships aapt for both; the rest is JVM).
set -euo pipefail
cd "$(dirname "$0")"

need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  echo "build.sh: installing ${need[*]}" >&2
  $SUDO apt-get update -q
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -q --no-install-recommends "${need[@]}"
fi

[ $# -gt 0 ] || set -- test
# kotlinc needs the room for the whole app (and this machine's default MAVEN_OPTS slows it down)
export MAVEN_OPTS="-Xmx4g"
exec mvn -B "$@"
