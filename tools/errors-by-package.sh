#!/usr/bin/env bash
# Compiles ALL of src/main/java and stubs/ (not just stage.txt) and prints the errors per package:
# aapt makes R, kotlinc compiles the Kotlin files (dropping, round by round, those that fail, so
# the rest still compile), then javac -Xmaxerrs 100000 compiles every Java file against them.
# Needs one `mvn -q test -DskipTests` first (android-libs' unpacked AARs). OUT=dir picks the
# output folder (default target/errors), so that several runs do not share one.
# With --stage it also writes $OUT/stage.txt: the files that compile together (fixpoint).
set -euo pipefail
cd "$(dirname "$0")/.."
out=${OUT:-target/errors}; mkdir -p "$out"; out=$(cd "$out" && pwd)
M=~/.m2/repository
mvn -q -B -o dependency:build-classpath -pl android-libs -Dmdep.outputFile="$out/cp.txt" >/dev/null
aa=$(find $M/org/robolectric/android-all -name 'android-all-15-*.jar' | head -1)
libcp="$(tr ':' '\n' < "$out/cp.txt" | grep '\.jar$' | tr '\n' ':')$PWD/android-libs/target/classes:$aa"
# 1. R
aar=android-libs/target/aar
pk=$(for m in $(ls $aar/*/R.txt | xargs -n1 dirname); do if [ -s $m/R.txt ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' $m/AndroidManifest.xml; fi; done | sort -u | tr '\n' ':')
rm -rf "$out/r" "$out/rclasses"; mkdir -p "$out/r" "$out/rclasses" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res $(ls -d $aar/*/res | sed 's/^/-S /') -A src/main/assets -J "$out/r" \
  --extra-packages "${pk}com.belnoria.base:com.belnoria.filepicker" -F "$out/res.ap_" > "$out/aapt.log" 2>&1 || { cat "$out/aapt.log"; exit 1; }
find "$out/r" -name R.java > "$out/rfiles.txt"
javac -J-Xmx3g -nowarn -encoding UTF-8 --release 17 -d "$out/rclasses" @"$out/rfiles.txt"
cp="$libcp:$out/rclasses"
# 2. Kotlin, dropping failing files round by round
KC=$M/org/jetbrains/annotations/13.0/annotations-13.0.jar:$M/org/jetbrains/annotations/23.0.0/annotations-23.0.0.jar:$M/org/jetbrains/kotlin/kotlin-compiler/2.1.0/kotlin-compiler-2.1.0.jar:$M/org/jetbrains/kotlin/kotlin-stdlib/2.1.0/kotlin-stdlib-2.1.0.jar:$(find $M/org/jetbrains/intellij/deps/trove4j -name '*.jar'|head -1):$(find $M/org/jetbrains/kotlin/kotlin-reflect -name '*.jar'|head -1):$(find $M/org/jetbrains/kotlin/kotlin-script-runtime -name '*.jar'|head -1):$(ls $M/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/*/kotlinx-coroutines-core-jvm-*.jar | sort -V | tail -1)
find src/main/java stubs -name '*.kt' 2>/dev/null | sort > "$out/kt.txt"
: > "$out/kotlinc.log"
for round in $(seq 1 25); do
  rm -rf "$out/kclasses"; mkdir -p "$out/kclasses"
  [ -s "$out/kt.txt" ] || break
  if java -Xmx4g -cp "$KC" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:ignore \
       -cp "$cp" -d "$out/kclasses" -Xjava-source-roots=src/main/java,stubs $(cat "$out/kt.txt") > "$out/kotlinc.round.log" 2>&1; then break; fi
  cat "$out/kotlinc.round.log" >> "$out/kotlinc.log"
  grep -oP '^(src/main/java|stubs)/[^:]+\.kt(?=:\d+:\d+: error)' "$out/kotlinc.round.log" | sort -u > "$out/ktbad.txt" || true
  [ -s "$out/ktbad.txt" ] || { cat "$out/kotlinc.round.log" | tail -5; break; }
  grep -vxFf "$out/ktbad.txt" "$out/kt.txt" > "$out/kt2.txt" || true; mv "$out/kt2.txt" "$out/kt.txt"
done
echo "kotlin: $(wc -l < "$out/kt.txt") files compile; errors (first round per file) in $(grep -oP '^[^:]+\.kt(?=:\d+:\d+: error)' "$out/kotlinc.log" | sort -u | wc -l) files (log: $out/kotlinc.log)"
# 3. javac over every Java file
find src/main/java stubs -name '*.java' 2>/dev/null > "$out/files.txt"
rm -rf "$out/classes"; mkdir -p "$out/classes"
javac -J-Xmx6g -processorpath $M/org/projectlombok/lombok/1.18.30/lombok-1.18.30.jar -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -implicit:none \
  -cp "$cp:$out/kclasses" -d "$out/classes" @"$out/files.txt" > "$out/javac.log" 2>&1 || true
echo "java: $(grep -c ': error:' "$out/javac.log" || true) errors in $(grep -oP '^[^:]+\.java(?=:[0-9]+: error)' "$out/javac.log" | sort -u | wc -l) files (log: $out/javac.log)"
{ grep -oP '^(src/main/java|stubs)/\K[^:]+(?=/[^/:]+\.java:[0-9]+: error)' "$out/javac.log" || true;
  grep -oP '^(src/main/java|stubs)/\K[^:]+(?=/[^/:]+\.kt:\d+:\d+: error)' "$out/kotlinc.log" || true; } | sort | uniq -c | sort -rn
if [ "${1:-}" = "--stage" ]; then
  # Java files that compile together with the Kotlin files that compiled: drop failing files until none fail
  grep -oP '^[^:]+\.java(?=:[0-9]+: error)' "$out/javac.log" | sort -u > "$out/bad.txt" || true
  grep -vxFf "$out/bad.txt" "$out/files.txt" > "$out/ok.txt" || true
  for i in $(seq 1 15); do
    rm -rf "$out/classes"; mkdir -p "$out/classes"
    if javac -J-Xmx6g -processorpath $M/org/projectlombok/lombok/1.18.30/lombok-1.18.30.jar -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -implicit:none -sourcepath /nonexistent \
         -cp "$cp:$out/kclasses" -d "$out/classes" @"$out/ok.txt" > "$out/stage.log" 2>&1; then break; fi
    grep -oP '^[^:]+\.java(?=:[0-9]+: error)' "$out/stage.log" | sort -u > "$out/bad.txt" || true
    grep -vxFf "$out/bad.txt" "$out/ok.txt" > "$out/ok2.txt" || true; mv "$out/ok2.txt" "$out/ok.txt"
  done
  # Kotlin files that use a dropped Java file can't stay either: the caller re-checks with the real build
  cat "$out/ok.txt" "$out/kt.txt" | grep '^src/main/java/' | sed 's|^src/main/java/||' | sort > "$out/stage.txt"
  echo "stage: $(wc -l < "$out/stage.txt") files in $out/stage.txt"
fi
