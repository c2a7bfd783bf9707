#!/usr/bin/env bash
# Unpacks the AAR libraries into target/classes, rewrites uCrop to AndroidX and
# makes R with Debian's aapt (there is no Android Gradle plugin in a Maven build).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
T=target
rm -rf $T/classes $T/aar $T/assets $T/generated-sources/r
mkdir -p $T/classes $T/aar $T/assets $T/generated-sources/r
cp -r src/main/assets/. $T/assets/ 2>/dev/null || true

res=(-S src/main/res)
pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  unzip -q -o "$aar" -d "$d"
  jars=()
  [ -f "$d/classes.jar" ] && jars+=("$d/classes.jar")
  [ -d "$d/libs" ] && jars+=("$d"/libs/*.jar)
  for j in "${jars[@]}"; do
    if [[ $name == ucrop-* ]]; then
      java -cp "$(cat $T/asm.txt)" tools/RemapSupport.java "$j" $T/classes
    else
      unzip -q -o "$j" -d $T/classes
    fi
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era constructs that aapt v1 rejects
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    if [[ $name == ucrop-* ]]; then
      find "$d/res" -name '*.xml' -exec sed -i -E \
        -e 's#android\.support\.v7\.widget\.(RecyclerView|LinearLayoutManager)#androidx.recyclerview.widget.\1#g' \
        -e 's#android\.support\.v7\.widget\.CardView#androidx.cardview.widget.CardView#g' \
        -e 's#android\.support\.v7\.widget\.#androidx.appcompat.widget.#g' \
        -e 's#android\.support\.design\.widget\.#com.google.android.material.#g' {} +
    fi
    res+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF/versions $T/classes/module-info.class

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A $T/assets -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F $T/resources.ap_
