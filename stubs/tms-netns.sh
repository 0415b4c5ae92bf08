#!/bin/sh
# Runs the TMS resolver stand-in (standin.TmsResolver) in a network namespace of its own:
# TmsRequest binds its UDP socket to the resolver's port, so the two cannot share an address.
# The namespace tmsns is joined to this one by the veth pair tms0 (10.213.0.1) / tms1 (10.213.0.2);
# set communication.telnet.tms_resolvers to 10.213.0.2. Needs root and iproute2.
#
#   stubs/tms-netns.sh start CLASSPATH PORT service=host:port[:service] ...   (stays in the foreground)
#   stubs/tms-netns.sh stop
set -e
NS=tmsns
case "$1" in
start)
  shift; CP=$1; shift
  ip netns del $NS 2>/dev/null || true
  ip link del tms0 2>/dev/null || true
  ip netns add $NS
  ip link add tms0 type veth peer name tms1
  ip link set tms1 netns $NS
  ip addr add 10.213.0.1/30 dev tms0
  ip link set tms0 up
  ip netns exec $NS ip addr add 10.213.0.2/30 dev tms1
  ip netns exec $NS ip link set tms1 up
  exec ip netns exec $NS java -cp "$CP" standin.TmsResolver "$@" ;;
stop)
  ip link del tms0 2>/dev/null || true
  ip netns del $NS 2>/dev/null || true ;;
*)
  echo "usage: $0 start CLASSPATH PORT service=host:port[:service] ... | stop" >&2; exit 2 ;;
esac
