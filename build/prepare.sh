#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar:
# unpacks them, puts each AAR's classes where javac and the tests see them, makes R and the resource APK with
# Debian's aapt, builds the stand-in native library, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/native $T/test-classes/com/android/tools

# AAR classes and resources, once per unpacked set
if [ ! -f $T/aar/.prepared ]; then
  for a in $T/aar/*.aar; do
    name=$(basename "$a" .aar)
    d=$T/aar/$name/
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'module-info.class' 2>/dev/null || true
    done
    if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
      rm -rf $T/aar-res/$name && cp -r "$d"res $T/aar-res/$name
      # Debian's aapt is older than the AARs: rewrite what it cannot read
      find $T/aar-res/$name -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e '/<macro /d' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find $T/aar-res/$name -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1 > $T/aar-res/$name.package
    fi
  done
  touch $T/aar/.prepared
fi

# The stand-ins' keys and certificates for this machine (stubs/setup.sh), once
[ -f $T/stub/stub.properties ] || bash stubs/setup.sh

# R for the app and every library, and the resource APK
res_args=()
for r in $T/aar-res/*/; do res_args+=(-S "$r"); done
packages=$(cat $T/aar-res/*.package | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# Raw TLS files (rabbit_client.p12, rabbit_ca.crt) that the stand-in server's setup generates
[ -d $T/stub-res ] && res_args+=(-S $T/stub-res)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" "${assets[@]}" -I $FRAMEWORK --extra-packages "$packages" \
  -F $T/resources.ap_

# The stand-in for the native library behind AppUtils
if [ -f stubs/native/rabbit.c ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/librabbit.so stubs/native/rabbit.c -lz
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dalretec.android
EOF
