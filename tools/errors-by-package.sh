#!/usr/bin/env bash
# Compiles ALL of src/main/java (not just the stage list) with javac -Xmaxerrs 100000 against the
# libraries, Robolectric's android-all and the build's R classes, and prints the errors per package.
# Run `mvn -q test -DskipTests` once first (it builds android-libs and R). Kotlin sources are not
# compiled here: Java files that use an unstaged Kotlin class show it as missing.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/errors; mkdir -p "$out"
mvn -q -B -o dependency:build-classpath -pl android-libs -Dmdep.outputFile="$PWD/$out/cp.txt" >/dev/null
aa=$(find ~/.m2/repository/org/robolectric/android-all -name 'android-all-15-*.jar' | head -1)
cp="$(tr ':' '\n' < "$out/cp.txt" | grep '\.jar$' | tr '\n' ':')android-libs/target/classes:$aa:app/target/classes"
find src/main/java stubs -name '*.java' 2>/dev/null > "$out/files.txt"
rm -rf "$out/classes"; mkdir -p "$out/classes"
javac -J-Xmx6g -proc:none -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 100000 -implicit:none \
  -cp "$cp" -d "$out/classes" @"$out/files.txt" > "$out/javac.log" 2>&1 || true
echo "errors: $(grep -c ': error:' "$out/javac.log" || true) in $(grep -oP '^[^:]+\.java(?=:[0-9]+: error)' "$out/javac.log" | sort -u | wc -l) files (full log: $out/javac.log)"
grep -oP '^src/main/java/\K[^:]+(?=/[^/:]+\.java:[0-9]+: error)' "$out/javac.log" | sort | uniq -c | sort -rn
