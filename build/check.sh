#!/bin/bash
# Dev helper: javac-checks the given source files into a private directory (no mvn, no shared target/ writes).
root=/work/main; bd=${BUILD_DIR:-$root/target}
out=$(mktemp -d)
cp="$bd/libclasses:$(cat $root/target/cp.txt)"
javac -nowarn -proc:none -implicit:none -Xmaxerrs 2000 -encoding UTF-8 -d "$out" -cp "$cp" \
  -sourcepath "$bd/generated-sources/aapt:$root/src/main/java:$root/stubs/lib" "$@" 2>&1 | grep -v "^Note:"
rm -rf "$out"
