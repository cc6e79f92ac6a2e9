#!/usr/bin/env bash
# Starts the stand-ins, the API server (ApiServer.java on port 18080, R.string.URL) and S3Proxy
# (HTTPS on 443), waits until each answers, runs the given command, then stops them.
set -eu
cd "$(dirname "$0")/.."
mkdir -p target/stubs
[ -f target/stubs/keystore.p12 ] || keytool -genkeypair -alias s3proxy -keyalg RSA -keysize 2048 \
	-dname CN=s3.amazonaws.com -validity 3650 -storetype PKCS12 \
	-keystore target/stubs/keystore.p12 -storepass password -keypass password
mvn -B -q -f stubs/s3proxy/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/target/stubs/s3proxy.cp"
java stubs/ApiServer.java stubs/locker.data 18080 > target/stubs/api.log 2>&1 & api=$!
java -Dlogback.configurationFile=stubs/s3proxy/logback.xml -cp "$(cat target/stubs/s3proxy.cp)" \
	org.gaul.s3proxy.Main --properties stubs/s3proxy.properties > target/stubs/s3proxy.log 2>&1 & s3=$!
trap 'kill $api $s3' EXIT
for url in "http://127.0.0.1:18080/secure/iphone/index.php?fid=getfolderitem" https://127.0.0.1/; do
	for i in $(seq 60); do curl -ks -o /dev/null "$url" && break; sleep 1; done
	curl -ks -o /dev/null "$url" || { echo "stand-in not answering: $url" >&2; exit 1; }
done
# The seed objects: one folder of stubs/s3 per bucket.
for dir in stubs/s3/*/; do
	host=$(basename "$dir").s3.amazonaws.com
	curl -ksf --resolve "$host:443:127.0.0.1" -X PUT "https://$host/" -o /dev/null
	for f in "$dir"*; do
		curl -ksf --resolve "$host:443:127.0.0.1" -T "$f" "https://$host/$(basename "$f")" -o /dev/null
	done
done
"$@"
