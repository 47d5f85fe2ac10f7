#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res for aapt), then
# has Debian's aapt write R.java for the app and each AAR package and the resource APK that
# Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$root/target}"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/aar" "$t/test-libs" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  if [[ $name == monitor-* ]]; then
    cp "$dir/classes.jar" "$t/test-libs/monitor.jar"
    continue
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$t/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# sectioned-recyclerview is built on the support library: rename its classes to AndroidX (as Jetifier does)
python3 "$root/build/jetify.py" "$t/classes/com/afollestad"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -J "$t/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
  --auto-add-overlay -S "$root/src/main/res" "${res_args[@]}" --extra-packages "$extra" \
  -I "$fw" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.renlaro.store
PROPS
