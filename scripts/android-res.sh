#!/usr/bin/env bash
# Makes the AAR dependencies that Maven resolved usable by javac, Robolectric and
# Debian's aapt (v1). Run by exec-maven-plugin in generate-sources.
# Needs: apt-get install -y aapt android-framework-res unzip   (perl, awk: in Debian base)
#
#   android-res.sh AAR_LIST WORK CLASSES GEN MANIFEST RES ASSETS RPACKAGE
#
# AAR_LIST  file written by dependency:build-classpath with includeTypes=aar: ':'-separated
#           paths in pom order. An earlier AAR wins a resource clash; the app's res beats all.
# WORK      scratch dir (target/android): unpacked AARs, cleaned res, R.txt, resources.ap_
# CLASSES   target/classes: every AAR's classes.jar (+ libs/*.jar) is unpacked here, so the
#           classes are on javac's and surefire's class path like the app's own classes
# GEN       generated-sources root for R.java: the app's R and one R per AAR package
# MANIFEST  src/main/AndroidManifest.xml (used as is: AAR manifests are not merged)
# RES       src/main/res           ASSETS  src/main/assets (may be missing)
# RPACKAGE  Java package of the app's R class; "" = the manifest's package
set -euo pipefail
AAR_LIST=$1 WORK=$2 CLASSES=$3 GEN=$4 MANIFEST=$5 RES=$6 ASSETS=$7 RPACKAGE=${8:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip perl awk; do
  command -v "$tool" >/dev/null ||
    { echo "android-res.sh: '$tool' not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] ||
  { echo "android-res.sh: $FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$WORK/aar" "$WORK/res" "$WORK/r-tmp"
mkdir -p "$WORK/aar" "$WORK/res" "$WORK/r-tmp" "$CLASSES" "$GEN"

RES_ARGS=(-S "$RES")
declare -A LIB_R=()          # R package of an AAR -> symbol files (R.txt) for its R class
IFS=':' read -r -a AARS < <(tr -d '\n' < "$AAR_LIST") || true
for aar in "${AARS[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$WORK/aar/$name"
  unzip -q -o "$aar" -d "$dir"

  # 1. classes -> target/classes (R classes excluded: generated below with this build's ids)
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -q -o "$jar" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' '*/R.class' '*/R$*.class' \
        2> >(grep -v 'excluded filename not matched' >&2)
    fi
  done

  # 2. resources: copy, then rewrite what aapt v1 (API 29 framework) rejects
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    out="$WORK/res/$name"
    cp -r "$dir/res" "$out"
    # folders for API 30+ may name framework resources that API 29 lacks
    # (material 1.6's values-v31: @android:color/system_*); the unqualified ones remain
    find "$out" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    find "$out" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
      s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
      s#<attr\s+format="[^"]*"\s+name="(android:[^"]+)"#<attr name="$1"#g;
      s#<attr\s+name="(android:[^"]+)"\s+format="[^"]*"#<attr name="$1"#g;
      s#<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>#<item name="$1" type="dimen" format="fraction">$2</item>#g;'
    #   <id name="x"/>                   -> <item type="id" name="x"/>     (AAPT2 short form)
    #   <attr name="android:a" format=..> -> <attr name="android:a"/>      (aapt v1: "already defined")
    #   <dimen name="x">30%</dimen>       -> <item type="dimen" format="fraction">
    find "$out" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e '
      s#"\@id/#"\@+id/#g;'
    #   "@id/x" -> "@+id/x" in layouts etc.: aapt v1 rejects a reference to an id defined later
    RES_ARGS+=(-S "$out")
  fi

  # 3. remember the AAR's package if its code may use an R class of its own
  if [ -s "$dir/R.txt" ] || [ -d "$WORK/res/$name" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && [ "$pkg" != "$RPACKAGE" ]; then
      if [ -s "$dir/R.txt" ]; then syms="$dir/R.txt"; else syms="$WORK/R.txt"; fi  # old AAR: all symbols
      LIB_R[$pkg]="${LIB_R[$pkg]:-} $syms"
    fi
  fi
done

ASSET_ARGS=(); if [ -d "$ASSETS" ]; then ASSET_ARGS=(-A "$ASSETS"); fi
PKG_ARGS=(); if [ -n "$RPACKAGE" ]; then PKG_ARGS=(--custom-package "$RPACKAGE"); fi

# One resource table for app + all AARs; the app's R.java (final ids, so `switch` works),
# R.txt with every symbol, and the resources APK that Robolectric loads.
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" "${PKG_ARGS[@]}" \
  -J "$WORK/r-tmp" --output-text-symbols "$WORK" -F "$WORK/resources.ap_"

# One R class per AAR package, with the symbols of that AAR's R.txt and this build's ids.
# AAR code reads its R fields at run time (libraries compile against non-final ids), so
# final constants here are safe, and much smaller than aapt's --extra-packages (a full
# 2 MB R.java per package).
for pkg in "${!LIB_R[@]}"; do
  out="$WORK/r-tmp/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); t[$2 " " $3] = $1; val[$2 " " $3] = v; next }
    { k = $2 " " $3
      if (!(k in val) || seen[k]++) next
      if (!($2 in body)) order[n++] = $2
      body[$2] = body[$2] "    public static final " t[k] " " $3 " = " val[k] ";\n" }
    END { print "/* generated by android-res.sh */\npackage " pkg ";\n\npublic final class R {"
          for (i = 0; i < n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$WORK/R.txt" ${LIB_R[$pkg]} > "$out"
done

# Copy R.java files only when they changed, so javac's stale-source check stays quiet.
(cd "$WORK/r-tmp" && find . -name R.java) | while read -r f; do
  mkdir -p "$(dirname "$GEN/$f")"
  cmp -s "$WORK/r-tmp/$f" "$GEN/$f" || cp "$WORK/r-tmp/$f" "$GEN/$f"
done
(cd "$GEN" && find . -name R.java) | while read -r f; do
  [ -f "$WORK/r-tmp/$f" ] || rm -f "$GEN/$f"           # an AAR left the pom
done

# Robolectric (binary resources mode) reads this file from the test class path. No
# android_custom_package: Robolectric would take it as the application's package and
# resolve the manifest's relative class names (.App, .ui.MainActivity) against it.
mkdir -p "$WORK/test-config/com/android/tools"
cat > "$WORK/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$WORK/resources.ap_
PROPS

echo "android-res.sh: ${#AARS[@]} AARs, $(( ${#RES_ARGS[@]} / 2 - 1 )) with resources, R classes for ${#LIB_R[@]} AAR packages -> $WORK/resources.ap_"
