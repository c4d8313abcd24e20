#!/usr/bin/env bash
# Links src/main/res with the AARs' resources through Debian's aapt2, and lays the AARs' classes into
# target/classes. The committed R.java stays the app's R: build/ids.py pins each of its entries that
# src/main/res defines to its id (--stable-ids), and aapt2's own com/evnetor/Cliiink/R.java is dropped.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/classes $t/aars $t/flat $t/generated-sources/r $t/test-classes/com/android/tools
python3 build/ids.py src/main/java/com/evnetor/Cliiink/R.java src/main/res > $t/stable-ids.txt
libs=() pkgs=()
for f in $t/aar/*.aar; do
  n=$(basename "$f" .aar) d=$t/aars/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes -x 'META-INF/*'; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o $t/flat/$n.zip; fi
  fi
  if [ -f $t/flat/$n.zip ]; then libs+=(-R $t/flat/$n.zip); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
rm -f $t/flat/app.zip
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -o $t/resources.ap_ -I "$framework" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --no-version-vectors --stable-ids $t/stable-ids.txt --java $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${libs[@]}" -R $t/flat/app.zip
rm -f $t/generated-sources/r/com/evnetor/Cliiink/R.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $t/test-classes/com/android/tools/test_config.properties
