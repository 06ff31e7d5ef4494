#!/usr/bin/env bash
# Makes R (app and library packages) and the resource package from src/main/res and the AARs' res.
set -e
t=target
rm -rf $t/aar-x $t/generated-sources/r; mkdir -p $t/aar-x $t/generated-sources/r $t/classes
res=(-S src/main/res) pkgs=()
for aar in $t/aar/*.aar; do
  d=$t/aar-x/$(basename $aar .aar)
  unzip -qo $aar -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] && [ -n "$(ls $d/res)" ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
mkdir -p $t/test-classes
for aar in $t/aar-test/*.aar; do   # test-only AARs (Robolectric's androidx.test): their classes join the tests
  if [ ! -f $t/aar/$(basename $aar) ]; then
    unzip -qo -j $aar classes.jar -d $t/aar-x/test && unzip -qo $t/aar-x/test/classes.jar -d $t/test-classes
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)   # the app's assets go into the package
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
