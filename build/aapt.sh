#!/bin/bash
# Compiles src/main/res with the AARs' res/ into the resource package Robolectric reads, and
# generates R for the app and for every library package whose classes load their own R.
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
aar="$target/aar"
for f in "$aar"/*.aar; do
  d="${f%.aar}"; [ -f "$d/AndroidManifest.xml" ] || unzip -qo "$f" -d "$d"
done
args=(); pkgs=()
# every library with resources: its res/ and its package, whose R its classes load
for d in "$aar"/*/; do
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt reads <item type="id"> where newer libraries write <id>
    sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$d"/res/values/values.xml 2>/dev/null || true
    args+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
mkdir -p "$target/generated-sources/aapt" "$target/classes"
for j in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/libclasses"; done
cp -r "$target/libclasses/." "$target/classes/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.solvolor.voca
PROPS
