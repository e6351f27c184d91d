#!/usr/bin/env bash
# Unpacks the support library AARs, makes R and the resource APK with aapt, and builds the
# native stand-in libraries. Called by Maven in generate-sources.
set -euo pipefail
T=target
mkdir -p $T/classes $T/aar $T/generated-sources/r $T/native $T/test-libs
res_args=()
packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "../../../$aar")
  fi
  case "$name" in
    monitor-*) cp "$dir/classes.jar" $T/test-libs/monitor-classes.jar; continue ;;
  esac
  [ -f "$dir/classes.jar" ] && (cd $T/classes && jar xf "../aar/$name/classes.jar")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# link OUTPUT [aapt arguments]: the app's resources with the stand-ins' and the tests' switches.
link() {
  local out=$1; shift
  aapt package -f --auto-add-overlay ${extra:+--extra-packages "$extra"} "$@" -M src/main/AndroidManifest.xml \
    -S src/main/res -S stubs/res -S src/test/res "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out"
}
link $T/resources-default.ap_ -m -J $T/generated-sources/r
# The same app built with a translation key (example/res-keyed); resources are looked up by name.
link $T/resources-keyed.ap_ -S example/res-keyed
# Robolectric finds the resources through this file on the class path: one folder for each build.
for v in default keyed; do
  mkdir -p $T/robo/$v/com/android/tools
  printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.dalrovel.sweetyprince.tw\n' \
    "$PWD/$T/resources-$v.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/robo/$v/com/android/tools/test_config.properties
done
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" "$c" -o "$T/native/lib$(basename "$c" .c).so"
done
