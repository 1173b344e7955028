#!/usr/bin/env bash
# Puts the AAR dependencies to work without the Android Gradle plugin: unpacks each AAR that the
# dependency plugin copied to target/aar (target/aar-test for test-only ones), puts its classes
# into target/classes (target/test-classes), and compiles the app's resources and the AARs' with
# Debian's aapt into target/estaff.ap_ and the AARs' R classes. The committed R classes of
# gr.cyrovik.estaff and androidx.viewpager stay the compiled ones.
# Usage: aar.sh FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
packages=()

unpack() { # AAR folder, classes folder
    mkdir -p "$t/$2"
    for aar in "$t/$1"/*.aar; do
        [ -f "$aar" ] || continue
        d="$t/unpacked/$1/$(basename "$aar" .aar)"
        rm -rf "$d"
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/$2" -x 'META-INF/*'; fi
        done
        if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        if [ "$1" = aar ] && [ "$package" != androidx.viewpager ]; then packages+=("$package"); fi
    done
}

unpack aar classes
unpack aar-test test-classes
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$t/generated-sources/r" -F "$t/estaff.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm "$t/generated-sources/r/gr/cyrovik/estaff/R.java"
