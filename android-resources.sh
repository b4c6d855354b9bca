#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (their classes into the class paths, their
# resources beside the app's) and runs Debian's aapt to make the R classes and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar/unpacked generated-sources/r
mkdir -p aar/unpacked classes test-classes generated-sources/r
res_args=()
packages=()
for scope in main test; do
  dest=classes; [ "$scope" = test ] && dest=test-classes
  for aar in aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    # The test scope lists the main AARs too; only the test-only ones go to test-classes.
    if [ "$scope" = test ] && [ -e "aar/main/$(basename "$aar")" ]; then continue; fi
    dir=aar/unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; fi
    done
    if [ "$scope" = test ]; then continue; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 rejects <id name=".."/> and format on android: attributes in values files.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
        -e 's#<attr format="[^"]+" name="(android:[^"]+)"#<attr name="\1"#g' {} +
      res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
  done
done
extra=$(IFS=:; echo "${packages[*]}:ru.allaro.adssdk")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res_args[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r --extra-packages "$extra" -F resources.ap_
