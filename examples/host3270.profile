# 3270 session on the stand-in host at 127.0.0.1:3270; connect it from the toolbar.
type=3270
id=host3270
description=3270 stand-in host
auto_connect=false
communication.telnet.emulation_type=3270
communication.host_name=127.0.0.1
communication.port=3270
secure.security=off
terminal.keypad=on
