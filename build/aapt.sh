#!/usr/bin/env bash
# Puts the unpacked AARs' classes.jar in the classes folders, makes R.java for the app and its libraries,
# and the resources apk that Robolectric reads.
# Arguments: the build directory (target) and the framework-res.apk that aapt links against.
set -euo pipefail
target=$1 framework=$2
cd "$(dirname "$0")/.."
gen=$target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$target/test-classes/com/android/tools"
unpack() { # folder of .aar files, classes folder
  for aar in "$1"/*.aar; do
    local dir=${aar%.aar}
    [[ -d $dir ]] || { mkdir -p "$dir" && (cd "$dir" && jar xf "$aar"); }
    [[ -f $dir/classes.jar ]] && (mkdir -p "$2" && cd "$2" && jar xf "$dir/classes.jar")
  done
}
unpack "$target/aars" "$target/classes"
unpack "$target/test-aars" "$target/test-classes"
res=(-S src/main/res) packages=()
for dir in "$target"/aars/*/; do
  [[ -d $dir/res ]] && res+=(-S "$dir/res")
  if [[ -f $dir/AndroidManifest.xml ]]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [[ -n $pkg ]] && packages+=("$pkg")
  fi
done
packages+=(com.zendesk.sdk)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I "$framework" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.valmero.iorderfresh
PROPS
