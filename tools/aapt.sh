#!/usr/bin/env bash
# javac and aapt can't read an aar: unpacks each aar that Maven copied to target/aars, puts the classes of its
# classes.jar (and libs/) into target/classes, and makes R.java (the app's and each library's) and the resource
# package target/resources.ap_ with Debian's aapt from src/main/res and each aar's res/.
set -euo pipefail
cd "$(dirname "$0")/.."
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" src/main/assets target/classes
libs=(); pkgs=()
for f in target/aars/*.aar; do
  d="${f%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$f")")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd target/classes && jar xf "../../$j" && rm -rf META-INF)
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  libs+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
# The project keeps its own Manifest.java (the permission names); aapt's copy of it would be a duplicate class.
rm -f "$gen/com/torvobex/parent/Manifest.java"
