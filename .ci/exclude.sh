#!/bin/bash
# Writes the build's exclusion list: compiles the whole source set, leaves out every file
# with a compile error, and repeats until the rest compiles. The list goes into pom.xml
# between the EXCLUDES markers (paths relative to their source root).
# usage: bash .ci/exclude.sh   (from the repository root)
set -e
ROOT=$(pwd)
T=$(mktemp -d)
trap 'rm -rf $T' EXIT
mvn -q -B dependency:build-classpath -Dmdep.outputFile=$T/cp >/dev/null
JAR=$(tr ':' '\n' < $T/cp | grep openjdk-orb)
bash .ci/idl.sh 001_talriro/src/main/idl $T/idl "$JAR"
ROOTS="001_talriro/src/main/java 004_statcalc/src/main/java 003_resend/src/main/java stubs $T/idl"
for r in $ROOTS; do [ -d $r ] && find $r -name '*.java'; done | sort > $T/all
# copies of a class that stand twice and stay out of the build (named in the README), one path a line
grep -v '^#' .ci/left-out.txt 2>/dev/null | grep . > $T/out || true
for i in $(seq 1 200); do
  grep -vxF -f $T/out $T/all > $T/files || true
  rm -rf $T/classes; mkdir $T/classes
  javac -J-Xmx3g -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -proc:none -nowarn -encoding UTF-8 \
    -cp "$(cat $T/cp)" -d $T/classes @$T/files > $T/err 2>&1 && break
  grep -oE '^[^ ]+\.java(:[0-9]+)?: error' $T/err | sed -E 's/(:[0-9]+)?: error$//' | sort -u > $T/bad
  [ -s $T/bad ] || { cat $T/err; exit 1; }
  cat $T/bad >> $T/out
  echo "round $i: $(wc -l < $T/bad) more left out"
done
# relative to the source root
sed -E "s#^($T/idl|stubs|00[0-9]_[a-z]+/src/main/java)/##" $T/out | sort -u > $T/excluded.txt
python3 - $T/excluded.txt <<'PY'
import re
import sys
ex=[l.strip() for l in open(sys.argv[1]) if l.strip()]
pom=open('pom.xml').read()
body=''.join('            <exclude>%s</exclude>\n'%e for e in ex)
pom=re.sub(r'(<!-- EXCLUDES BEGIN -->\n).*?(\s*<!-- EXCLUDES END -->)', lambda m:m.group(1)+body.rstrip('\n')+m.group(2), pom, flags=re.S)
open('pom.xml','w').write(pom)
PY
echo "left out: $(wc -l < $T/excluded.txt)"
