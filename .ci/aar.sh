#!/bin/sh
# Unpacks the Android archives that Maven copied, makes their resources readable by aapt
# and lists their packages (for aapt's --extra-packages).
set -e
cd "$1"
for f in aar-files/*.aar; do d=aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"; done
sed -i -E 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
for m in aar/*/AndroidManifest.xml; do sed -n -E 's/.*package="([^"]+)".*/\1/p' "$m"; done | sort -u | paste -sd: > aar/packages
