#!/usr/bin/env bash
# Run by Maven (generate-sources), after the AARs are copied to target/aar. It puts the AARs'
# classes on the class path, links src/main/res with the AARs' res by Debian's aapt into the
# resource package Robolectric loads, makes the libraries' R classes, and pins every resource that
# the committed R.java files name to the id they give it.
set -euo pipefail
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
rm -rf "$T/res" && cp -r src/main/res "$T/res"

sources=() packages=()
for f in "$T"/aar/*.aar; do
    d="${f%.aar}"
    rm -rf "$d" && unzip -qqo "$f" classes.jar "res/*" AndroidManifest.xml -d "$d" 2>/dev/null || true
    case "$(basename "$d")" in
        monitor*|espresso-idling-resource*) out="$T/test-classes" ;;
        *) out="$T/classes" ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$out" -x "META-INF/*" 2>/dev/null || true
    [ "$out" = "$T/classes" ] || continue
    if [ -d "$d/res" ]; then
        # This aapt takes <item type="id" .../> only, and no format for a framework attribute.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        sources+=(-S "$d/res")
    fi
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done

# public.xml from the two committed R classes: each resource keeps its numeric id. This aapt wants
# attr as the first type, so it links with the type ids of attr (04) and anim (01) exchanged, and
# SwapTypeIds exchanges them back in the linked package and in the libraries' R classes.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    for r in src/main/java/se/peltalia/hastighetsmatare/R.java src/main/java/se/peltalia/stylelibrary/R.java; do
        awk '/static final class/ { type = $5 }
             type != "styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
                 name = $5; if (type == "style") gsub("_", ".", name)
                 id = $7; t = int(id / 65536) % 256
                 if (t == 1 || t == 4) id += (5 - 2 * t) * 65536
                 printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, id
                 # aapt checks public ids before it sees the @+id of layouts and menus.
                 if (type == "id") printf "    <item type=\"id\" name=\"%s\"/>\n", name }' "$r"
    done | sort -u
    echo '</resources>'
} > "$T/res/values/public.xml"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S "$T/res" "${sources[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
java build/SwapTypeIds.java "$T/resources.ap_" 01 04
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
    's/0x7f01([0-9a-f]{4})/0x7fXX\1/g; s/0x7f04([0-9a-f]{4})/0x7f01\1/g; s/0x7fXX/0x7f04/g' {} +
# The app's R classes are the committed ones.
rm -rf "$T/generated-sources/r/se"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=se.peltalia.hastighetsmatare
PROPS
