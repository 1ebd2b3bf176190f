#!/usr/bin/env bash
# Runs Debian's aapt (packages aapt, android-framework-res) over the app's resources and
# those of every unpacked AAR, and writes:
#   GEN_DIR/.../R.java for the app package and for each AAR's manifest package;
#   APK_OUT, a resource APK (binary manifest, resources.arsc, res/, assets/) for Robolectric.
# usage: aapt.sh MANIFEST RES_DIR ASSETS_DIR AARS_DIR GEN_DIR APK_OUT
set -euo pipefail
manifest=$1 res=$2 assets=$3 aars=$4 gen=$5 apk=$6
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

res_args=(-S "$res")          # the app's own res first: the first -S wins on a clash
packages=()
for dir in "$aars"/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
  fi
done
extra_packages=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -d "$assets" ] && asset_args=(-A "$assets")

rm -rf "$gen"
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$gen" \
  --extra-packages "$extra_packages" \
  -F "$apk"
