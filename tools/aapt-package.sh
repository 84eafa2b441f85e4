#!/usr/bin/env bash
# Links the app's resources with the res/ of every unpacked AAR (aapt from Debian, Android 10),
# against framework-res.apk (API 29: aapt cannot read Robolectric's android-all).
#
# Writes
#   $R_DIR/<pkg>/R.java  the full R for the app package and each extra app package (same ids);
#                        for every library package an R with the symbols of its R.txt
#   $RES_APK             the binary resources (.ap_) that Robolectric loads, assets included
#   R.txt                next to $RES_APK: all symbols with their final ids
#   $MERGED_ASSETS       the app's and the AARs' assets, merged (packaged by aapt -A)
#
# Everything comes in through the environment (set by the pom's exec-maven-plugin execution):
#   MANIFEST APP_RES APP_ASSETS APP_PACKAGE APP_EXTRA_PACKAGES AARS_DIR AARS_ORDER FRAMEWORK_RES
#   R_DIR RES_APK MERGED_ASSETS
set -euo pipefail

: "${MANIFEST:?}" "${APP_RES:?}" "${APP_PACKAGE:?}" "${AARS_DIR:?}" "${FRAMEWORK_RES:?}"
: "${R_DIR:?}" "${RES_APK:?}" "${MERGED_ASSETS:?}"

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# AAR folders in Maven's resolution order (dependency:list output, "g:a:aar:v:scope" lines);
# AARs not named there (should not happen) go last, sorted.
aar_dirs=()
declare -A seen=()
if [ -n "${AARS_ORDER:-}" ] && [ -f "$AARS_ORDER" ]; then
  while read -r coord; do
    IFS=: read -r g a t v _ <<<"$coord"
    [ "$t" = aar ] || continue
    d="$AARS_DIR/${g//.//}/$a/$v"
    if [ -d "$d" ] && [ -z "${seen[$d]:-}" ]; then aar_dirs+=("$d"); seen[$d]=1; fi
  done < <(grep -oE '[A-Za-z0-9_.\-]+:[A-Za-z0-9_.\-]+:aar:[^: ]+:[a-z]+' "$AARS_ORDER")
fi
while read -r m; do
  d=$(dirname "$m")
  if [ -z "${seen[$d]:-}" ]; then aar_dirs+=("$d"); seen[$d]=1; fi
done < <(find "$AARS_DIR" -name AndroidManifest.xml | sort)

# aapt2-era AARs redeclare framework attributes with a format inside <declare-styleable>
# (<attr format="float" name="android:alpha"/>, constraintlayout 2.x): aapt2 ignores the format,
# aapt 1 calls it a second definition. Drop the format (idempotent, on the unpacked copy).
for d in "${aar_dirs[@]}"; do
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r grep -lZ 'name="android:[^"]*"[^>]*format=\|format="[^"]*" name="android:' \
    | xargs -0 -r sed -i -E \
        -e 's/(<attr) format="[^"]*" (name="android:[^"]*")/\1 \2/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' || true
done

# -S: app first, then the libraries (aapt: the first match, left to right, wins)
res_args=(-S "$APP_RES")
asset_dirs=()
[ -d "${APP_ASSETS:-/nonexistent}" ] && asset_dirs+=("$APP_ASSETS")
lib_pkgs=()
for d in "${aar_dirs[@]}"; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  [ -d "$d/assets" ] && asset_dirs+=("$d/assets")
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && lib_pkgs+=("$p")
done

# --extra-packages: only the app's other R packages (same ids as the app's R). The libraries'
# R classes are written below from their own R.txt, as the Android Gradle plugin does: a full R
# (every resource of the app) per library package would be ~2 MB of source x 70 packages.
extra=$(tr ':' '\n' <<<"${APP_EXTRA_PACKAGES:-}" | awk -v app="$APP_PACKAGE" \
         'NF && $0 != app && !s[$0]++' | paste -sd:)

# merged assets: app first, libraries do not overwrite
rm -rf "$MERGED_ASSETS"; mkdir -p "$MERGED_ASSETS"
for a in "${asset_dirs[@]}"; do cp -rn "$a/." "$MERGED_ASSETS/"; done

rm -rf "$R_DIR"; mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
set -x
aapt package -f \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  "${res_args[@]}" \
  -A "$MERGED_ASSETS" \
  -I "$FRAMEWORK_RES" \
  -m -J "$R_DIR" \
  --custom-package "$APP_PACKAGE" \
  ${extra:+--extra-packages "$extra"} \
  --output-text-symbols "$(dirname "$RES_APK")" \
  -F "$RES_APK"
{ set +x; } 2>/dev/null
APP_RTXT=$(dirname "$RES_APK")/R.txt

# Library R classes: for each library package, the symbols of its AARs' R.txt (the library's own
# resources and those of its deps that it uses) with the ids the app's R.txt gave them.
declare -A pkg_rtxt=()
for d in "${aar_dirs[@]}"; do
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ -s "$d/R.txt" ] || continue
  case ":$APP_PACKAGE:${extra}:" in *":$p:"*) continue ;; esac
  pkg_rtxt[$p]+="$d/R.txt"$'\n'
done
for p in "${!pkg_rtxt[@]}"; do
  out=$R_DIR/${p//.//}/R.java
  mkdir -p "$(dirname "$out")"
  mapfile -t files < <(printf '%s' "${pkg_rtxt[$p]}")
  awk -v pkg="$p" '
    FNR == NR {                                   # the app R.txt: final ids
      if ($1 == "int") val[$2 " " $3] = $4
      else if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v); val[$2 " " $3] = v }
      next
    }
    {                                             # a library R.txt: which symbols
      k = $2 " " $3
      if (!(k in val) || (k in seen)) next
      seen[k] = 1; types[$2] = 1
      body[$2] = body[$2] sprintf("        public static final %s %s = %s;\n", $1, $3, val[k])
    }
    END {
      printf "/* From the AAR R.txt files of %s, with the app ids (tools/aapt-package.sh). */\n", pkg
      printf "package %s;\n\npublic final class R {\n", pkg
      n = 0; for (t in types) order[++n] = t
      for (i = 1; i <= n; i++) for (j = i + 1; j <= n; j++) if (order[j] < order[i]) { x = order[i]; order[i] = order[j]; order[j] = x }
      for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
      printf "}\n"
    }' "$APP_RTXT" "${files[@]}" > "$out"
done
echo "aapt: $(( ${#res_args[@]} / 2 )) res folders, $(find "$R_DIR" -name R.java | wc -l) R.java files ($(du -sh "$R_DIR" | cut -f1)), $RES_APK"
