#!/usr/bin/env bash
# Build step run by Maven (pom.xml): unpacks the AARs that Maven copied to target/aars, puts their
# classes into target/classes, makes R and target/resources.ap_ with aapt, and tells Robolectric where
# the manifest and resources are.
set -euo pipefail
cd "$1"
T=$PWD/target
res=() pkgs=com.zalmeno.ableview:com.zalmeno.twitterkitintegration
for aar in $(find "$T/aars" -name '*.aar' | sort); do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ ! -f "$j" ] || unzip -qo "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]
    done
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  fi
  case "$d" in */aars/androidx/*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
mkdir -p "$T/generated-sources/r" "$T/classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  -I /usr/share/android-framework-res/framework-res.apk
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.zalmeno.irishsportscouncil
PROPS
