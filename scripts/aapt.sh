#!/usr/bin/env bash
# Generates R (final ints) and target/resources.ap_ with Debian's aapt, from the app's res and
# the res of each AAR; unpacks the AARs' classes into the class output folders.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/generated-sources/aapt"
mkdir -p "$t/aar-res" "$t/generated-sources/aapt" "$t/classes" "$t/test-classes"
res=(-S src/main/res)
pkgs=()
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$aar" in
    */test/*) [ -e "$t/aars/main/$name.aar" ] && continue; out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  d="$t/aar-res/$name"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  if [ "$out" = "$t/classes" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know AAPT2's <id name="x"/>.
    { grep -rl "<id name=" "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
