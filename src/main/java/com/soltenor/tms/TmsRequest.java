/*
 * Looks up the primary and backup host, port and service for a named service, either from a
 * properties file or by asking UDP resolvers on a background thread. The local-directory
 * constructor fills the fields at once and marks the request finished. The resolver constructor
 * pads a request, opens a socket and starts the thread. Its run() sends the request to each
 * resolver in turn, and receiveReply() parses the fixed-width answer into the same fields. Every
 * getter first calls resolve(), which waits until finished is set and then rethrows the last
 * recorded error.
 */
package com.soltenor.tms;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

public class TmsRequest extends Thread {

    /**
     * Set once the lookup is over, either by the local-directory constructor or at the end of
     * run(); resolve() waits until it is true.
     */
    private boolean finished = false;
    String resolveRequest;
    StringTokenizer resolvers;
    int resolverPort;
    int requestTimeout;
    DatagramSocket socket;
    /**
     * Error from the most recent resolver tried; it is null after a successful reply, and
     * resolve() rethrows it to every getter.
     */
    IOException ex;

    /**
     * 
     * Static final fields to store message offsets, lengths
     * 
     */
    final static int ERROR1_OFF = 0;
    final static int ERROR1_LEN = 4;
    final static int ERROR2_OFF = 4;
    final static int ERROR2_LEN = 4;
    final static int PRIMARY_HOST_OFF = 8;
    final static int PRIMARY_HOST_LEN = 63;
    final static int PRIMARY_DOMAIN_OFF = 71;
    final static int PRIMARY_DOMAIN_LEN = 191;
    final static int PRIMARY_PORT_OFF = 262;
    final static int PRIMARY_PORT_LEN = 5;
    final static int PRIMARY_SERVICE_OFF = 267;
    final static int PRIMARY_SERVICE_LEN = 8;
    final static int BACKUP_HOST_OFF = 276;
    final static int BACKUP_HOST_LEN = 63;
    final static int BACKUP_DOMAIN_OFF = 339;
    final static int BACKUP_DOMAIN_LEN = 191;
    final static int BACKUP_PORT_OFF = 530;
    final static int BACKUP_PORT_LEN = 5;
    final static int BACKUP_SERVICE_OFF = 535;
    final static int BACKUP_SERVICE_LEN = 8;
    /**
     * Request size in characters: a 0 followed by the service name, padded with spaces up to this
     * length.
     */
    final static int RESOLVE_REQUEST_LEN = 561;
    /**
     * A reply is accepted only at exactly this length. The last field ends at offset 543, and the
     * backup fields start at 276, one past the end of the primary service field.
     */
    final static int REPLY_LEN = 544;

    int error1;
    int error2;

    String primaryHost;
    String primaryDomain;
    String primaryPort;
    String primaryService;
    String backupHost;
    String backupDomain;
    String backupPort;
    String backupService;

    /**
     * Use local tms directory.
     */
    public TmsRequest(String service, String tmsDir) throws IOException {
    	// The argument is first tried as a URL. A malformed URL or a failed read is an
    	// IOException, so the catch retries it as a local file path; a failure there propagates to
    	// the caller.
    	Properties properties = new Properties();
    	try {
    		// Try treating tmsDir as an URL for loading
    		properties.load(new URL(tmsDir).openStream());
    	}
    	catch (IOException ex) {
    		// Didn't work? Try treating it as a local file
    		properties.load(new FileInputStream(tmsDir));
    	}

    	String value = properties.getProperty(service);
    	
    	if (value == null) {
    		throw new IOException("application service not found in local directory");
    	}
    	
    	// The entry reads host:port[:service], optionally followed by a semicolon and a second
    	// host:port[:service] for the backup. For example "h1:2001;h2:2002:SVC" gives primary h1,
    	// 2001 and an empty service, and backup h2, 2002, SVC.
    	StringTokenizer p = new StringTokenizer (value,";");
    	
		try {
			StringTokenizer hp = new StringTokenizer (p.nextToken(),":");
			primaryHost = hp.nextToken();
			primaryPort = hp.nextToken();			
			if (hp.hasMoreTokens()) 
				primaryService = hp.nextToken();
			else
		    	primaryService = "";	
	    	
			// Is backup specified? If absent, use primary information
			if (p.hasMoreTokens())
			{
				 hp = new StringTokenizer (p.nextToken(),":");
				 backupHost = hp.nextToken();
				 backupPort = hp.nextToken();			
				 if (hp.hasMoreTokens()) 
					 backupService = hp.nextToken();
				 else
					 backupService = "";
	
 			}
			else
			{
				// With a single entry the backup mirrors the primary.
				backupHost = primaryHost;
				backupPort = primaryPort;
				backupService = primaryService;;
			}
		} 
		catch (NoSuchElementException e) {
    		// A missing host or port makes nextToken() throw NoSuchElementException, which is
    		// reported here as a format error.
    		throw new IOException("tms directory format error");
		}
		
		// No thread is started in this mode, so setting finished lets resolve() return
		// immediately.
		finished = true;
    }
    
    /**
     * Use real-time resolver.
     */
    public TmsRequest(String service, String resolverHosts, int resolverPort, int requestTimeout) throws IOException {
        // For service ABC the request is "0ABC" followed by 557 spaces, 561 characters in all. A
        // name longer than 560 characters yields a longer request, sent without padding.
        this.resolveRequest = "0" + service;
        while (resolveRequest.length() < RESOLVE_REQUEST_LEN)
            resolveRequest += " ";

        // Resolver names may be separated by spaces or semicolons; run() consumes one token per
        // attempt.
        resolvers = new StringTokenizer(resolverHosts, " ;");
        if (!resolvers.hasMoreTokens())
            throw new IOException("No resolvers supplied");

        this.requestTimeout = requestTimeout;
        this.resolverPort = resolverPort;
        // The same port number binds the local socket and is the destination port on each
        // resolver. The timeout bounds each receive, so a silent resolver raises
        // InterruptedIOException.
        socket = new DatagramSocket(resolverPort);
        socket.setSoTimeout(requestTimeout);
        start();
    }

    @Override
    public void run() {
        // Tries resolvers in order until one reply parses without error or the list runs out. For
        // "a;b" where a times out, ex holds the timeout and b is tried; a good reply from b leaves
        // ex null.
        do {
            // forget the error of the previous resolver
            ex = null;
            try {
                InetAddress resolverIpAddr = InetAddress.getByName(resolvers.nextToken());
                byte[] sbuf = resolveRequest.getBytes();
                DatagramPacket packet = new DatagramPacket(sbuf, sbuf.length, resolverIpAddr, resolverPort);
                socket.send(packet);
                receiveReply();
            }
            catch (InterruptedIOException ex) {
                this.ex = new IOException("tms resolvers not found: timeout");
            }
            catch (UnknownHostException ex) {
                this.ex = new IOException("tms resolvers not found: unknown host " + ex.getMessage());
            }
            catch (IOException ex) {
                this.ex = ex;
            }
            catch (NumberFormatException ex) {
                this.ex = new IOException("Invalid Reply: " + ex.getMessage());
            }
        } while (resolvers.hasMoreTokens() && ex != null);  // try next one if an error
        // The socket is closed whatever the outcome. If no resolver succeeded, ex keeps the last
        // resolver's error.
        socket.close();
        finished = true;
    }

    /**
     * Parses a fixed-width reply; sets ex instead of throwing on bad length or nonzero error codes
     * so run() moves to the next resolver. A non-numeric error field throws NumberFormatException,
     * which run() records as that resolver's error.
     */
    public void receiveReply() throws IOException, NumberFormatException {
        byte[] rbuf = new byte[2048];
        DatagramPacket packet = new DatagramPacket(rbuf, rbuf.length);

        socket.receive(packet);
        // Bytes are decoded with the platform default charset, so the length check below counts
        // characters of the decoded text.
        String reply = new String(rbuf, 0, packet.getLength());

        if (reply.length() != REPLY_LEN) {
            ex = new IOException("Invalid Reply : "+reply);
            return;
        }

        // Both four-character error fields must parse as integers; any other text throws
        // NumberFormatException out to run().
        error1 = Integer.parseInt(reply.substring(ERROR1_OFF, ERROR1_OFF+ERROR1_LEN));
        error2 = Integer.parseInt(reply.substring(ERROR2_OFF, ERROR2_OFF+ERROR2_LEN));
        if (error1 != 0 || error2 != 0) {
            ex = new IOException("Invalid Reply: Error_1 = "+error1+" / Error_2 = "+error2);
            return;
        }

        primaryHost = reply.substring(PRIMARY_HOST_OFF, PRIMARY_HOST_OFF+PRIMARY_HOST_LEN).trim();
        backupHost = reply.substring(BACKUP_HOST_OFF, BACKUP_HOST_OFF+BACKUP_HOST_LEN).trim();

        // A host without a dot is completed with its domain field, so srv01 with domain net.local
        // gives srv01.net.local. A blank domain would leave srv01. with a trailing dot.
        if (primaryHost.indexOf(".") < 0) {
            primaryDomain = reply.substring(PRIMARY_DOMAIN_OFF, PRIMARY_DOMAIN_OFF+PRIMARY_DOMAIN_LEN).trim();
            primaryHost += "." + primaryDomain;
        }
        if (backupHost.indexOf(".") < 0) {
            backupDomain = reply.substring(BACKUP_DOMAIN_OFF, BACKUP_DOMAIN_OFF+BACKUP_DOMAIN_LEN).trim();
            backupHost += "." + backupDomain;
        }

        primaryPort = reply.substring(PRIMARY_PORT_OFF, PRIMARY_PORT_OFF+PRIMARY_PORT_LEN).trim();
        primaryService = reply.substring(PRIMARY_SERVICE_OFF, PRIMARY_SERVICE_OFF+PRIMARY_SERVICE_LEN).trim();
        backupPort = reply.substring(BACKUP_PORT_OFF, BACKUP_PORT_OFF+BACKUP_PORT_LEN).trim();
        backupService = reply.substring(BACKUP_SERVICE_OFF, BACKUP_SERVICE_OFF+BACKUP_SERVICE_LEN).trim();
    }

    /**
     * Waits on this object's monitor until finished is true, ignoring interrupts, then throws the
     * recorded error if there is one.
     */
    public synchronized void resolve() throws IOException {
        while (!finished) {
            try {
                wait();
            }
            catch (InterruptedException ex) {}
        }
        if (ex != null)
            throw ex;
    }

    public int getError1() throws IOException {
        resolve();
        return error1;
    }

    public int getError2() throws IOException {
        resolve();
        return error2;
    }

    public String getPrimaryHost() throws IOException {
        resolve();
        return primaryHost;
    }

    public String getPrimaryPort() throws IOException {
        resolve();
        return primaryPort;
    }

    public String getPrimaryService() throws IOException {
        resolve();
        return primaryService;
    }

    public String getBackupHost() throws IOException {
        resolve();
        return backupHost;
    }
    

    public String getBackupPort() throws IOException {
        resolve();
        return backupPort;
    }

    public String getBackupService() throws IOException {
        resolve();
        return backupService;
    }
    

    public static void main(String[] args) throws IOException {

        // Runs two resolver lookups one after the other and prints each result. The same resolver
        // is listed twice, so a failed first attempt is tried once more.
        TmsRequest t = new TmsRequest("TACL_TMS", "172.22.3.4;172.22.3.4",5000,10000);
        System.out.println("Service: " + "TACL_TMS");
        System.out.println("Primary Host: " + t.getPrimaryHost());
        System.out.println("Primary Port: " + t.getPrimaryPort());
        System.out.println("Primary Service: " + t.getPrimaryService());

        System.out.println("\nBackup Host: " + t.getBackupHost());
        System.out.println("Backup Port: " + t.getBackupPort());
        System.out.println("Backup Service: " + t.getBackupService()+"\n");

    
        t = new TmsRequest("GIBSNICH", "172.22.3.4;172.22.3.4",5000,10000);
        System.out.println("Service: " + "GIBSNICH");
        System.out.println("Primary Host: " + t.getPrimaryHost());
        System.out.println("Primary Port: " + t.getPrimaryPort());
        System.out.println("Primary Service: " + t.getPrimaryService());

        System.out.println("\nBackup Host: " + t.getBackupHost());
        System.out.println("Backup Port: " + t.getBackupPort());
        System.out.println("Backup Service: " + t.getBackupService());     
        
    }
}
