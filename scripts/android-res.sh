#!/usr/bin/env bash
# Paso generate-sources de Maven: desempaqueta los AARs, compila los recursos con aapt
# (Debian) en el apk de recursos que carga Robolectric y genera las clases R de las librerías.
# La R de la app es src/main/java/com/drarerex/kiosk/R.java; aquí solo se comprueba.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/aapt
rm -rf "$T/aar/x" "$T/aar/res" "$GEN" "$T/aapt-symbols"
mkdir -p "$T/aar/x" "$T/aar/res" "$GEN" "$T/aapt-symbols" "$T/classes" "$T/test-classes"

# Clases de cada AAR (y sus libs/*.jar); los AARs solo de prueba van a test-classes.
unpack_classes() { # $1 aar desempaquetado, $2 destino
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && jar xf "$OLDPWD/$jar")
  done
  rm -rf "$2/META-INF"
}
packages=()
res_dirs=()
for aar in "$T"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  x=$T/aar/x/$name
  mkdir -p "$x" && (cd "$x" && jar xf "$OLDPWD/$aar")
  if [ -f "$T/aar/main/$name.aar" ]; then
    unpack_classes "$x" "$T/classes"
  else
    unpack_classes "$x" "$T/test-classes"
    continue
  fi
  [ -d "$x/res" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  packages+=("$pkg")
  # aapt v1 no lee algunas formas de recursos de las librerías: se arreglan en la copia.
  r=$T/aar/res/$name
  cp -r "$x/res" "$r"
  find "$r" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
  find "$r" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
  res_dirs+=(-S "$r")
done

# Cada @+id/ usado en cualquier carpeta, declarado aparte (aapt v1 no admite referencias adelantadas).
mkdir -p "$T/aar/res/_ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' src/main/res "$T"/aar/res | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/aar/res/_ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_dirs[@]}" -S "$T/aar/res/_ids" \
  -J "$GEN" --extra-packages "$extra" --output-text-symbols "$T/aapt-symbols" \
  -F "$T/resources.ap_"

# La R de la app es la de src: sus números deben ser los que aapt acaba de asignar.
rm -f "$GEN/com/drarerex/kiosk/R.java"
awk '
  FNR == NR { if ($1 == "int") ids[$2 "/" $3] = $4; next }
  /public static final class/ { type = $5 }
  /public static int/ { key = type "/" $4; val = $6; sub(/;/, "", val)
    if ((key in ids) && ids[key] != val) { print "R.java: " key " = " val ", aapt da " ids[key] > "/dev/stderr"; bad = 1 } }
  END { exit bad }
' "$T/aapt-symbols/R.txt" src/main/java/com/drarerex/kiosk/R.java

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.drarerex.kiosk
EOF
