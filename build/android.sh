#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the support library's AARs (Maven puts no AAR on a
# class path), makes R and the resource package with Debian's aapt, points Robolectric at that
# package, and builds the host stand-in of the native filter library.
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/native
res=()
pkgs=()
for aar in $t/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  case $aar in
    */androidx.test.*) out=$t/test-classes ;;
    *) out=$t/classes ;;
  esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$out"; fi
  if [ "$out" = $t/classes ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/classes/resources.ap_
echo "android_resource_apk=$PWD/$t/classes/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
gcc -shared -fPIC -o $t/native/libNativeImageProcessor.so stubs/native/NativeImageProcessor.c
