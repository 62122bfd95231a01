#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs (their classes into target/classes),
# compiles the app's and the AARs' resources and the app's assets with Debian's aapt (R classes and the
# resource APK that Robolectric loads), writes Robolectric's test_config.properties, and builds the native
# library that returns ApiController's build settings.
# Arguments: the API base URL and the YouTube API key.
set -e
API_URL="$1"; API_KEY="$2"
T=$PWD/target; GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$GEN" "$T/classes" "$T/native" "$T/test-classes/com/android/tools"

RES=(); PKGS=()
for aar in "$T"/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
    fi
    if [ -s "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && RES+=(-S "$dir/res")
        PKGS+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

# AARs that only the tests use (Robolectric's): their classes go to the test classes.
for aar in "$T"/test-aars/*.aar; do
    if [ ! -f "$T/aars/$(basename "$aar")" ]; then
        unzip -q -o -p "$aar" classes.jar > "$T/test.jar" && unzip -q -o "$T/test.jar" -d "$T/test-classes"
    fi
done

aapt package -f -m -J "$GEN" -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I "$FRAMEWORK" --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F "$T/resources.ap_"
# aapt refuses asset names that are not ASCII (the Arabic font folders): zip them into the APK as they are.
(cd src/main/assets-unicode && zip -qrD "$T/resources.ap_" assets)

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.gardera.nameartmaker
PROPS

JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" -DAPI_URL="\"$API_URL\"" -DAPI_KEY="\"$API_KEY\"" \
    src/main/cpp/native-lib.c -o "$T/native/libnative-lib.so"
