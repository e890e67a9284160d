#!/usr/bin/env bash
# Unpacks the AndroidX AARs (classes into target/classes, res/ for aapt), makes aapt 1 readable copies of their
# resources, then builds the resource apk and the libraries' R classes with Debian's aapt.
set -eu
T=target; U=$T/aar; G=$T/generated-sources/aapt
rm -rf "$U" "$G"; mkdir -p "$U" "$G" "$T/classes"
res=(); pkgs=()
for f in "$T"/aars/*.aar; do
  d=$U/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package "${pkgs[0]}" --extra-packages "$extra" \
  -J "$G" -F "$T/res.apk"
