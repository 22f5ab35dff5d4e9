#!/bin/bash
# Run by exec-maven-plugin in generate-sources. Unpacks the AARs that maven-dependency-plugin
# copied to target/aar-files/, puts their classes.jar (and libs/*.jar) into target/classes, and
# runs Debian's aapt over the app's res and every AAR's res, writing
#  - target/generated-sources/r: R.java for the app package, and for each library package an R
#    whose nested classes extend the app's
#  - target/resources.apk and target/test-classes/com/android/tools/test_config.properties,
#    which Robolectric's binary resource mode loads.
# Needs: apt-get install -y aapt android-framework-res unzip
# Usage: aapt.sh <project basedir> <build dir>
set -eu
for t in aapt unzip; do command -v $t >/dev/null || { echo "aapt.sh: $t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
base=$1; out=$2
fw=/usr/share/android-framework-res/framework-res.apk   # API 29
aars=$out/aar                  # one dir per unpacked AAR
res=$out/aar-res               # copies of their res/, fixed up for aapt 1
gen=$out/generated-sources/r
rm -rf "$aars" "$res" "$gen"; mkdir -p "$aars" "$res" "$gen" "$out/classes"

unjar() { unzip -qo "$1" -d "$2" || [ $? -eq 1 ]; }   # exit 1 = warning only (e.g. an empty classes.jar)
for f in "$out"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  unjar "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$out/classes"; done
done

fix() {   # make an AAR's res (built by aapt2 against a newer SDK) acceptable to aapt 1 + API 29
  local r=$1
  # aapt 1 knows no <macro> (aapt2 only): inline each @macro/name, then drop the definitions
  if grep -rqs '<macro ' "$r"; then
    grep -rhos '<macro name="[^"]*">[^<]*</macro>' "$r" \
      | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1([<"[:space:]])|\2\\1|g#' > "$r.sed"
    grep -rls -e '@macro/' -e '<macro ' "$r" | xargs -r sed -E -i -f "$r.sed" -e 's#<macro name="[^"]*">[^<]*</macro>##g'
    rm "$r.sed"
  fi
  # aapt 1 knows <item type="id" name="x"/> but not the short form <id name="x"/>
  grep -rls '<id name=' "$r" | xargs -r sed -E -i 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  # aapt 1 accepts a fraction (30%) in a <dimen> only when its format says so
  grep -rls '<dimen name="[^"]*">[^<]*%</dimen>' "$r" | xargs -r sed -E -i 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # aapt 1 rejects a format on a framework attr in <declare-styleable> ("has already been defined")
  grep -rls '<attr format="[^"]*" name="android:' "$r" | xargs -r sed -E -i 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
  # aapt 1 rejects a layout's forward reference @id/x to an id declared later with @+id/x
  find "$r" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r grep -lZs '"@id/' | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  # androidx.core >= 1.7 declares android:lStar (API 31) in <declare-styleable ColorStateListItem>:
  # an app attr named android_lStar keeps the R field ColorStateListItem_android_lStar that core reads
  grep -rls '<attr name="android:lStar"/>' "$r" | xargs -r sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g'
  # API 30+ resources use framework symbols (android:lStar, @android:color/system_*) the API 29 framework lacks
  find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
}

args=(); pkgs=()
for d in "$aars"/*/; do
  d=${d%/}; n=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$res/$n"; fix "$res/$n"; args+=(-S "$res/$n")
  fi
  # a library whose R.txt is not empty reads its own R class at run time
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
pkgs=($(printf '%s\n' "${pkgs[@]}" | sort -u))
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

# R.java only for the app package: aapt's --extra-packages would write a full copy of it per
# library package (38 copies, 114 MB of source here: +10 s in aapt, +20 s in javac).
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -J "$gen" -F "$out/resources.apk"

# Library code reads <its package>.R$<type>.<name> at run time. Give each library package an R
# whose nested classes extend the app's (the JVM resolves a static field through superclasses),
# so the app's R is the single copy.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
app_r=$gen/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$app_r"
types=$(sed -n 's/^ *public static class \([a-z_]*\) {.*/\1/p' "$app_r")
for p in "${pkgs[@]}"; do
  [ "$p" = "$app" ] && continue
  mkdir -p "$gen/${p//.//}"
  { echo "package $p;"
    echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > "$gen/${p//.//}/R.java"
done

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=$app
P
