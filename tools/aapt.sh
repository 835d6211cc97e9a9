#!/usr/bin/env bash
# Packages an app's resources with Debian's aapt and writes R for the app and the given extra
# R packages, plus the AAR packages. Then points Robolectric at the result.
# Usage: aapt.sh <module dir> <aar dir> <extra R packages, colon-separated>
set -euo pipefail
module=$1 aars=$2 extra=$3
target="$module/target"
args=(-S "$module/src/main/res")
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
assets=()
[ -d "$module/src/main/assets" ] && assets=(-A "$module/src/main/assets")
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M "$module/src/main/AndroidManifest.xml" \
  "${args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$target/generated-sources/r"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$module/src/main/AndroidManifest.xml" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$module/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
