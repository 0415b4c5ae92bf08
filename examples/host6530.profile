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
# A soft button that runs the example script TypeTextScript (examples/TypeTextScript.java), and
# the example start-up script HelloStartUpScript, run on each connect; both need their compiled
# classes on the class path (see the README). Action names are lower-case.
softbuttons.enabled=true
softbuttons.location=South
softbutton.button1.label=Type text
softbutton.button1.action=typetext
script.typetext.class=TypeTextScript
script.typetext.param.prompt=>
script.typetext.param.text=HELLO
startup.script1.action=hello
script.hello.class=HelloStartUpScript
script.hello.param.greeting=connecting
