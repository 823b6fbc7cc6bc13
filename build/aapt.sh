#!/usr/bin/env bash
# Compiles Android resources with Debian's aapt (v1) for a Maven + Robolectric build.
#  - expects maven-dependency-plugin (build-classpath, includeTypes=aar) to have listed every AAR in target/aars.txt
#  - unzips each AAR to target/aars/<name>/
#  - unzips each AAR's classes.jar (and libs/*.jar) into target/classes so javac and surefire see them
#  - runs aapt over src/main/res + every AAR's res/; R.java for the app from aapt, and for each AAR package a
#    trimmed R.java (only the symbols of the AAR's R.txt, with the ids aapt assigned) via build/rtxt2java.awk
#  - writes target/generated-test-resources/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASEDIR="$(cd "${1:-.}" && pwd)"
TARGET="$BASEDIR/target"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
ASSETS="$BASEDIR/src/main/assets"
AAR_LIST="$TARGET/aars.txt"
AARS="$TARGET/aars"
CLASSES="$TARGET/classes"
GEN="$TARGET/generated-sources/aapt"
OUT="$TARGET/aapt"
TESTCFG_DIR="$TARGET/generated-test-resources/com/android/tools"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$CLASSES" "$GEN" "$OUT" "$TESTCFG_DIR"

rm -rf "$AARS"; mkdir -p "$AARS"
shopt -s nullglob
while IFS= read -r f; do
  [ -n "$f" ] || continue
  name="$(basename "$f" .aar)"
  [ -e "$AARS/$name" ] && name="$name-$RANDOM"
  unzip -qo "$f" -d "$AARS/$name"
done < <(tr ':' '\n' < "$AAR_LIST")

# AARs are built by aapt2; rewrite the two aapt2-only forms aapt v1 rejects in values XML:
#   <id name="x"/>                          -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#   <attr format="..." name="android:x"/>   -> <attr name="android:x"/>     ("Attribute android:x has already been defined")
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
  s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
  s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
  s{<attr\b([^>]*)>}{ my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>" }ge;
'
# Optional (AAPT_LSTAR_SHIM=1): androidx.core >= 1.7.0 declares <attr name="android:lStar"/> (API 31) in
# declare-styleable ColorStateListItem; Debian's framework-res is API 29 and lacks it. Replace it by a local attr
# named android_lStar, so aapt still emits R.styleable.ColorStateListItem_android_lStar (which core's classes read).
if [ "${AAPT_LSTAR_SHIM:-0}" = 1 ]; then
  find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<attr\s+name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
  '
fi

# AAR classes go into target/classes, which is on both the compile and the test class path.
# Files extracted by the previous run are removed first, so a version change leaves no stale classes.
EXTRACTED="$TARGET/aar-classes.lst"
if [ -f "$EXTRACTED" ]; then
  (cd "$CLASSES" && xargs -r -d '\n' rm -f < "$EXTRACTED")
fi
: > "$EXTRACTED"

res_args=(-S "$APP_RES")
packages=()
rtxt_pkgs=()
for aar in "$AARS"/*/; do
  aar="${aar%/}"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$CLASSES"
    unzip -Z1 "$jar" | grep -v '/$' >> "$EXTRACTED" || true
  done
  # the old support library (material-calendarview's base) duplicates AndroidX attributes: classes only
  case "$(basename "$aar")" in *-28.0.0|runtime-1.1.1*|livedata*-1.1.1|viewmodel-1.1.1) continue ;; esac
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg="$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    if [ -n "$pkg" ]; then
      if [ -f "$aar/R.txt" ]; then
        # trimmed R from the AAR's own symbol list (an empty R.txt: the AAR's code uses no R)
        [ -s "$aar/R.txt" ] && rtxt_pkgs+=("$pkg=$aar/R.txt")
      elif [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        packages+=("$pkg")                 # no R.txt: let aapt write a full R for it (--extra-packages)
      fi
    fi
  fi
done

rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA

# app packages whose code uses R without an import get their own copy of the app's R
packages+=("com.taltevo.android.pay")
extra=""
if [ ${#packages[@]} -gt 0 ]; then
  extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"
fi

asset_args=()
[ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")

rm -rf "$GEN"/* "$OUT/resources.ap_"
# The app's res/ comes first: with --auto-add-overlay the left-most -S wins, AAR res/ are added as overlays.
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}"
     ${extra:+--extra-packages "$extra"} --output-text-symbols "$OUT" -J "$GEN" -F "$OUT/resources.ap_")
echo "${cmd[*]}"
"${cmd[@]}"

# R classes of the AAR packages (AAR classes.jar ship without them): the symbols each AAR's R.txt lists,
# with the ids aapt just assigned (from target/aapt/R.txt). Packages shared by several AARs get the union.
declare -A pkg_rtxt=()
for entry in "${rtxt_pkgs[@]}"; do
  pkg_rtxt["${entry%%=*}"]+=" ${entry#*=}"
done
for pkg in "${!pkg_rtxt[@]}"; do
  dir="$GEN/${pkg//.//}"; mkdir -p "$dir"
  # shellcheck disable=SC2086
  cat ${pkg_rtxt[$pkg]} | awk -v pkg="$pkg" -f "$BASEDIR/build/rtxt2java.awk" "$OUT/R.txt" - > "$dir/R.java"
done

cat > "$TESTCFG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$APP_RES
android_merged_assets=$ASSETS
android_resource_apk=$OUT/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
PROPS
echo "aapt: $(( ${#res_args[@]} / 2 )) res dirs; trimmed R for ${#pkg_rtxt[@]} AAR packages; full R (no R.txt) for: ${extra:-none}"
