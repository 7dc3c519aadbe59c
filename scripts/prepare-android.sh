#!/usr/bin/env bash
# Unpacks the AARs, links the resources with aapt into R classes and an .ap_, builds the native stand-ins.
set -euo pipefail
out=$1; root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes" "$out/exploded" "$out/generated-sources/r" "$out/native"
res=(); pkgs=()
for aar in "$out"/aar/*.aar "$out"/aar-test/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/exploded/$name"
  [ -d "$dir" ] || { mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
  dest="$out/classes"; [ -e "$out/aar/$name.aar" ] || dest="$out/test-classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
done
for aar in "$out"/aar/*.aar; do
  dir="$out/exploded/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/app.ap_"
for c in "$root"/stubs/native/*.c; do
  [ -f "$c" ] && gcc -shared -fPIC -o "$out/native/lib$(basename "$c" .c).so" "$c"
done
exit 0
