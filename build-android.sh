#!/usr/bin/env bash
# Maven runs this in generate-sources (pom.xml). Maven puts no AAR on a class path, so this
# unpacks the AARs' classes into target/classes (test-only ones into target/test-classes), links
# the app's and the AARs' resources with Debian's aapt into target/ludotalent.apk, and writes each
# library's R class with the ids of that linked table. The app compiles against its committed R.
set -euo pipefail
cd "$(dirname "$0")"
framework=$1
t=target
rm -rf $t/classes $t/test-classes $t/aar $t/r $t/generated-sources/r
mkdir -p $t/classes $t/test-classes $t/aar $t/r $t/generated-sources/r

main_aars=$(tr ':' '\n' < $t/aars-main.txt)
res=(-S src/main/res)
libs=()
for aar in $(tr ':' '\n' < $t/aars-all.txt); do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    out=$t/test-classes
    if grep -qxF "$aar" <<< "$main_aars"; then
        out=$t/classes
        libs+=("$dir")
        if [ -d "$dir/res" ]; then
            # aapt v1 reads no AAPT2-only syntax.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]+") format="[^"]+"#\1#g' \
                -e 's#<attr format="[^"]+" (name="android:[^"]+")#<attr \1#g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
            res+=(-S "$dir/res")
        fi
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res[@]}" -J $t/r --output-text-symbols $t/r -F $t/ludotalent.apk

for dir in "${libs[@]}"; do
    [ -s "$dir/R.txt" ] || continue
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$package" = com.fenlalia.ludotalent ] && continue
    file=$t/generated-sources/r/${package//.//}/R.java
    [ -f "$file" ] && continue
    mkdir -p "$(dirname "$file")"
    awk -v package="$package" '
        FNR == NR { key = $2 " " $3; $1 = $2 = $3 = ""; value[key] = substr($0, 4); next }
        ($2 " " $3) in value { entries[$2] = entries[$2] "        public static " $1 " " $3 " = " value[$2 " " $3] ";\n" }
        END {
            print "package " package ";\npublic final class R {"
            for (type in entries) print "    public static final class " type " {\n" entries[type] "    }"
            print "}"
        }' $t/r/R.txt "$dir/R.txt" > "$file"
done
