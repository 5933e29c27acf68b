#!/usr/bin/env bash
# Stand-in setup (run by build/prepare.sh when target/stub/stub.properties is missing): makes this
# machine's own keys for the stand-ins. Nothing here is an original value of the app's services.
#  target/stub/ca.crt, server.p12   CA and the stand-in server's certificate (localhost, 127.0.0.1)
#  target/stub/trust.p12            the CA as a trust store for the JVM that runs the app
#  target/stub/rabbit.zip           the keystore download: entry "rabbit", a PKCS12 with the key pair "rabbitt"
#  target/stub/signing.der          the certificate the host installs as the app's signature
#  target/stub-res/raw/rabbit_client.p12, rabbit_ca.crt   TLS client key and CA that CustomSSLContext loads
#  target/stub/stub.properties      passwords of the above
#  target/stub/rabbit.settings      the passwords for the native stand-in; the server adds the rest at start
set -euo pipefail
cd "$(dirname "$0")/.."
S=target/stub R=target/stub-res/raw
rm -rf $S && mkdir -p $S $R
pw() { openssl rand -hex 12; }
SP=$(pw) CP=$(pw) KP=$(pw)
cd $S
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.crt -days 3650 -subj "/CN=Stand-in CA" \
  -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign" 2>/dev/null
leaf() { # name cn ext
  openssl req -new -newkey rsa:2048 -nodes -keyout $1.key -out $1.csr -subj "/CN=$2" 2>/dev/null
  printf '%s\n' "$3" > $1.ext
  openssl x509 -req -in $1.csr -CA ca.crt -CAkey ca.key -CAcreateserial -days 3650 -extfile $1.ext -out $1.crt 2>/dev/null
}
leaf server localhost "subjectAltName=DNS:localhost,IP:127.0.0.1"
leaf client "Stand-in app client" "extendedKeyUsage=clientAuth"
openssl pkcs12 -export -name server -inkey server.key -in server.crt -certfile ca.crt -out server.p12 -passout pass:$SP
openssl pkcs12 -export -name client -inkey client.key -in client.crt -certfile ca.crt -out ../stub-res/raw/rabbit_client.p12 -passout pass:$CP
cp ca.crt ../stub-res/raw/rabbit_ca.crt
keytool -importcert -noprompt -alias ca -file ca.crt -keystore trust.p12 -storetype PKCS12 -storepass $SP >/dev/null 2>&1
openssl req -x509 -newkey rsa:2048 -nodes -keyout rabbitt.key -out rabbitt.crt -days 3650 -subj "/CN=rabbitt" 2>/dev/null
mkdir -p zip && openssl pkcs12 -export -name rabbitt -inkey rabbitt.key -in rabbitt.crt -out zip/rabbit -passout pass:$KP
jar cfM rabbit.zip -C zip rabbit
openssl req -x509 -newkey rsa:2048 -nodes -keyout signing.key -subj "/CN=Stand-in app signing" -days 3650 -outform DER -out signing.der 2>/dev/null
rm -rf zip *.csr *.ext *.srl
printf 'serverPass=%s\nclientPass=%s\nkeyStorePass=%s\n' $SP $CP $KP > stub.properties
# The native stand-in's first settings, so that the app can start before the server does; the server
# rewrites the file with every value when it starts
printf 'getConfigKeystorePass=%s\ngetConfigKeystorePassProduction=%s\ngetConfigKeystorePassStaging=%s\ngetKeyStorePass=%s\n' $CP $CP $CP $KP > rabbit.settings
