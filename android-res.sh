#!/bin/sh
# The AARs' classes, then R classes and the resource apk (for Robolectric) from Debian's aapt.
set -e
cd target
rm -rf aarx && mkdir -p aarx classes generated-sources/r
S= P=
for a in aar/*.aar; do
  d=aarx/$(basename "$a" .aar)
  mkdir "$d" && (cd "$d" && jar xf "../../$a")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -A ../src/main/assets -J generated-sources/r \
  --custom-package com.valnonor.sdk --extra-packages "${P#:}" -F app.apk
