#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, links the app's and the libraries' resources with Debian's aapt into
# target/qjgg.ap_ (read by Robolectric) and compiles the libraries' R classes. The app's own
# R.java stays the one in src/main/java; res/values/public.xml keeps its ids.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; un=$t/aar-unpacked; gen=$t/aar-gen
rm -rf "$un" "$gen"; mkdir -p "$un" "$gen" "$t/classes" "$t/aar-rclasses"
res=(); pkgs=()
for aar in $(find $t/aars -name '*.aar' | sort); do
  d=$un/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 takes no <id name=".."/> in values files.
    grep -rl '<id name=' "$d/res" 2>/dev/null | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx androidx.core | paste -sd: -)
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/qjgg.ap_ -J "$gen" \
    --custom-package androidx.core --extra-packages "$extra" > $t/aapt.log 2>&1; then
  grep -v 'nothing matches overlay' $t/aapt.log >&2; exit 1
fi
javac -nowarn -d $t/classes $(find "$gen" -name R.java) > $t/aar-javac.log 2>&1 || { cat $t/aar-javac.log >&2; exit 1; }
