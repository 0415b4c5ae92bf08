package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a TMS resolver: answers the UDP request "0" + service (padded to 561 characters)
 * with the 544-character reply TmsRequest parses (error1 4, error2 4, then host 63, domain 191,
 * port 5, service 8 and one filler for the primary and for the backup), from a table on the command line.
 * An unknown service is answered with error1 1.
 * <p>
 * Usage: TmsResolver port service=host:port[:service][;host:port[:service]] ...
 * The client binds its socket to the resolver's port, so run this in a network namespace of its
 * own (stubs/tms-netns.sh).
 */
public class TmsResolver {

    public static void main(String[] args) throws Exception {
        Map<String, String> table = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            table.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        DatagramSocket socket = new DatagramSocket(Integer.parseInt(args[0]));
        System.out.println("TMS resolver on port " + args[0]);
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket request = new DatagramPacket(buf, buf.length);
            socket.receive(request);
            String service = new String(buf, 0, request.getLength(), "ISO-8859-1").substring(1).trim();
            String entry = table.get(service);
            StringBuilder reply = new StringBuilder(entry == null ? "00010000" : "00000000");
            String[] hosts = (entry == null ? "" : entry).split(";");
            for (int i = 0; i < 2; i++) {
                String[] e = (hosts[Math.min(i, hosts.length - 1)] + "::").split(":", -1);
                reply.append(pad(e[0], 63)).append(pad("", 191)).append(pad(e[1], 5))
                        .append(pad(e[2], 9));
            }
            byte[] b = reply.toString().getBytes("ISO-8859-1");
            socket.send(new DatagramPacket(b, b.length, request.getSocketAddress()));
        }
    }

    private static String pad(String s, int len) {
        StringBuilder b = new StringBuilder(s.length() > len ? s.substring(0, len) : s);
        while (b.length() < len) {
            b.append(' ');
        }
        return b.toString();
    }
}
