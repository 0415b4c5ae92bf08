#!/bin/sh
# Test servers for the SSH path (com.soltenor.security.ssh): an MIT Kerberos KDC (realm J6530.TEST)
# on 127.0.0.1:8888 and an OpenSSH server on 127.0.0.1:2222 that ganymed-ssh2 262 can talk to
# (legacy SHA-1 algorithms) and that takes password, keyboard-interactive, public-key and
# gssapi-with-mic logins of the test user j6530ssh, made here with a fresh password.
# Needs root and the Debian packages openssh-server krb5-kdc krb5-admin-server krb5-user;
# it installs nothing. All state goes to DIR (default $J6530_SSH_DIR or /tmp/j6530-ssh), which
# start wipes and makes again; DIR/ssh.properties (written last) holds the profile settings
# the tests read (they skip without it).
#
#   stubs/ssh-kdc.sh start [DIR]
#   stubs/ssh-kdc.sh stop [DIR]
set -e
DIR=${2:-${J6530_SSH_DIR:-/tmp/j6530-ssh}}
REALM=J6530.TEST
SSHUSER=j6530ssh

stop() {
  for p in "$DIR/sshd.pid" "$DIR/kdc.pid"; do
    [ -f "$p" ] || continue
    pid=$(cat "$p"); kill "$pid" 2>/dev/null || true
    i=0; while kill -0 "$pid" 2>/dev/null && [ $i -lt 50 ]; do i=$((i + 1)); sleep 0.1; done
    rm -f "$p"
  done
}

case "$1" in
start)
  stop
  rm -rf "$DIR"
  mkdir -p "$DIR" /run/sshd
  chmod 755 "$DIR"
  PW=$(head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n')
  id "$SSHUSER" >/dev/null 2>&1 || useradd -m -s /bin/sh "$SSHUSER"
  echo "$SSHUSER:$PW" | chpasswd

  # Kerberos: client config (no DNS, no reverse lookups), KDC config and database
  cat > "$DIR/krb5.conf" <<EOF
[libdefaults]
 default_realm = $REALM
 dns_lookup_realm = false
 dns_lookup_kdc = false
 rdns = false
 dns_canonicalize_hostname = false
[realms]
 $REALM = {
  kdc = 127.0.0.1:8888
 }
EOF
  cat > "$DIR/kdc.conf" <<EOF
[kdcdefaults]
 kdc_listen = 127.0.0.1:8888
 kdc_tcp_listen = 127.0.0.1:8888
[realms]
 $REALM = {
  database_name = $DIR/principal
  key_stash_file = $DIR/stash
 }
[logging]
 kdc = FILE:$DIR/kdc.log
EOF
  export KRB5_CONFIG="$DIR/krb5.conf" KRB5_KDC_PROFILE="$DIR/kdc.conf"
  kdb5_util create -s -r $REALM -P "$(head -c 12 /dev/urandom | od -An -tx1 | tr -d ' \n')" >/dev/null
  kadmin.local -r $REALM -q "addprinc -pw $PW $SSHUSER" >/dev/null 2>&1
  kadmin.local -r $REALM -q "addprinc -randkey host/127.0.0.1" >/dev/null 2>&1
  kadmin.local -r $REALM -q "addprinc -randkey host/localhost" >/dev/null 2>&1
  kadmin.local -r $REALM -q "ktadd -k $DIR/host.keytab host/127.0.0.1 host/localhost" >/dev/null
  kadmin.local -r $REALM -q "ktadd -norandkey -k $DIR/user.keytab $SSHUSER" >/dev/null
  krb5kdc -P "$DIR/kdc.pid"
  # the KDC answers: a ticket for the user into DIR's own cache
  i=0
  until kinit -k -t "$DIR/user.keytab" -c "FILE:$DIR/krb5cc" $SSHUSER 2>/dev/null; do
    i=$((i + 1)); [ $i -lt 50 ] || { echo "KDC did not answer, see $DIR/kdc.log" >&2; exit 1; }; sleep 0.2
  done

  # SSH: RSA host key, a PEM client key for publickey (262 reads PEM only)
  ssh-keygen -q -t rsa -b 2048 -m PEM -N '' -f "$DIR/host_rsa"
  ssh-keygen -q -t rsa -b 2048 -m PEM -N '' -C $SSHUSER -f "$DIR/client_rsa"
  cp "$DIR/client_rsa.pub" "$DIR/authorized_keys"
  chmod 644 "$DIR/client_rsa" "$DIR/authorized_keys"
  cat > "$DIR/sshd_config" <<EOF
Port 2222
ListenAddress 127.0.0.1
HostKey $DIR/host_rsa
PidFile $DIR/sshd.pid
AllowUsers $SSHUSER
UsePAM yes
PasswordAuthentication yes
KbdInteractiveAuthentication yes
PubkeyAuthentication yes
AuthorizedKeysFile $DIR/authorized_keys
StrictModes no
GSSAPIAuthentication yes
GSSAPIStrictAcceptorCheck no
KexAlgorithms +diffie-hellman-group14-sha1,diffie-hellman-group-exchange-sha1
HostKeyAlgorithms +ssh-rsa
PubkeyAcceptedAlgorithms +ssh-rsa
Subsystem sftp internal-sftp
EOF
  KRB5_KTNAME="FILE:$DIR/host.keytab" /usr/sbin/sshd -f "$DIR/sshd_config" -E "$DIR/sshd.log"
  i=0
  until grep -q "Server listening" "$DIR/sshd.log" 2>/dev/null; do
    i=$((i + 1)); [ $i -lt 50 ] || { echo "sshd did not start, see $DIR/sshd.log" >&2; exit 1; }; sleep 0.2
  done

  # OpenSSH takes a gssapi-with-mic login only from a context with the mutual and integrity flags
  cat > "$DIR/ssh.properties" <<EOF
communication.host_name=127.0.0.1
communication.port=2222
terminal.username=$SSHUSER
terminal.password=$PW
secure.ssh.private_key_path=$DIR/client_rsa
secure.ssh.user_principal=$SSHUSER@$REALM
secure.ssh.realm=$REALM
secure.ssh.kdc=127.0.0.1:8888
secure.ssh.krb5conf=$DIR/krb5.conf
secure.ssh.mutual_authentication=true
EOF
  echo "$DIR" ;;
stop)
  stop ;;
*)
  echo "usage: $0 start|stop [DIR]" >&2; exit 2 ;;
esac
