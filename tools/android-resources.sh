#!/usr/bin/env bash
# Puts the classes of every AAR that Maven copied on the class paths, links the app's resources
# with those of the AARs through aapt (R.java for each package, a resource APK), and writes the
# properties by which Robolectric finds the manifest and the resource APK.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar/unpacked
rm -rf "$unpacked" "$target/generated-sources/r"
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Classes unzipped by the previous build go first, so no stale version stays beside a new one.
for list in "$target"/aar/*.list; do
  [ -f "$list" ] || continue
  (cd "$target/$(basename "$list" .list)" && xargs -r rm -f < "$list")
done

res_args=()
packages=()
unpack() { # aar, class output folder
  local aar=$1 out=$2 dir
  dir=$unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -Z1 "$dir/classes.jar" | grep -v '/$' >> "$target/aar/$(basename "$out").list" || true
    unzip -q -o "$dir/classes.jar" -d "$out"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know the <id name=".."/> shorthand.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}
rm -f "$target"/aar/*.list
for aar in "$target"/aar/main/*.aar; do
  unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.example.ayurnew
PROPS
