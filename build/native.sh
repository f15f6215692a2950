#!/bin/bash
# Compiles the app's own JNI library (src/main/c/native-lib.c, loaded by DataCompress as
# "native-lib") with the machine's gcc into <target>/native/libnative-lib.so.
# Needs Debian's libssl-dev (its ciphers are OpenSSL's libcrypto).
set -euo pipefail
base=${1:-$(cd "$(dirname "$0")/.." && pwd)}; target=${2:-$base/target}
jdk=${JAVA_HOME:-}
[ -f "$jdk/include/jni.h" ] || jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$target/native/libnative-lib.so" "$base/src/main/c/native-lib.c" -lcrypto -lpthread
