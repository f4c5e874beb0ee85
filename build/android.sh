#!/usr/bin/env bash
# Unpacks the AARs onto the class path, makes R with Debian's aapt, and writes Robolectric's test_config.properties.
# `bash build/android.sh r` only remakes R (after a resource change).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-libs $T/test-classes/com/android/tools $T/generated-sources/r
if [ "${1:-}" != r ]; then
  for a in $T/deps/*.aar; do
    n=$(basename "$a" .aar); d=$T/aar/$n
    [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
    rm -rf "$d"; unzip -qo "$a" -d "$d"
    dest=$T/classes; case $n in androidx.test.*) dest=$T/test-libs;; esac
    [ -f "$d"/classes.jar ] && { unzip -qo "$d"/classes.jar -d $dest -x "META-INF/*" || [ $? = 11 ]; }
  done
fi
S=(-S src/main/res); P=()
for d in $T/aar/*; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S+=(-S "$d/res"); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
FW=/usr/share/android-framework-res/framework-res.apk
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${S[@]}" \
  -I $FW --extra-packages "$(IFS=:; echo "${P[*]}")" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.fennonix.dst.city.driver.app
P
