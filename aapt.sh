#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the AARs' classes (the app's into
# target/classes, the test-only ones into target/aar-test-classes) and makes every R class and
# the resource package target/spraypaint.ap_ with Debian's aapt.
set -e
t=target
mkdir -p $t/aar-x $t/classes $t/aar-test-classes $t/generated-sources/r
res=() pkgs=()
for a in $t/aar-test/*.aar; do
  d=$t/aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  if [ -f "$t/aar/$(basename "$a")" ]; then out=$t/classes; else out=$t/aar-test-classes; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
  [ "$out" = $t/classes ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/spraypaint.ap_
