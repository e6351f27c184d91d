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
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res -S src/test/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" "$c" -o "$T/native/lib$(basename "$c" .c).so"
done
