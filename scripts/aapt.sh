#!/usr/bin/env bash
# Puts the classes of every AAR on the class path (target/classes) and makes R.java and
# target/resources.ap_ from src/main/res and the AARs' resources with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
out=target/aar
mkdir -p target/classes target/generated-sources/r
res=() pkgs=()
for aar in "$out"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d target/classes -x 'META-INF/*'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r ${extra:+--extra-packages "$extra"} \
    -F target/resources.ap_
# The project keeps its own Manifest class; aapt's would clash with it.
rm -f target/generated-sources/r/com/calrenor/nurse/goldnurse/Manifest.java
