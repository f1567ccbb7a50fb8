#!/usr/bin/env bash
# For the stand-in of the app's backend (stubs/server): makes, in the directory given,
#   stub.jks - a self-signed certificate for every host the code names (each .example host as a
#              subject alternative name); the server's keystore and the client's
#              javax.net.ssl.trustStore (password: $STUB_STOREPASS, default changeit)
#   hosts    - "IP localhost host1 host2 ..." for -Djdk.net.hosts.file, so those hosts reach
#              this machine with no host changed in the code.
set -euo pipefail
out=${1:?usage: make-certs.sh OUTPUT_DIR [IP]}
ip=${2:-127.0.0.1}
pass=${STUB_STOREPASS:-changeit}
src="$(cd "$(dirname "$0")/../.." && pwd)/src/main/java"
hosts=$(grep -rhoE '[A-Za-z0-9-]+(\.[A-Za-z0-9-]+)*\.example\b' "$src" | sort -u | tr '\n' ' ')
mkdir -p "$out"
echo "$ip localhost ${hosts% }" > "$out/hosts"
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
rm -f "$out/stub.jks"
if ! log=$(keytool -genkeypair -keystore "$out/stub.jks" -storetype JKS -storepass "$pass" -keypass "$pass" \
        -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in backend" \
        -ext "san=${san%,}" 2>&1); then
    echo "$log" >&2
    exit 1
fi
