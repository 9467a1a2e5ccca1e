#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AAR dependencies that maven-dependency-plugin copied
# to target/aars (and target/test-aars), jetifies the ones built on the old support library, puts
# their classes on the class path, and links the app's and the libraries' resources with Debian's
# aapt into R.java and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PACKAGE=com.kyfe.business
# Libraries that name android.support classes and need rewriting to AndroidX.
JETIFY="appintro sectioned-recyclerview"
GEN=$T/generated-sources/r
rm -rf $T/aar-unpacked $GEN
mkdir -p $T/aar-unpacked $T/classes $T/test-classes $GEN

unpack() { # aar, class output folder
    local aar=$1 out=$2 name d
    name=$(basename "$aar" .aar)
    d=$T/aar-unpacked/$name
    for j in $JETIFY; do
        if [[ $name == $j-* ]]; then
            java -cp "$(ls $T/jetifier/*.jar | tr '\n' ':')" build/Jetify.java "$aar" "$T/aar-unpacked/$name-jetified.aar"
            aar=$T/aar-unpacked/$name-jetified.aar
        fi
    done
    mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    return 0
}

RES_ARGS=(-S src/main/res)
for aar in $T/aars/*.aar; do
    unpack "$aar" $T/classes
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
done
for aar in $T/test-aars/*.aar; do
    [ -f "$aar" ] && unpack "$aar" $T/test-classes
done

# Library resources that aapt v1 (Android 10) rejects are rewritten to forms it takes.
python3 build/fix-aar-resources.py $T/aar-unpacked

ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
    "${RES_ARGS[@]}" "${ASSETS[@]}" -J $GEN -F $T/resources.ap_

# The libraries' code reads R in its own package: one small R per library package whose inner
# classes extend the app R's (made non-final). The app also reads the R of a library that is not
# served (com.wang.avi, in MainActivity), which gets the same.
APP_R=$GEN/${APP_PACKAGE//.//}/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
KINDS=$(grep -o 'public static class [a-z_]*' "$APP_R" | awk '{print $4}')
R_PACKAGES="com.wang.avi"
for manifest in $T/aar-unpacked/*/AndroidManifest.xml stubs/*/AndroidManifest.xml; do
    [ -f "$manifest" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)
    [ -z "$pkg" ] || [ "$pkg" = "$APP_PACKAGE" ] && continue
    R_PACKAGES="$R_PACKAGES $pkg"
done
for pkg in $R_PACKAGES; do
    mkdir -p "$GEN/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for k in $KINDS; do echo "    public static class $k extends $APP_PACKAGE.R.$k {}"; done
        echo "}"
    } > "$GEN/${pkg//.//}/R.java"
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
