#!/usr/bin/env bash
# Build step for Maven (no Android SDK here): unpacks the AARs that maven-dependency-plugin copied,
# makes R and the binary resources with Debian's aapt, tells Robolectric where they are, and makes
# the vendor stand-in's keystore. Called by exec-maven-plugin with the build directory.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # androidx.test's AARs come with Robolectric: only the tests see their classes
    case "$(basename "$dir")" in androidx.test.*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out"
    # each AAR with resource ids needs an R in its own package
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

res=(-S "$base/src/main/res")
for lib in appcompat-v7 support-compat coordinatorlayout; do
    res+=(-S "$aars/com.android.support.$lib/res")
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralterex
PROPS

# The vendor stand-in's certificate (CN and SAN vendor.example), and a trust store holding it
if [ ! -f "$target/vendor-trust.p12" ]; then
    rm -f "$target/vendor.p12" "$target/vendor.cer"
    keytool -genkeypair -alias vendor -keyalg RSA -keysize 2048 -validity 3650 -dname CN=vendor.example \
        -ext SAN=dns:vendor.example -keystore "$target/vendor.p12" -storetype PKCS12 -storepass changeit
    keytool -exportcert -alias vendor -keystore "$target/vendor.p12" -storepass changeit -file "$target/vendor.cer"
    keytool -importcert -noprompt -alias vendor -file "$target/vendor.cer" \
        -keystore "$target/vendor-trust.p12" -storetype PKCS12 -storepass changeit
fi
