#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied every AAR (transitively) to target/aars/.
# 1) unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes
# 2) compiles app + library res/ with Debian's aapt into target/resources.ap_ and writes R.java for the
#    app package and for every library package that has resources (--extra-packages).
set -eu
T=target
res="-S src/main/res"; pkgs=""
mkdir -p $T/classes $T/generated-sources/r
for a in $T/aars/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  [ -s $d/R.txt ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -n1)"
  case $d in */com.android.support.*) continue ;; esac  # old support libs: classes only (attrs clash with androidx.core)
  [ -d $d/res ] || continue
  res="$res -S $d/res"
  # aapt2-only short form <id name="x"/> -> aapt1's <item type="id" name="x"/>
  grep -rl '<id name=' $d/res | xargs -r sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g'
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "${pkgs#:}"
