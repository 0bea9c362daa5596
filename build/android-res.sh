#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml); arguments come from the pom:
#   $1 project base dir   $2 build dir (target)   $3 app package   $4 java.home of Maven's JDK
# 1. makes sure Debian's aapt, framework-res.apk and unzip are installed (apt-get, as root),
# 2. unpacks each AAR that maven-dependency-plugin copied to target/aars/{main,test} and merges
#    its classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes),
# 3. runs aapt over the app's res + every AAR's res: R.java for the app package and for every
#    library package that has resources, plus target/resources.ap_ (resources + assets) for
#    Robolectric,
# 4. compiles the one-class android.os.Build shim for Surefire's class path.
set -euo pipefail
base=$1 target=$2 pkg=$3 java_home=$4
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

need=()
command -v aapt >/dev/null 2>&1 || need+=(aapt)
[ -f "$FRAMEWORK_RES" ] || need+=(android-framework-res)
command -v unzip >/dev/null 2>&1 || need+=(unzip)
if [ ${#need[@]} -gt 0 ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1; then
    echo "[android-res] installing Debian packages: ${need[*]}"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q >/dev/null
    apt-get install -y -q "${need[@]}" >/dev/null
  else
    echo "[android-res] missing ${need[*]}: run apt-get install ${need[*]}" >&2
    exit 1
  fi
fi

extract() { # $1 = dir holding the copied AARs, $2 = class output dir
  mkdir -p "$2"
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
extract "$target/aars/main" "$target/classes"
extract "$target/aars/test" "$target/test-classes"

res_args=(-S "$base/src/main/res")   # first -S wins; the AARs' res/ are overlays
extra=()
for aar in "$target"/aars/main/*/; do
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  # A library whose R.txt is not empty looks up its own <package>.R at run time.
  if [ -s "$aar/R.txt" ]; then
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n1)")
  fi
done
extra+=(com.leo.afbaselibrary)   # the base library keeps its resources in the app res
extra_packages=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen"
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$gen" --custom-package "$pkg" \
  --extra-packages "$extra_packages" \
  -F "$target/resources.ap_"

# aapt -m also writes a Manifest.java (into every package) when the manifest declares
# <permission>s: keep only the app's, and only if the sources don't commit their own.
find "$gen" -name Manifest.java | while read -r f; do
  rel=${f#"$gen"/}
  if [ "$rel" != "${pkg//.//}/Manifest.java" ] || [ -f "$base/src/main/java/$rel" ]; then
    rm -f "$f"
  fi
done

# android.os.Build shim for the test JVM's system class loader (see the file's comment).
rm -rf "$target/robolectric-shim"
"$java_home/bin/javac" -nowarn --release 8 -d "$target/robolectric-shim" \
  "$base/build/robolectric-shim/android/os/Build.java"

echo "[android-res] R.java for $pkg + ${#extra[@]} library packages; $target/resources.ap_"
