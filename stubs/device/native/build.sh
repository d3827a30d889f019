#!/bin/sh
# Builds the native stand-ins (libdcnative, libjerasure, libzbarjni and an empty libiconv) for the
# host with the machine's gcc.
# Usage: build.sh OUTPUT_DIR [JAVA_HOME]. The tests find them through java.library.path.
set -e
OUT=$1
JH=${2:-${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}}
HERE=$(dirname "$0")
mkdir -p "$OUT"
for lib in dcnative jerasure zbarjni; do
  gcc -shared -fPIC -O2 -std=gnu99 -I"$JH/include" -I"$JH/include/linux" \
      -o "$OUT/lib$lib.so" "$HERE/$lib.c" -lpthread
done
gcc -shared -fPIC -x c -o "$OUT/libiconv.so" /dev/null
