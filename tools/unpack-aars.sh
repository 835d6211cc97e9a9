#!/usr/bin/env bash
# Unpacks each AAR in <target>/aars: its classes (and libs/*.jar) into <target>/classes,
# its res/ and AndroidManifest.xml into <target>/aar/<name>/ for aapt.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/aar"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  # aapt v1 rejects <id name="x"/> in values files
  if [ -d "$dir/res" ]; then
    grep -rl '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"/>#g' || true
  fi
  rm -rf "$dir/classes.jar" "$dir/libs" "$dir/jni"
done
rm -rf "$target/classes/META-INF"
