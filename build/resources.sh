#!/bin/bash
# Unpacks the AARs that Maven copied (classes into the class folders, res/ for aapt),
# compiles the resources with Debian's aapt into R.java and target/resources.ap_,
# and writes the test config through which Robolectric reads them.
set -euo pipefail
base=$1; target=$2
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar-classes" "$target/test-classes/com/android/tools" "$target/aar-res" "$target/generated-sources/r"

unpack() { # aar, class folder, with res?
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar); dir="$target/aar-res/$name"
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir/x"
  unzip -qo "$aar" -d "$dir/x"
  [ -f "$dir/x/classes.jar" ] && unzip -qo "$dir/x/classes.jar" -d "$classes" -x 'META-INF/*'
  for jar in "$dir"/x/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'; done
  if [ "$3" = res ]; then
    [ -d "$dir/x/res" ] && mv "$dir/x/res" "$dir/res"
    cp "$dir/x/AndroidManifest.xml" "$dir/" 2>/dev/null || true
    if [ -d "$dir/res" ]; then
      # aapt1 links the newer AARs after three lossless rewrites
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  rm -rf "$dir/x"; touch "$dir/.done"
}

for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/aar-classes" res; done
cp -r "$target/aar-classes/." "$target/classes/"
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes" no; done

args=(-S "$base/src/main/res"); pkgs=()
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
for dir in "$target"/aar-res/*/; do
  [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  "${args[@]}" --extra-packages "$extra" -I "$framework" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.milevik.qixinginfo
PROPS
