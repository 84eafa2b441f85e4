#!/usr/bin/env bash
# Unpacks AARs and puts their classes where Maven's plugins see them.
#
#   aar-unpack.sh LIST UNPACK_DIR CLASSES_DIR
#
# LIST         output of `dependency:list -DoutputAbsoluteArtifactFilename=true -DincludeTypes=aar`
#              (lines "g:a:aar:v:scope:/abs/path/x.aar", maybe followed by " -- module ...")
# UNPACK_DIR   each AAR is extracted to UNPACK_DIR/<g as path>/<a>/<v>/ (res/, AndroidManifest.xml,
#              classes.jar, libs/, assets/, R.txt ...), which aapt-package.sh reads
# CLASSES_DIR  classes.jar and libs/*.jar of every AAR are unzipped here: target/classes for the
#              main AARs, target/test-classes for test-only AARs. Both folders are on every class
#              path Maven hands to kotlinc, javac and surefire.
#
# Maven's own unpack goals can't do this: plexus-archiver has no 'aar' unarchiver.
set -euo pipefail
LIST=$1 UNPACK_DIR=$2 CLASSES_DIR=$3
mkdir -p "$UNPACK_DIR" "$CLASSES_DIR"
[ -f "$LIST" ] || { echo "no AAR list $LIST"; exit 0; }

if command -v unzip >/dev/null; then
  x() { unzip -qo "$1" -d "$2"; }
else  # the JDK's jar tool always exists where Maven runs
  x() { mkdir -p "$2"; (cd "$2" && jar xf "$1"); }
fi

n=0
while IFS= read -r line; do
  coord=${line%% -- *}                       # drop " -- module ..." if present
  coord=$(sed -E 's/^[[:space:]]+//' <<<"$coord")
  IFS=: read -r g a t v scope path <<<"$coord"
  [ "$t" = aar ] && [ -n "${path:-}" ] && [ -f "$path" ] || continue
  d="$UNPACK_DIR/${g//.//}/$a/$v"
  stamp="$d/.unpacked"
  if [ ! -f "$stamp" ] || [ "$path" -nt "$stamp" ]; then
    rm -rf "$d"; mkdir -p "$d"
    x "$path" "$d"
    touch "$stamp"
  fi
  # classes: always (target/classes may have been cleaned while target/aars was kept)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && x "$j" "$CLASSES_DIR"
  done
  n=$((n + 1))
done < "$LIST"
echo "aar-unpack: $n AARs from $(basename "$LIST") -> $CLASSES_DIR"
