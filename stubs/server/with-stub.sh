#!/usr/bin/env bash
# Runs a command with the backend stand-in (stubs/server/BackendStub.java) serving on 127.0.0.1:443:
# starts it when it is not running yet and stops it afterwards. Its certificate, truststore and hosts
# file go to target/stub, where the pom's surefire settings point the app's JVM. STUB_ADDRESS picks another
# loopback address than 127.0.0.1, so that several checkouts can each run their own.
set -u
cd "$(dirname "$0")/../.."
dir=target/stub
address=${STUB_ADDRESS:-127.0.0.1}
started=
if ! (exec 3<>/dev/tcp/$address/443) 2>/dev/null; then
  mkdir -p $dir
  java stubs/server/BackendStub.java $dir $address > $dir/server.log 2>&1 &
  started=$!
  for _ in $(seq 120); do grep -q 'BackendStub ready' $dir/server.log && break; sleep 0.5; done
  grep -q 'BackendStub ready' $dir/server.log || { cat $dir/server.log; kill $started; exit 1; }
fi
"$@"
rc=$?
[ -n "$started" ] && kill $started && wait $started 2>/dev/null
exit $rc
