#!/usr/bin/env bash
# Called by Maven (antrun, phase generate-sources): unpacks the AARs that Maven copied, puts their
# classes on the class paths, and runs Debian's aapt to make R.java and the resource apk that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
base=$1 target=$2
aarfiles=$target/aar-files aars=$target/aars gen=$target/generated-sources/r
classes=$target/classes testclasses=$target/test-classes apk=$target/app.ap_
mkdir -p "$aars" "$gen" "$classes" "$testclasses/com/android/tools"

# one folder per group/artifact/version: two artifacts are called runtime-1.1.1.aar
res=()
while read -r f; do
    d=$aars/$(dirname "${f#$aarfiles/}")
    if [ ! -f "$d/.unpacked" ]; then
        mkdir -p "$d" && (cd "$d" && jar xf "$f") && touch "$d/.unpacked"
    fi
    case "$d" in
        */androidx/test/*) out=$testclasses ;;
        *) out=$classes; [ -d "$d/res" ] && res+=(-S "$d/res") ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$out" && jar xf "$j")
    done
done < <(find "$aarfiles" -name '*.aar' | sort)

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res[@]}" \
    -J "$gen" -F "$apk" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.fragment:android.support.coreui:android.support.coreutils:android.support.graphics.drawable:com.bumptech.glide:com.github.gcacace.signaturepad
# the first commit holds its own Manifest.java
rm -f "$gen/com/melriza/wuliu/Manifest.java"

cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melriza.wuliu
PROPS
