#!/usr/bin/env bash
# Run by Maven in generate-sources. Puts the classes of the AARs in target/aars on the class path,
# links the app's and the libraries' resources with Debian's aapt2 into one resource APK (R for every
# package), tells Robolectric where it is, unpacks Cordova's framework source and makes the backend
# stand-in's certificate and hosts file.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
G=$T/android
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$G/res" "$T/classes" "$T/test-classes/com/android/tools"

# Cordova's framework, as the npm package cordova-android carries it
if [ ! -d "$T/cordova/package/framework/src" ]; then
    mkdir -p "$T/cordova"
    (cd "$T/cordova" && npm pack cordova-android@8.1.0 --silent >/dev/null && tar xzf cordova-android-8.1.0.tgz)
fi

# the AARs: classes onto the class path (androidx ones are Robolectric's, for the tests), res compiled
ls "$T/aars" > "$G/aars.now"
if ! cmp -s "$G/aars.now" "$G/aars.done"; then
    packages=com.renrato.newapp
    : > "$G/libs"
    for aar in "$T"/aars/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$G/aar/$name
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        case $name in
            androidx.*) [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/test-classes"
                        continue ;;
        esac
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            "$AAPT2" compile --dir "$dir/res" -o "$G/res/$name.zip"
            echo "$G/res/$name.zip" >> "$G/libs"
        fi
    done
    echo "$packages" > "$G/packages"
    mv "$G/aars.now" "$G/aars.done"
fi

# the app's resources, linked over the libraries'; fixed ids from build/stable-ids.txt
rm -rf "$G/r" "$G/res/app.zip"
"$AAPT2" compile --dir src/main/res -o "$G/res/app.zip"
libs=()
while read -r lib; do libs+=(-R "$lib"); done < "$G/libs"
"$AAPT2" link -o "$G/app.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    --java "$G/r" --auto-add-overlay --extra-packages "$(cat "$G/packages")" \
    --stable-ids build/stable-ids.txt -A src/main/assets "${libs[@]}" "$G/res/app.zip"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$G/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renrato.exx
EOF

# the backend stand-in's certificate (also the client's trust store) and the hosts that point at it
bash stubs/server/make-certs.sh "$G" "${STUB_IP:-127.0.0.1}"
