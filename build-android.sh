#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar/<scope>/ onto Maven's
# class paths, then runs Debian's aapt: R.java for the app and each library into $1, and
# target/resources.ap_ (resources and assets) for Robolectric.
set -euo pipefail
gen="$1"
target=target
res_args=() packages=()
for scope_dir in "$target"/aar/*/; do
  scope=$(basename "$scope_dir")
  classes="$target/classes"; [ "$scope" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
