#!/usr/bin/env bash
# Runs inside `mvn` (exec-maven-plugin, phase generate-sources), after maven-dependency-plugin
# (copy-dependencies, includeTypes=aar) has copied every AAR to target/aars/{main,test}/*.aar.
#   0. unzip each AAR to target/aars/{main,test}/<artifactId>-<version>/
#   1. classes.jar (+ libs/*.jar) of each AAR -> target/aar-classes/{main,test}, hard-linked into
#      target/classes (main) and target/test-classes (test-only AARs such as androidx.test:monitor)
#   2. aapt (v1) -> R.java for the app + every library package (+ extra packages), and resources.ap_
#   3. com/android/tools/test_config.properties for Robolectric (binary resources mode)
#   4. target/android-all-for-kotlinc.jar: android-all without META-INF/*.kotlin_module (Kotlin 1.9 metadata
#      that kotlinc 1.7 rejects: "Module was compiled with an incompatible version of Kotlin")
#   5. target/kotlin-src: src/main/java as links, less AgeSelectDialog
# usage: android-prep.sh <basedir> <builddir> <app-package> <extra-packages a:b:c> <framework-res.apk> <android-all.jar>
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3 EXTRA=${4:-} FRAMEWORK=${5:-/usr/share/android-framework-res/framework-res.apk} ANDROID_ALL=$6
AAPT=${AAPT:-aapt}
AARS=$OUT/aars

for a in "$AARS"/*/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && continue
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  # AARs are built for aapt2; make their values XML acceptable to aapt v1:
  #  - <id name="x"/>                      -> <item type="id" name="x"/>
  #  - <attr format="f" name="android:y"/>  -> <attr name="android:y"/> (aapt1: "has already been defined")
  #  - "@id/x" in layouts/menus -> "@+id/x"  (aapt2 accepts ids declared further down, aapt1 does not)
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"|<attr name="\1"|g' \
      -e 's|<attr name="\(android:[^"]*\)" format="[^"]*"|<attr name="\1"|g' {} +
    find "$d/res" \( -path '*/layout*/*.xml' -o -path '*/menu*/*.xml' \) -exec sed -i -e 's|"@id/|"@+id/|g' {} +
  fi
done

# kotlinc cannot see nested classes (Outer$Inner) that sit in its own -d directory when that directory is
# also on its class path, so the AAR classes go to target/aar-classes/{main,test} (given to kotlinc) and are
# hard-linked into target/classes and target/test-classes (seen by javac and surefire).
extract_classes() { # <aar-root> <dest> <link-into>
  rm -rf "$2"; mkdir -p "$2" "$3"
  local j
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -f "$2/META-INF/MANIFEST.MF"
  cp -alf "$2/." "$3/" 2>/dev/null || cp -af "$2/." "$3/"
}
extract_classes "$AARS/main" "$OUT/aar-classes/main" "$OUT/classes"
extract_classes "$AARS/test" "$OUT/aar-classes/test" "$OUT/test-classes"
# androidx.test:monitor 1.8.0 ships a Kotlin 1.9 .kotlin_module that kotlinc 1.7 rejects
rm -f "$OUT"/aar-classes/test/META-INF/*.kotlin_module

# ---- aapt ----
res_args=(-S "$BASE/src/main/res")          # first -S wins: app resources override libraries
pkgs=()
for d in "$AARS"/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # library code references <lib package>.R only if it has resources (non-empty R.txt)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$PKG" ] && pkgs+=("$p")
  fi
done
[ -n "$EXTRA" ] && IFS=: read -r -a extra_arr <<< "$EXTRA" && pkgs+=("${extra_arr[@]}")
extra_joined=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

gen=$OUT/generated-sources/aapt
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$gen" \
  --extra-packages "$extra_joined" \
  -F "$OUT/resources.ap_"

# ---- android.jar for kotlinc ----
KJAR=$OUT/android-all-for-kotlinc.jar
if [ ! -f "$KJAR" ] || [ "$ANDROID_ALL" -nt "$KJAR" ]; then
  cp "$ANDROID_ALL" "$KJAR.tmp" && zip -q -d "$KJAR.tmp" 'META-INF/*.kotlin_module' && mv "$KJAR.tmp" "$KJAR"
fi

# ---- Robolectric build-system API ----
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
echo "android-prep: $(( ${#res_args[@]} / 2 )) res dirs, R packages: $PKG:$extra_joined"

# ---- Kotlin sources: src/main/java as links, without AgeSelectDialog (it needs a wheel picker nothing else uses) ----
rm -rf "$OUT/kotlin-src"
cp -rs "$BASE/src/main/java" "$OUT/kotlin-src"
rm -f "$OUT/kotlin-src/com/tool/app/ui/dialog/AgeSelectDialog.kt"
