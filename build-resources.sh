#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources). javac and the JVM can't read an .aar, and Debian's aapt
# compiles the resources: this unpacks each AAR that Maven copied to target/aar, puts its classes
# in target/classes, and writes the app's and every library's R, the resource apk Robolectric loads
# and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar-unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar-unpacked" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() packages=()
for aar in "$out"/aar/*.aar; do
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    fi
    if [ -d "$dir/res" ]; then
        # the old aapt wants <item type="id"> where newer libraries write <id>
        find "$dir/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=src/main/AndroidManifest.xml
android_resource_apk=target/resources.ap_
android_custom_package=com.evnora.vidviewapp.serchatstatus
PROPS
