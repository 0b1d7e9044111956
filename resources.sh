#!/bin/sh
# Unpacks the support AARs into target/classes and compiles the app's resources with aapt into R
# classes (target/r) and target/resources.ap_, which Robolectric loads.
set -e
cd "$(dirname "$0")"
res="" pkgs=""
mkdir -p target/aar target/r
for aar in target/aars/*.aar; do
	dir=target/aar/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d target/classes
	if [ -d "$dir/res/values" ]; then
		res="$res -S $dir/res"
		pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J target/r \
	-F target/resources.ap_ --extra-packages "${pkgs#:}"
