#!/usr/bin/env bash
# Compile app + library resources with aapt1 against the Debian API-29 framework-res.apk:
#  - target/aapt/resources.ap_   (binary resources + manifest, read by Robolectric)
#  - target/generated-sources/r  (R.java for the app package AND every library package)
#  - the AARs' classes.jar exploded into target/classes (main) / target/test-classes (test)
# Usage: aapt.sh main|test <basedir> <builddir>   (run by exec-maven-plugin, after dependency:copy-dependencies
#        has copied the .aar files to target/aar-files and target/aar-files-test)
set -euo pipefail
MODE=$1; BASE=$2; OUT=$3
if [ "$MODE" = test ]; then
  mkdir -p "$OUT/test-classes"
  for f in "$OUT"/aar-files-test/*.aar; do
    unzip -q -o -p "$f" classes.jar > "$OUT/tmp-classes.jar" && unzip -q -o "$OUT/tmp-classes.jar" -d "$OUT/test-classes"
  done
  rm -f "$OUT/tmp-classes.jar"; exit 0
fi
rm -rf "$OUT/aars"; mkdir -p "$OUT/aars" "$OUT/classes"
for f in "$OUT"/aar-files/*.aar; do
  d="$OUT/aars/$(basename "$f" .aar)"; mkdir -p "$d"
  unzip -q -o "$f" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$OUT/classes"
done
FW=/usr/share/android-framework-res/framework-res.apk
AARS=$OUT/aars; WORK=$OUT/aapt; GEN=$OUT/generated-sources/r
rm -rf "$WORK" "$GEN"; mkdir -p "$WORK/res" "$GEN"

# "Merged" manifest: app manifest + the activity that ui-test-manifest would contribute
# (androidx.activity.ComponentActivity, needed by createComposeRule()).
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  "$BASE/src/main/AndroidManifest.xml" > "$WORK/AndroidManifest.xml"

resargs=(); pkgs=()
for d in "$AARS"/*/; do
  n=$(basename "$d")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -s "$d/R.txt" ] && [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$WORK/res/$n"
    # aapt1 + API-29 framework cannot compile API 30+ attributes:
    #  drop the -v30+ qualified folders, and android:lStar (API 31) from core's unqualified res.
    find "$WORK/res/$n" -maxdepth 1 -type d -regex '.*-v3[0-9]\(-.*\)?$' -exec rm -rf {} +
    grep -rl 'android:lStar' "$WORK/res/$n" 2>/dev/null | xargs -r sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/ android:lStar="[^"]*"//g' || true
    # aapt2-only syntax -> aapt1: <id name="x"/> => <item type="id" name="x"/>
    grep -rl '<id name=' "$WORK/res/$n" 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' || true
    resargs+=(-S "$WORK/res/$n")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.evletia.inetwork | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$WORK/AndroidManifest.xml" -S "$BASE/src/main/res" "${resargs[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$extra" -F "$WORK/resources.ap_"
# the given src/main/java/com/evletia/inetwork/R.java is the app R (ids pinned by res/values/public.xml)
rm -f "$GEN/com/evletia/inetwork/R.java"
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $(unzip -l "$WORK/resources.ap_" | tail -1)"
