#!/usr/bin/env bash
# The part of Android's build that Maven has no plugin for, run at generate-sources: unpacks the
# AARs that maven-dependency-plugin copied, links the resources with Debian's aapt into R.java and
# target/resources.ap_ (which Robolectric reads), writes BuildConfig with the flavour ($1), runs
# the synthetic view generator of stubs/synthetic, and makes the Bank of China stand-in's host
# names file and certificate for the tests.
set -euo pipefail
flavor=${1:-}
t=target
rm -rf $t/aar/x $t/assets
mkdir -p $t/aar/x $t/assets $t/classes $t/test-classes/com/android/tools $t/generated-sources/r/com/norrivio/currency $t/boc
res=() packages=()
for aar in $t/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    classes=$t/classes
    [ -f "$t/aar/main/$name.aar" ] || classes=$t/test-classes
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." $t/assets/
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        # support libraries that have an androidx twin clash with it: their R classes only
        case $name in support-compat-*|appcompat-v7-*|support-core-*|support-fragment-*|recyclerview-v7-*|drawerlayout-*|customview-*|cursoradapter-*|interpolator-*|loader-*|viewpager-*|versionedparcelable-*|support-vector-drawable-*|animated-vector-drawable-*) continue ;; esac
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
done
cp -r src/main/assets/. $t/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A $t/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/resources.ap_
cat > $t/generated-sources/r/com/norrivio/currency/BuildConfig.java <<EOF
package com.norrivio.currency;

public final class BuildConfig {
    public static final String FLAVOR = "$flavor";
}
EOF
java stubs/synthetic/Synthetic.java src/main/res $t/generated-sources/synthetic
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
EOF
echo "127.0.0.1 www.boc.cn srh.bankofchina.com" > $t/boc/hosts
if [ ! -f $t/boc/trust.p12 ]; then
    keytool -genkeypair -keystore $t/boc/server.p12 -storepass changeit -alias boc -keyalg RSA -validity 3650 \
        -dname CN=srh.bankofchina.com -ext SAN=dns:srh.bankofchina.com,dns:www.boc.cn
    keytool -exportcert -keystore $t/boc/server.p12 -storepass changeit -alias boc -file $t/boc/server.cer
    keytool -importcert -noprompt -keystore $t/boc/trust.p12 -storepass changeit -storetype PKCS12 -alias boc -file $t/boc/server.cer
fi
