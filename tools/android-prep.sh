#!/usr/bin/env bash
# Runs in the generate-sources phase (called by maven-antrun-plugin).
#  - unpacks every AAR listed by dependency:build-classpath (compile scope: aar-compile.txt,
#    test-only scope: aar-test.txt), in Maven's classpath order
#  - copies each AAR's classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
#  - runs aapt once over src/main/res + every AAR res/ -> R.java (all packages) + resources.ap_
#  - writes the Robolectric build-system properties (binary resources mode)
set -euo pipefail
BASE=$(cd "$1" && pwd)
T=$(mkdir -p "$2" && cd "$2" && pwd)
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
EXTRA_OWN_PACKAGES="com.app.res:wallpapers.tkbit.com.wallpapers"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

AARS=$T/aars
GEN=$T/generated-sources/r
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$T/classes" "$T/test-classes"

manifest_pkg() { grep -o '[[:space:]]package="[^"]*"' "$1" | head -1 | sed 's/.*package="\([^"]*\)"/\1/'; }

unpack_list() { # $1 = list file (':'-separated AAR paths), $2 = classes dir, $3 = collect res? (yes/no)
  local list=$1 dest=$2 collect=$3 i=0 aar dir name pkg j
  [ -s "$list" ] || return 0
  for aar in $(tr ':' '\n' < "$list"); do
    i=$((i+1))
    name=$(basename "$aar" .aar)
    dir=$AARS/$(printf '%03d' $i)-$name-$(basename "$dest")
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$dest"; fi
    for j in "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    if [ "$collect" = yes ]; then
      if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then RES_ARGS+=(-S "$dir/res"); fi
      pkg=$(manifest_pkg "$dir/AndroidManifest.xml")
      if [ -n "$pkg" ]; then PKGS="$PKGS:$pkg"; fi
    fi
  done
  return 0
}

RES_ARGS=()
[ -d "$BASE/src/main/res" ] && RES_ARGS+=(-S "$BASE/src/main/res")
PKGS=$EXTRA_OWN_PACKAGES
unpack_list "$T/aar-compile.txt" "$T/classes" yes
unpack_list "$T/aar-test.txt" "$T/test-classes" no

ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(manifest_pkg "$MANIFEST")
rm -f "$T/resources.ap_"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  --extra-packages "$PKGS" -J "$GEN" -F "$T/resources.ap_"

# Robolectric (4.18.1 reads exactly these three keys from /com/android/tools/test_config.properties)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
