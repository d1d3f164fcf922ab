#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to <build>/aar (classes into <build>/classes,
# res into <build>/aar-res), links src/main/res with them through Debian's aapt into R.java and a
# resource APK, and tells Robolectric where they are. Called by pom.xml with the build folder.
set -e
cd "$(dirname "$0")/.."
B=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/aar-res" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
packages=com.teltenex.accounts:com.taltedex.res:com.bun.miitmdid
res_args=()
for aar in "$B"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$B/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$B/classes"
        if [ -d "$dir/res" ]; then
            cp -r "$dir/res" "$B/aar-res/$name"
            grep -rl '<id name=' "$B/aar-res/$name" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        fi
    fi
    if [ -d "$B/aar-res/$name" ]; then
        res_args+=(-S "$B/aar-res/$name")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I "$FW" -J "$B/generated-sources/r" --extra-packages "$packages" -F "$B/resources.ap_"
root=$(pwd)
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$B" && pwd)/resources.ap_
android_custom_package=com.taltedex.alarmcolck
PROPS
