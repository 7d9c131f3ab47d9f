#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into TARGET/aar (main: compile scope, all: with the test
# scope), puts their classes beside the compiled classes, links src/main/res and every AAR's res
# into R with aapt, and tells Robolectric where the manifest, resources and assets are.
# Usage: android-resources.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
exploded=$target/aar/exploded
mkdir -p "$exploded" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
    fi
    # Compile-scope AARs go on the main class path, the rest on the test class path only.
    if [ -e "$target/aar/main/$name.aar" ]; then out=$target/classes; else out=$target/test-classes; fi
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out" && jar xf "$dir/classes.jar")
        rm -rf "$out/META-INF"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res_args[@]}" \
    --extra-packages "$extra" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.fast.brush
EOF
