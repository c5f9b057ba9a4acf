# Android step of the Maven build (generate-sources). Args: maven.home java.home local-repo offline
# 1. a nested mvn fetches tools/android-deps.txt; their classes go to target/classes (test-only: test-classes)
# 2. aapt: src/main/res + the AARs' res -> target/resources.ap_ (read by Robolectric), libraries' R classes
set -euo pipefail
shopt -s nullglob
t=$PWD/target a=$PWD/target/aar m=src/main/AndroidManifest.xml
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f $fw ] ||
  { apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' $1; }

if ! cmp -s tools/android-deps.txt $a/deps.txt; then
  rm -rf $a $t/classes $t/test-classes && mkdir -p $a
  s=compile
  while read -r c; do
    case $c in '#'* | '') ;; test:) s=test ;; *)
      IFS=: read -r g r v y <<<"$c"
      echo "<dependency><groupId>$g</groupId><artifactId>$r</artifactId><version>$v</version><type>${y:-jar}</type>
<scope>$s</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>" ;;
    esac
  done <tools/android-deps.txt >$a/deps.xml
  echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version>
<dependencies>$(<$a/deps.xml)</dependencies></project>" >$a/pom.xml
  "$1/bin/mvn" -B -q -f $a/pom.xml $([ "$4" = true ] && echo -o) -Dmaven.repo.local="$3" \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
    -DoutputDirectory=$a -Dmdep.useSubDirectoryPerScope -Dmdep.prependGroupId
  # aapt 1 fails on android:X attributes newer than framework-res.apk (API 29), e.g. lStar: drop them
  aapt dump resources $fw | sed -n 's#.*spec resource 0x.* android:attr/\(\w*\):.*#\1#p' >$a/fw-attrs
  for f in $a/*/*.aar; do
    d=${f%.aar} && unzip -q $f -d $d
    # AAR values are written for aapt2: aapt 1 wants <item type="id"> for <id>
    A=$a/fw-attrs find $d -path '*/res/values*/*.xml' -exec perl -0pi -e '
      BEGIN { %k = map { chomp; $_ => 1 } `cat $ENV{A}` }
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{\s*<attr name="android:(\w+)"[^>]*/>}{$k{$1} ? $& : ""}ge;
      s{\s*<item name="android:(\w+)"[^>]*>.*?</item>}{$k{$1} ? $& : ""}gse' {} +
  done
  for j in $a/*/*.jar $a/*/*/classes.jar $a/*/*/libs/*.jar; do
    [[ $j = $a/test/* ]] && o=$t/test-classes || o=$t/classes
    unzip -qo $j -d $o
    unzip -Z1 $j 'META-INF/*.kotlin_module' 2>/dev/null >>$a/kotlin-modules || :
  done
  # one Kotlin module name in two libraries: one would hide the other's top-level functions
  sort $a/kotlin-modules | uniq -d | grep . && { echo "android.sh: Kotlin modules above are in 2 libraries" >&2; exit 1; }
  rm -rf $t/{,test-}classes/META-INF/{MANIFEST.MF,versions} && cp tools/android-deps.txt $a/deps.txt
fi

# the app's resource ids are pinned by res/values/public.xml; the committed R.java must match them
rm -rf $t/aapt && mkdir -p $t/aapt
aapt package -f -m --auto-add-overlay --no-version-vectors -M $m -S src/main/res \
  $(for d in $a/*/*/res; do echo -S $d; done) -I $fw \
  -J $t/aapt --output-text-symbols $t/aapt -F $t/resources.ap_ \
  --extra-packages $(for d in $a/*/*/; do [ -s $d/R.txt ] && pkg $d/AndroidManifest.xml; done | sort -u | paste -sd:)
p=$(pkg $m) && p=${p//.//}
perl -ne '$c=$1 if /class (\w+)/; printf "int %s %s 0x%08x\n",$c,$1,$2 if /int (\w+) = (\d+)/' src/main/java/$p/R.java |
  grep -vxFf $t/aapt/R.txt && { echo "R.java: ids above differ from target/aapt/R.txt: fix public.xml" >&2; exit 1; }
rm $t/aapt/$p/R.java
"$2/bin/javac" -encoding UTF-8 -d $t/classes $(find $t/aapt -name R.java)
