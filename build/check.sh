#!/bin/bash
# Dev helper: javac-checks the given source files into a private directory (no mvn, no shared target/ writes).
root=/work/main
out=$(mktemp -d)
cp="$root/target/libclasses:$(cat $root/target/cp.txt)"
javac -nowarn -proc:none -implicit:none -Xmaxerrs 2000 -encoding UTF-8 -d "$out" -cp "$cp" \
  -sourcepath "$root/target/generated-sources/aapt:$root/src/main/java:$root/stubs/lib" "$@" 2>&1 | grep -v "^Note:"
rm -rf "$out"
