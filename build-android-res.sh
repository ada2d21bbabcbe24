#!/bin/sh
# Prepares Android library (AAR) content and compiles resources with Debian's aapt.
#   $1 = project base dir, $2 = build dir (target)
# Inputs:  $TARGET/aars       AARs on the main (compile+runtime) classpath
#          $TARGET/aars-test  AARs on the test classpath (superset)
# Outputs: classes of main AARs      -> $TARGET/classes
#          classes of test-only AARs -> $TARGET/test-classes
#          R.java for app + every AAR package -> $TARGET/generated-sources/r
#          compiled resource apk     -> $TARGET/babyvaccines-res.apk
#          Robolectric build-system config -> $TARGET/test-classes/com/android/tools/test_config.properties
set -eu

BASE=$1
TARGET=$2
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
EXPLODED=$TARGET/aar-exploded
GEN=$TARGET/generated-sources/r
APK=$TARGET/babyvaccines-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml

mkdir -p "$EXPLODED" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

# explode AAR $1 into $EXPLODED/<name> (only when the AAR changed) and unpack its jars into $2
explode() {
  aar=$1; classes_out=$2
  name=$(basename "$aar" .aar)
  dir=$EXPLODED/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # aapt2-only syntax -> aapt1: <id name="x"/> is written <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="\([^"]*\)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    fi
    touch "$dir/.done"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$classes_out"
  done
  rm -f "$classes_out/META-INF/MANIFEST.MF"
}

RES_ARGS=""
PKGS=""
for aar in "$TARGET"/aars/*.aar; do
  [ -f "$aar" ] || continue
  explode "$aar" "$TARGET/classes"
  dir=$EXPLODED/$(basename "$aar" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS="$RES_ARGS -S $dir/res"
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && PKGS="$PKGS${PKGS:+:}$pkg"
done

# test-only AARs (e.g. androidx.test:monitor needed by Robolectric): classes only
for aar in "$TARGET"/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$TARGET/aars/$(basename "$aar")" ] && continue
  explode "$aar" "$TARGET/test-classes"
done

# One aapt invocation: app res first (highest precedence), then the libraries' res as overlays.
# Skipped when nothing changed since the last run, and R.java files are only replaced when their
# content changed, so an unchanged project does not make maven-compiler-plugin recompile.
if [ ! -f "$APK" ] || [ -n "$(find "$MANIFEST" "$BASE/src/main/res" "$TARGET/aars" "$0" -newer "$APK" 2>/dev/null | head -n 1)" ]; then
  TMP_GEN=$TARGET/aapt-r.tmp
  rm -rf "$TMP_GEN"; mkdir -p "$TMP_GEN"
  # shellcheck disable=SC2086
  aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" \
    -S "$BASE/src/main/res" $RES_ARGS \
    ${PKGS:+--extra-packages "$PKGS"} \
    -I "$FRAMEWORK_RES" \
    -J "$TMP_GEN" \
    -F "$APK.tmp"
  mv -f "$APK.tmp" "$APK"
  (cd "$TMP_GEN" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$TMP_GEN/$f" "$GEN/$f"; then
      mkdir -p "$(dirname "$GEN/$f")"
      cp "$TMP_GEN/$f" "$GEN/$f"
    fi
  done
  rm -rf "$TMP_GEN"
fi

# Robolectric "build system API" config (binary resources)
mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=com.zaldetec.babyvaccines
PROPS
