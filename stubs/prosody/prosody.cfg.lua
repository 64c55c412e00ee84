-- The chat server for runs and tests: Debian's Prosody on loopback only, domain "localhost", plain SASL
-- without TLS. prosody.sh fills in @RUN@, the folder that holds its data, pid and log.
run_as_root = true
pidfile = "@RUN@/prosody.pid"
data_path = "@RUN@/data"
certificates = "@RUN@/certs"
log = "@RUN@/prosody.log"
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "ping" }
modules_disabled = { "s2s"; "tls" }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"
