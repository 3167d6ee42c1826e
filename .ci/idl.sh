#!/bin/bash
# Turns every IDL file of 001_talriro/src/main/idl into Java with openjdk-orb's IDL compiler.
# usage: idl.sh IDLDIR OUTDIR ORBJAR [IDLFILE...] (further IDL files, e.g. of the stand-ins, that include those of IDLDIR)
set -e
IDL="$1"; OUT="$2"; JAR="$3"
mkdir -p "$OUT"
for f in "$IDL"/*.idl "${@:4}"; do
  [ -e "$f" ] || continue
  java -cp "$JAR" com.sun.tools.corba.se.idl.toJavaPortable.Compile -fallTIE -td "$OUT" -i "$IDL" "$f"
done
