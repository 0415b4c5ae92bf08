# 6530 session on the stand-in host at 127.0.0.1:6530; connects when the workspace loads.
type=6530
id=host6530
description=6530 stand-in host
auto_connect=true
communication.telnet.emulation_type=6530
communication.host_name=127.0.0.1
communication.port=6530
secure.security=off
terminal.keypad=on
