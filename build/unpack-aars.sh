#!/usr/bin/env bash
# Puts the AARs that Maven copied to target/aar on the class paths, and makes R and the compiled
# resources with Debian's aapt: the app's R, and one R for each AAR that has resources.
# Robolectric reads the compiled resources through com/android/tools/test_config.properties.
set -euo pipefail
framework_res=$1
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=$target/aar-unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  # androidx.test comes with Robolectric and belongs to the tests alone
  case $aar in *androidx.test*) out=$target/test-classes ;; *) out=$target/classes ;; esac
  if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ "$out" = "$target/classes" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_dirs[@]}" -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ts.zys.zllm
PROPS
