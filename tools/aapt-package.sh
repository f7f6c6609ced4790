#!/usr/bin/env bash
# Packs the app's resources with those of the unpacked AARs (Debian's aapt), makes R.java for the
# app and for each library package, and puts each AAR's classes onto the class path.
# Usage: aapt-package.sh <dir of the copied AARs> <R output dir> <resource apk> <classes dir>
set -euo pipefail
mkdir -p "$2" "$4"
aars=$(cd "$1" && pwd); gen=$(cd "$2" && pwd); apk=$(realpath -m "$3"); classes=$(cd "$4" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar"); }
  [ -f "$dir/classes.jar" ] && (cd "$classes" && unzip -qo "$dir/classes.jar" -x 'META-INF/*' || [ $? -eq 11 ])
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$classes" && unzip -qo "$jar" -x 'META-INF/*' || [ $? -eq 11 ])
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# R is also imported from these packages of the app's own: aapt makes the same R there
pkgs+=(com.evvevik.magictrader.cn com.evvevik.magictrader.cn.common com.evvevik.magictrader.cn.quote
  com.evvevik.magictrader.cn.trade com.evvevik.nativechart)
extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" --auto-add-overlay "${extra[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
