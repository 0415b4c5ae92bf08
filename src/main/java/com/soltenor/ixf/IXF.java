package com.soltenor.ixf;

import com.soltenor.awt.StatusObservable;
import com.soltenor.j6530.application.AbstractUIApplication;
import com.soltenor.j6530.application.ResourceIDs;
import com.soltenor.j6530.base.set.GroupIDsSet;
import com.soltenor.j6530.base.set.ResourceTypeIDsSet;
import com.soltenor.swing.PurgeBox;
import com.soltenor.util.FileUtils;
import com.soltenor.util.GuardedQueue;
import com.soltenor.util.Observable;
import com.soltenor.util.ParamParser;
import com.soltenor.util.QueueClosedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import telnet.Tn;

import utility.Trace;

public class IXF implements Runnable, StatusObservable {

  public static final String BINARY   = "binary";
  public static final String EXTENTS  = "extents";
  public static final String HOSTEXEC = "hostexec";
  public static final String NOEXTS   = "noexts";
  public static final String NOSKIP   = "noskip";
  public static final String NOSTRIP  = "nostrip";
  public static final String NOTABS   = "notabs";
  public static final String PKTDEPTH = "pktdepth";
  public static final String PURGE    = "purge";
  public static final String ERASE    = "erase";
  public static final String REC      = "rec";
  public static final String CRLF     = "crlf";
  public static final String TABS     = "tabs"; 
  public static final String TABSEVERY   = "tabsevery";   // tab fixed every
  public static final String TRANSLATE   = "translate";
  public static final String XFRCPL      = "TranCompl";
  

  private static final String SIGNATURE       = "IXF";

  // IXF command types
  protected static final int  GET             = 0;
  protected static final int  PRINT           = 1;
  protected static final int  PUT             = 2;
  
  // packet handler states
  private int                 packetHandlerState;
  private static final int    PH_IDLE         = 0;
  private static final int    PH_HANDSHAKE    = 1;
  private static final int    PH_PUTFILE      = 2;
  private static final int    PH_GETFILE      = 3;
  private static final int    PH_QUIT         = 4;
  private static final int    PH_MAXSTATES    = 5;

  private static final String STARTUPCMD      = "IXF REMOTE\r";

  // written to the session to end the ixf transfer on the host
  private static final String EXEC_RETURN_CODE = "\1$|   \r";
  
   
  private static Logger   logger = Logger.getLogger(IXF.class.getName());

  public static final String STATUS_FROM        = "from";
  public static final String STATUS_TO          = "to";
  public static final String STATUS_SIZE        = "size";
  public static final String STATUS_TRANSFERRED = "transferred";
  public static final String STATUS_ERROR       = "error";
  public static final String STATUS_COMPLETE    = "complete";

  protected static final String COMMAND_ERROR = "IXF command error";

  private BufferedReader  sessionIn;
  private BufferedWriter  sessionOut;

  private PacketBlock          blockRecv    = new PacketBlock();
  private PacketBlock          blockSend    = new PacketBlock();
  private GuardedQueue    packetQueue;
  Thread                  readingThread;

  // flag set when ixf process is to be aborted
  private boolean         aborted;

  // flag set when ixf process is finished normally or there was error
  private boolean         finished;

  // ixf command issued to host
  private int             cmd;      //one of GET, PUT or PRINT

  // packet for implicit handshake sent to host
  private IXFPacket       handshake;

  // max packet depth of the transfer
  protected int      pktDepth = 16;

  // error text of the transfer
  private String          errorText;

  // name of file on host
  @SuppressWarnings("unused")
  private String          currentHostFileName;
  
  // file on PC currently being transferred 
  protected File             localFile;
  
  // name of file on PC currently being transferred
  protected String           localFileName;
  
  // size of file on PC currently being transferred
  protected long             localFileSize;
  
  // receive and transmit block size limits
  protected static final int INIT_RCV = 32;
    
  protected static final int MIN_XMIT = 32;
  
  protected static final int MAX_XMIT = 126;
  
  // index of the transmit packet number
  protected static final int XMIT = 0;
  
  // index of the receive packet number
  protected static final int RCV  = 1;
  
  byte []packetNumber = new byte[2];  
  
  protected Observable statusObservable = new Observable();

  protected Properties status           = new Properties();

  protected boolean     debug = false;
  
  // reference to the tn instance
  private Tn tn;
  
  private boolean trace = false; 
  
  // Flag marks that the local file was not found
  private boolean notFound = false;
  
  // set while get() waits for the answer of the purge dialog
  public boolean done;
  public boolean replace;  
  
  private IXFOutputStream out = null;
  
  /**
   * Create an IXF instance to handle transfer to/from ixf client on host.
   * 
   * @param sessionin from IXF client
   * @param sessionout to IXF client
   * @param tn telnet session
   */
  public IXF(InputStreamReader       sessionin,
             OutputStreamWriter      sessionout,
             Tn                      tn) {
    
    this.sessionIn  = new BufferedReader(sessionin);
    this.sessionOut = new BufferedWriter(sessionout);
    this.tn = tn;   
    
    this.trace = this.tn.getTrace();
    
    // set context of transmit and receive block buffers
    blockSend.setContext(this.tn);
    blockRecv.setContext(this.tn);    
  }
  
  /**
   * Create an IXF instance to handle transfer to/from ixf client on host.
   * 
   * @param sessionin from IXF client
   * @param sessionout to IXF client
   * @param tn telnet session
   */
  public IXF(BufferedReader  sessionin,
             BufferedWriter  sessionout,
             Tn              tn) {
    
    this.sessionIn  = sessionin;
    this.sessionOut = sessionout;
    this.tn         = tn;   
    this.trace      = this.tn.getTrace();
    
    // set context of transmit and receive block buffers
    blockSend.setContext(this.tn);
    blockRecv.setContext(this.tn);    
  }
  
  /**
   * Returns the notFound flag
   * 
   * @return notFound flag
   */
  public boolean getNotFound() {
    return notFound;
  }
  
  /**
   * Get a host file from the mainframe using IXF protocol.
   * 
   * @param hostFileName - name of file to get
   * @param localFileName - name of the local file
   * @param pp - transfer options
   * @throws IOException
   */
  public void get(String     hostFileName,
                    String     localFileName,
                    ParamParser pp) throws IOException {
    byte[] b            = new byte[4096];
    int    len;
    
    notFound = false;
    
    FileOutputStream outStream = null;
    IXFInputStream     inStream;
        
	String localFileDir = FileUtils.getLocalFile(localFileName, tn.getContext().getParam("transfer_get_pcpath"));
    /* check if file already exists */
    File fileX = new File(localFileDir);
    if ((fileX.exists()) && (!pp.getBoolean(PURGE, false))) {
		// PurgeBox answers by setting done and replace on this object. This loop checks the flags
		// every half second until the user has chosen.
		done = false;
    	/* Start the PurgeBox Asynchronously */
    	new PurgeBox(this, fileX.getCanonicalPath());
		/* Wait until the Button on PurgeBox is Pressed */
		while (!done) {
		    try {
		        Thread.sleep(500);
		    } catch (InterruptedException e) {}	
		}		
    	if (!replace) {
    		// When the file is not replaced, the host stream is still opened and closed again, and
    		// the already-exists text is left in the status.
    		inStream = this.get(hostFileName, pp);
		    errorText = localFileDir + " " +
		    AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "AlreadyExists"));
		    
		    status.put(STATUS_ERROR, errorText);
		    inStream.close();
		    return;
    	}
    }
        
    inStream = this.get(hostFileName, pp);
    
    // open out stream
    try {
      // The host stream is already open at this point. It is closed again before returning if the
      // local file cannot be created.
      outStream = new FileOutputStream(fileX);
    } catch (FileNotFoundException exc) {
      logger.log(Level.INFO, "[GET]: ", exc);
      notFound = true;
    }
    
    status.put(STATUS_TO, localFileDir);
    
    if (notFound) {
      errorText = AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "FileNotFnd")) + ": " + localFileDir;
      status.put(STATUS_ERROR, errorText);
      inStream.close();
      if (null != outStream) outStream.close();
      return;
    }
    
    try {
      // Each chunk is flushed as it arrives. Any read or write failure closes both streams and is
      // rethrown as an IOException.
      while ((len = inStream.read(b)) != -1) {
        outStream.write(b,0,len);
        outStream.flush();
      }
    } catch (Exception e1) {
      try { outStream.close(); } catch (Exception e2) {}
      try { inStream.close(); } catch (Exception e3) {}
      throw new IOException(e1.getMessage(), e1);
    }
    
    try {
      outStream.close();
    } catch (Exception e2) {
      // swallow
    }
    
    // declare file on PC closed
    try {
      inStream.close();
    } catch (Exception e) {
      // swallow
    }
  }
    
  /**
   * Get a host file from the mainframe using IXF protocol.
   * 
   * @param hostFileName - name of file to get
   * @param pp - transfer options
   * @return stream reading the host file
   * @throws IOException
   */
  public IXFInputStream get(String     hostFileName,
                              ParamParser pp) throws IOException {
    return new IXFInputStream(this, hostFileName, pp);
  }  
  
  /**
   * Put a local file to the host using IXF protocol.
   * 
   * @param localFileName
   * @param hostFileName
   * @param pp - transfer options
   * @throws IOException
   */
  public void put(String localFileName, String hostFileName, ParamParser pp) 
    throws IOException {
    notFound = false;
      
    FileInputStream inStream = null;    
    
	String localFileDir = FileUtils.getLocalFile(localFileName, tn.getContext().getParam("transfer_put_pcpath"));

    // open in stream
    try {
      // A missing local file does not stop the transfer here. The host stream is still opened so
      // that the handshake can report PC file not found to the host.
      inStream  = new FileInputStream(localFileDir);
      localFile = new File(localFileDir);
    	this.localFileName = localFile.getName();
      localFileSize = localFile.length();
    } catch (FileNotFoundException exc) {
      logger.log(Level.INFO, "[PUT]: " + exc.getLocalizedMessage());
      errorText = AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "FileNotFnd")) + ": " + localFileDir;
      this.localFileName = "";
      localFileSize = 0;
      if (inStream != null) inStream.close();
      notFound = true;
    }
    
    // default host file name
    if (hostFileName.equals(""))
      hostFileName = "*";
    
   
    // An empty host name was replaced by "*" above, before the stream opens.
    try {
      out   = put(hostFileName, pp);
    } catch (IOException exc) {
      logger.log(Level.INFO, "[PUT]: " + exc.getLocalizedMessage());
      if (inStream != null) inStream.close();
      throw new IOException(exc.getMessage());
    }
    
    status.put(STATUS_FROM, localFileDir);
    
    if (notFound) {
      status.put(STATUS_SIZE, "0");
      errorText = AbstractUIApplication.RESOURCE_MAP.getString(ResourceIDs.getResourceID(GroupIDsSet.IO.toInt(), ResourceTypeIDsSet.LABEL.toInt(), "FileNotFnd")) + ": " + localFileDir;
      status.put(STATUS_ERROR, errorText);
      out.close();
      return;
    }
    
    // The size is only recorded for a local file that exists.
    status.put(STATUS_SIZE, Long.toString(new File(localFileDir).length()));
    
    byte[] buf = new byte[4096];
    int    len = 0;    
    while (true) {
      try {
        len = inStream.read(buf);
      } catch (IOException exc) {
        out.abort(exc.toString());
      }
      if (len == -1) break;
      out.write(buf,0, len);
      out.flush();
    }
    inStream.close();
    out.close();
  }
    
  /**
   * Open a stream writing a host file using IXF protocol.
   * 
   * @param hostFileName
   * @param pp - transfer options
   * @return stream writing the host file
   * @throws IOException
   */
  public IXFOutputStream put(String     hostFileName,
                 ParamParser pp) throws IOException {

    return new IXFOutputStream(this, hostFileName, pp);
  }

  /**
   * Execute an IXF command.
   *  
   * @param command
   * @throws IOException
   */
  public void execute(String command) throws IOException {
    // Delimiters are returned as tokens, and each nextToken(String) call changes the delimiter set
    // for later calls. Each branch below relies on the set it chooses.
    StringTokenizer st = new StringTokenizer(command, " () ,", true);
    String          nextToken;
    Properties      options = new Properties();
    int             step    = -1;
    String          f1      = null;
    String          f2      = null;
    
    try {
    	
    	while (st.hasMoreTokens()) {
    		nextToken = st.nextToken(" (,");

    		if (nextToken.equals("(")) {
    			// parse IXF extended header info
    			while (!nextToken.equals(")")) {
    				// Reads options up to ")". Commas and spaces come back as tokens and fall
    				// through to the final continue, as unknown words do.
    				nextToken = st.nextToken(" (),");
    				if (nextToken.equalsIgnoreCase("BINARY")
    						|| nextToken.equalsIgnoreCase("BIN"))
    					options.put(BINARY, "true");
    				else if (nextToken.equalsIgnoreCase("EXTENTS")
    						|| nextToken.equalsIgnoreCase("EXT")) {
    					// can be extent(n) or extent (n,n)
					String extOpen;
					// Spaces are skipped until "(". Only "(" and ")" split tokens here, so
					// "EXTENTS (5,2)" stores "5,2" as one value.
					do {
						extOpen = st.nextToken("()");
					} while (extOpen.equals(" "));

					if (!extOpen.equals("("))
						throw new IOException(
								"IXF command error: invalid extents option->"
										+ extOpen);
					String extValue;
					do {
						extValue = st.nextToken("()");
					} while (extValue.equals(" "));
					options.put(EXTENTS, extValue);
					String extClose = st.nextToken("()");
					if (!extClose.equals(")"))
						throw new IOException(
								"IXF command error: invalid extents option->"
										+ extClose);
    				} else if (nextToken.equalsIgnoreCase("HOSTEXEC")
    						|| nextToken.equalsIgnoreCase("HEX"))
    					options.put(HOSTEXEC, "true");
    				else if (nextToken.equalsIgnoreCase("NOEXTS") 
    						|| nextToken.equalsIgnoreCase("NEX"))
    					options.put(NOEXTS, "true");
    				else if (nextToken.equalsIgnoreCase("NOSKIP") 
    						|| nextToken.equalsIgnoreCase("NSK")) 
    					options.put(NOSKIP, "true");
    				else if (nextToken.equalsIgnoreCase("SKIP") 
    						|| nextToken.equalsIgnoreCase("SKP"))
    					options.put(NOSKIP, "false");
    				else if (nextToken.equalsIgnoreCase("NOSTRIP") 
    						|| nextToken.equalsIgnoreCase("NST"))
    					options.put(NOSTRIP, "true");
    				else if (nextToken.equalsIgnoreCase("NOTABS") 
    						|| nextToken.equalsIgnoreCase("NTB"))
    					options.put(NOTABS, "true");
    				else if (nextToken.equalsIgnoreCase("PKTDEPTH") 
    						|| nextToken.equalsIgnoreCase("PKT"))
    				{
						 String ref = st.nextToken(",)").trim();
						 options.put(PKTDEPTH, ref);
						    // set the pkt depth for this transfer
						    try
						    {
						    	// A non-numeric depth is still stored as an option but leaves
						    	// pktDepth unchanged.
						    	pktDepth = Integer.parseInt(ref);
						    }
						    catch (NumberFormatException nfe)
						    {
						    }
					}	
    				else if (nextToken.equalsIgnoreCase("PURGE") 
    						|| nextToken.equalsIgnoreCase("PUR"))
    					options.put(PURGE, "true");
    				else if (nextToken.equalsIgnoreCase("ERASE") 
    						|| nextToken.equalsIgnoreCase("ERA"))
    					options.put(ERASE, "true");
    				else if (nextToken.equalsIgnoreCase("REC"))
    						options.put(REC, st.nextToken(",)").trim());
					else if (nextToken.equalsIgnoreCase("CRLF") 
							|| nextToken.equalsIgnoreCase("CRL"))
						options.put(CRLF, "true");
					else if (nextToken.equalsIgnoreCase("TABS") 
							|| nextToken.equalsIgnoreCase("TAB"))
					{
						// parse tabs and tabsevery params
						while (!(nextToken = st.nextToken(" ,()")).equals(",") && !nextToken.equals(")")) {
							if (nextToken.equalsIgnoreCase("EVERY"))
								options.put(TABSEVERY, st.nextToken(",)").trim());
							else if (nextToken.equalsIgnoreCase("(")) {
								// "TABS(8,16)" stores "8,16". "TABS EVERY 4" stores 4 under
								// TABSEVERY. The loop ends at the comma or ")" after the tab
								// option.
								options.put(TABS, st.nextToken(")").trim());
								st.nextToken(")");
							}
						}
					}
					else if (nextToken.equalsIgnoreCase("TRANSLATE")
							|| nextToken.equalsIgnoreCase("XLATE")
							|| nextToken.equalsIgnoreCase("XLA")
							|| nextToken.equalsIgnoreCase("TRN"))
							options.put(TRANSLATE, st.nextToken(",)").trim());
    				else
    					continue;
    			}
    		} else if (nextToken.equalsIgnoreCase("GET"))
    			step = GET;
    		else if (nextToken.equalsIgnoreCase("PUT"))
    			step = PUT;
    		else if (nextToken.equalsIgnoreCase("PRINT"))
    			step = PRINT;
    		else if (nextToken.equalsIgnoreCase("AS"))
    			continue;
    		else if (nextToken.equals(","))
    			throw new IOException("IXF command error: multiple filesets not supported");
    		else if (nextToken.equals(" ") || nextToken.equalsIgnoreCase("IXF"))
				continue;
			else {
				// A file name is accepted only after GET, PUT or PRINT. The first name is the
				// source and the second the target, and a third name is rejected.
				if (step == -1)
					throw new IOException("IXF command error: expected GET or PUT");
				if (f1 == null)
					f1 = nextToken;
				else if (f2 == null)
					f2 = nextToken;
				else
					throw new IOException("IXF command error");
    		}
	}	
    	
} catch (IOException exc) {
    // use logger not debug
    logger.log(Level.INFO, "[EXEC]: ", exc);
    throw exc;
  } catch (Exception exc) {
    // general exception
    logger.log(Level.INFO, "[EXEC]: ", exc);
    throw new IOException(COMMAND_ERROR);
  }
  
  if ((f1 == null) || (step == -1))
    throw new IOException(COMMAND_ERROR);
  
  // With a single name, the same name is used on both sides.
  if (f2 == null)
    f2 = f1;
  
  if (debug) {
    System.out.println("cmd: " + step);
    System.out.println("source: " + f1);
    System.out.println("dest: " + f2);
    options.store(System.out, "IXF options");
  }
  
  // execute the IXF command
  if (step == GET) {
    get(f1, f2, new ParamParser(options));
  } else if (step == PUT) {
    // PRINT is parsed above but starts no transfer here.
    put(f1, f2, new ParamParser(options));
  }
  }
  
  /**
   * Abort an IXF command in progress.
   */
  public synchronized void abort() throws IOException {

    // set the IXF command to be aborted
    this.aborted = true;

    // wait for the command to be aborted
    for (long waitTime = System.currentTimeMillis(); 
         !finished && (System.currentTimeMillis() - waitTime) < 5000; ) {
      // Waits in steps of up to one second, for at most about 5 seconds in all. run() calls
      // notifyAll when the transfer ends.
      try {
        wait(1000);
      } catch ( InterruptedException e ) {
      }
    }

    if (!finished) {
      // ixf get or put has been aborted -- initiate
      // orderly teardown of ixf get or put.
      terminate();  // stop my side of the IXF get or put
      String eventText = "IXF Transfer is cancelled";
      // Only reached if the transfer did not finish within about 5 seconds. Closing the queue with
      // an exception releases a stream blocked in getPacket or putPacket.
      packetQueue.close(new IOException(eventText)); // stop the get or put

      errorText = eventText;
      status.put(STATUS_ERROR, errorText);
      status.put(STATUS_COMPLETE, "true");
      
      // abort the ixf session
      sessionOut.write(EXEC_RETURN_CODE,0,EXEC_RETURN_CODE.length());
      sessionOut.flush();
      
      notifyStatusObservers();
      
      synchronized ( this ) {
        notifyAll();
      }
      
      // Interrupt wakes the reading thread if it is sleeping. The reference is cleared so a later
      // abort does not reach the old thread.
      this.readingThread.interrupt();
      this.readingThread = null;
    }
  }

  public void setDebug(boolean on) {
    this.debug = on;
  }
  
  public void addStatusObserver(Observer o) {
    this.statusObservable.addObserver(o);
  }

  protected void notifyStatusObservers() {
    String sourceFile  = this.status.getProperty(IXF.STATUS_FROM, "");
    String destFile    = this.status.getProperty(IXF.STATUS_TO, "");
    String fileSize    = this.status.getProperty(IXF.STATUS_SIZE, "");
    String bytesForth  = this.status.getProperty(IXF.STATUS_TRANSFERRED, "");
    String errorText   = this.status.getProperty(IXF.STATUS_ERROR, "");

    // write print trace
    this.tn.getContext().getLogger().trace("IXF", 
                               sourceFile + "->" + destFile + ", " + bytesForth + " of " + fileSize + " bytes tranferred. Error=" + errorText);
    
    if (this.statusObservable.countObservers() == 0) {
      return;
    }
    this.statusObservable.notifyObservers(this.status);
  }
  
  public void run() {
    // run the file transfer logic 

    try {
      doTransfer();
      packetQueue.close();
    } catch (IOException e) {
      terminate();  // stop my side of the IXF get or put
      packetQueue.close(e); // stop the get or put
      errorText = e.getMessage();
    } finally {
      try {
        // The half-second pause comes before the final status, which then carries either the error
        // text or XFRCPL.
        Thread.sleep(500);
      } catch ( InterruptedException e ) {
      }
      
      if (errorText != null) {
        this.status.put(IXF.STATUS_ERROR, errorText);
      }
      else {
        // On success the transferred count is set to the recorded size, so observers see the full
        // size when the transfer completes.
        this.status.put(IXF.STATUS_ERROR, IXF.XFRCPL);
        this.status.put(IXF.STATUS_TRANSFERRED, this.status.getProperty(IXF.STATUS_SIZE));
      }
      this.status.put(IXF.STATUS_COMPLETE, "true");
      notifyStatusObservers();
     
      synchronized ( this ) {
        notifyAll();
      }
    }
  }

  public String toString() {
    return SIGNATURE;
  }

  // set up a transfer and start the thread reading from the session
  protected void initTransfer(int xfrType, String hostFileName,
    ParamParser pp) throws IOException {
    if (sessionIn == null || sessionOut == null)
      error("invalid carrier session");
    
    this.cmd = xfrType;     // type of transfer (GET, PUT or PRINT)

    // init handshake packet sent to client to initiate session
    this.handshake = new PCHandshake(xfrType,
                                     hostFileName,
                                     pp).toPacket();

    //------------------------ set up to receive ixf packets

    packetNumber[0]  = 0;
    // Both packet numbers restart at 0 for each transfer, and the state is reset before the
    // reading thread starts.
    packetNumber[1]  = 0;
    this.aborted     = false;
    this.finished    = false;
    this.errorText   = null;
    // A fresh queue per transfer. A queue closed by the previous transfer cannot be reused. It
    // holds at most 16 packets, so the producing side blocks when it is full.
    packetQueue      = new GuardedQueue(16);
    
    // reset the block send and receive buffers
    blockSend.removeAllElements();
    blockRecv.removeAllElements();

    // With HOSTEXEC the host side is already running, so the startup command is not sent.
    if (!pp.getBoolean(HOSTEXEC, false)) {
      // ask the host to start its ixf side
      sessionOut.write(STARTUPCMD, 0, STARTUPCMD.length());
      sessionOut.flush();
    }
    
    // start a thread to read/send packets as they are posted
    this.readingThread = new Thread( this, "IXF receive" );
    // The thread is started last, after every field it reads has been reset.
    this.readingThread.start();
  }

  /**
   * Retrieves the next ixf packet received from the host
   *
   * @returns pkt  null == no more packets
   *               otherwise next ixf packet
   */
  protected IXFPacket getPacket() throws IOException {
    IXFPacket pkt;

    try {
      pkt = (IXFPacket)packetQueue.get();
    } catch ( QueueClosedException e ) {
      // A queue closed with an exception rethrows that exception to the reader. A normal close
      // yields null, meaning no more packets.
      if ( null != e.closeException ) {
        throw (IOException)e.closeException;
      } else {
        pkt = null;
      }
    }
    return pkt;
  }

  /**
   * Called when packet is received from host
   */
  protected void putPacket(IXFPacket pkt) throws IOException  {
    try {
      packetQueue.put(pkt);
    } catch ( QueueClosedException e ) {
      // A packet cannot be added after the queue was closed. A close without an exception is
      // treated as an internal error.
      if ( null != e.closeException ) {
        throw (IOException)e.closeException;
      } else {
        throw new RuntimeException("queue closed");
      }
    }
  }

  /**
   * Cause thread to wait until the ixf transfer has terminated.
   */
  protected synchronized void waitTransfer() throws IOException {
    while ( !this.finished ) {
      try {
        wait();
      } catch (InterruptedException e) {}
    }
    
    // A missing local file does not raise an error here. It was already put into the status by get
    // or put.
    if ( this.errorText != null && !this.notFound) {
      throw new IOException(this.errorText);
    }
  }
  
  private void doTransfer() throws IOException {
    int sessionState = 0;
    int hostErrSeen = 0;
    int inputChar;
    String nonPacketData = "";
    IXFPacket packet = null;

    // Runs on the reading thread until terminate sets finished. Any IOException thrown here ends
    // the thread through run().
    while (!finished) {
      // retrieve next byte from connection
      if ((inputChar = sessionIn.read()) == -1) {
        // End of stream from the host ends the transfer with an error, even in the middle of a
        // packet.
        error("session closed by host");
      }

      switch (sessionState) {
      // Byte 1 starts a packet. A CR processes the collected block only when the block holds
      // packets. Byte 27 starts an escape sequence. Null bytes are never added to the plain text.
      case 0:
        // in non packet data
        if (inputChar == 1) {
          // start of a packet
          sessionState = 1;
          packet = new IXFPacket();
          packet.receive(inputChar);
          nonPacketData = "";
        } else if (inputChar == 13 && ! blockRecv.isEmpty()) {
          // CR: process received block of packet data (transmitted by host)
          processRecvBlock();
          blockRecv.removeAllElements();
        } else if (inputChar == 27) {
          // escape sequence
          sessionState = 2;
          nonPacketData = "";
        } else {
          // append byte to non packet data and check for "ERROR" message
          if (inputChar != 0)   // ignore nulls
            nonPacketData += (char)inputChar;
          if (nonPacketData.indexOf("ERROR") != -1) {
            error("Host Error");
          }
          // Over five characters of plain text before any packet, with no escape-dash seen, means
          // the host is answering as a command line, so the transfer stops. For example, "READY!"
          // has 6 characters.
          if (nonPacketData.length() > 5 && 
              packet == null && hostErrSeen == 0) {
            // cannot figure out if host is in command mode or ixf conversation mode
            error("Error: IFX process can not proceed");
          }
        }
        break;
      case 1:
          // building a packet
          packet.receive(inputChar);
          // Bytes 3 and 23 both end a packet. Packets are only collected here; they are processed
          // when the CR after the block arrives.
          if (inputChar == 3 || inputChar == 23) {
            // packet assembled (ETX or ETB)
            packet.endReceive();
            if (trace) {
              packet.trace(tn, 1);
            }

            sessionState = 0;
            if (packet.isSetConvMode()) {
              // set conversation mode packet
              if (packetHandlerState != PH_IDLE)
                error("IXF aborted on host");
            } else {
              // normal packet -- add to recv buffer
              blockRecv.addElement(packet);
            }
          }
          break;
        case 2:
          // Escape followed by '-' (45) marks the host as in command mode. The return sequence is
          // sent after a half-second pause, and hostErrSeen then turns off the plain-text check.
          if (inputChar == 45) {
            // escape followed by '-'
            hostErrSeen = 1;  //Set flag as seen on Host
            if (trace) {
              Trace.strStream("\u001B-W", 1, tn);
            }
            
            try {
              Thread.sleep(500);
            } catch ( InterruptedException e ) {
            }
            
            // host is in command mode -- abort ixf
            sessionOut.write(EXEC_RETURN_CODE,0,EXEC_RETURN_CODE.length());
            sessionOut.flush();
            
            if (trace) {
              Trace.strStream(EXEC_RETURN_CODE, 2, tn);
            }            
          }
          // back to non-packet state
          sessionState = 0;          
          break;
      }
    }
  }

  // error occurred in the protocol
  private void error(String errorText) throws IOException {
    this.errorText = errorText;    // remember error message
    throw new IOException(errorText);
  }

  private void processRecvBlock() throws IOException {
    // A corrupted block or a NAK of our last transmit number gets the previous block resent
    // unchanged. Before anything was sent it gets a bare ACK. The packet numbers are not advanced
    // in either case.
    if (!blockRecv.isValid() || blockRecv.isNak(packetNumber[0])) {
      // block is corrupted or host reject block
      if (!blockSend.isEmpty()) {
        // resend the last block
        blockSend.sendRaw(sessionOut);
      } else {
        blockSend.add(new IXFPacket(IXFPacket.ACK));
        blockSend.send(sessionOut, packetNumber);
      }
      return;
    }

    // Cleared only after the received block proved valid, so the reply to this block is built from
    // scratch by handlePacket.
    blockSend.removeAllElements();
    
    // loop processing sliding window of packets received
    for (int j = 0;
         j < blockRecv.size() && !finished && !aborted;
         j++) {

      // process one packet received
      handlePacket(blockRecv.elementAt(j));
    }

    // Once the transfer finished while handling the packets, nothing more is sent for this block.
    if (finished) {
      return;  // we are done
    }

    // On abort, any reply already built is dropped and only an error packet goes to the host.
    // terminate then sets finished, which ends the read loop after this send.
    if (aborted) {
      blockSend.removeAllElements();
      blockSend.add(new PCError("aborted by client").toPacket());
      packetHandlerState = PH_QUIT;
      terminate();
    }

    // Every valid received block is answered with at least one packet, so the host is never left
    // waiting for a reply.
    if (blockSend.isEmpty()) {
      // force the sending of a packet
      blockSend.add(new IXFPacket(IXFPacket.ACK));
    }

    // send a block of packets
    blockSend.send(sessionOut, packetNumber);
    
    // remove contents of recv block
    blockRecv.removeAllElements();
    
    // notify observers
    notifyStatusObservers();
  }

  // process one packet received from ixf client on host
  private void handlePacket(IXFPacket pkt) {
    // remember last (xmit) packet number received
    packetNumber[RCV] = pkt.getXmitNum();

    // process the packet
    switch (pkt.getType()) {
      // packetNumber[RCV] was already updated above before any dispatch, so the reply block
      // acknowledges this packet even on a protocol error.
      case IXFPacket.ACK :
        switch (packetHandlerState) {
          case PH_IDLE :
            // done with get or put
            doQuit(pkt);
            return;

          case PH_HANDSHAKE :
            // A put whose local file was missing still got this far. The not-found error is
            // reported to the host as a PCError instead of starting the data.
            if (notFound) {
              doNotFoundError();
              return;
            }
            
          // Falls through from PH_HANDSHAKE when the local file was found, so the first ACK after
          // the handshake starts sending the put data.
          case PH_PUTFILE :
            // host acknowledged last packet block
            doPut(pkt);
            return;

          // ACK of our final packet block ends the transfer on this side.
          case PH_QUIT :
            // last packet processed
            terminate();
            return;
        }
        break;

      case IXFPacket.DATA :
      case IXFPacket.EOD :
      case IXFPacket.EOF :
        // transfer of a host file to a PC
        if (packetHandlerState == PH_GETFILE) {
          doGet(pkt);
          return;
        }
        break;

      case IXFPacket.ERROR :
        // error reported by host
        switch (packetHandlerState) {
          // An ERROR received in PH_QUIT is not listed here and ends in doProtocolError.
          case PH_IDLE :
          case PH_HANDSHAKE :
          case PH_PUTFILE :
          case PH_GETFILE :
            doHostError(pkt);
            return;
        }
        break;

      case IXFPacket.FHDR :
        switch (packetHandlerState) {
          case PH_IDLE :
            // done with put
            doQuit(pkt);
            return;

          case PH_HANDSHAKE :
            doGet(pkt);
            return;

          case PH_PUTFILE :
            doPut(pkt);
            return;
        }
        break;

      case IXFPacket.HANDSHAKE :
        // handshake requested by host
        if (packetHandlerState == PH_IDLE || packetHandlerState == PH_HANDSHAKE) {
          doHandshake(pkt);
          return;
        }
        break;
    }
    
    // bad protocol and all hope is lost -- its curtains ...
    doProtocolError();
  }

  /**
   * The packet is queued for the IXFInputStream reader before the state is updated, so the reader
   * also sees the FHDR, EOF and EOD packets, not just the data.
   */
  private void doGet(IXFPacket pkt)  {
    try {
      putPacket(pkt);  // put this packet to reader
    } catch (IOException e) {}

    packetHandlerState = PH_GETFILE;
    // EOD is the last packet of the transfer. doQuit queues the final reply and moves to PH_QUIT,
    // and the next ACK then terminates.
    if (pkt.getType() == IXFPacket.EOD) {
      // last packet of the transfer
      doQuit(pkt);
    } else
    if (pkt.getType() == IXFPacket.EOF) {
      // After EOF the state goes back to PH_HANDSHAKE, so a following FHDR is taken as the header
      // of the next file. Only EOD ends the whole get.
      packetHandlerState = PH_HANDSHAKE;
    }
  }

  private void doPut(IXFPacket pkt) {
    IXFPacket nextPacket;
    
    if (pkt.getType() == IXFPacket.FHDR) {
      try {
        FileHeader fh = new FileHeader(pkt);
        status.put(IXF.STATUS_TO, fh.fname);
      } catch (IOException e) {}
    }
    
    packetHandlerState = PH_PUTFILE;
    // Pulls packets written by IXFOutputStream until the send block is full or the data ends.
    // getPacket blocks while the writer has not produced the next packet.
    while (!blockSend.isFull()) {
      try {
        nextPacket = getPacket();
      } catch (IOException e) {
        throw new RuntimeException("internal error");
      }
      blockSend.add(nextPacket);
      
      // check for data end
      if (nextPacket.getType() == IXFPacket.EOD) {
        // no more data
        packetHandlerState = PH_IDLE;
        break;
      }

      // check for abort
      if (nextPacket.getType() == IXFPacket.ERROR) {
        // An ERROR from the local writer replaces whatever was queued in this block, so the host
        // receives only the error, and the state moves to PH_QUIT.
        blockSend.removeAllElements();
        blockSend.add(nextPacket);
        packetHandlerState = PH_QUIT;
        break;
      }
    }
  }

  /**
   * The outgoing block is replaced by one error packet, and PH_QUIT makes the host's ACK of it end
   * the transfer.
   */
  private void doProtocolError() {
    blockSend.removeAllElements();
    errorText = "protocol error";
    try {
      blockSend.add(new PCError(errorText).toPacket());
    } catch (IOException e) {
      throw new RuntimeException("internal error");
    }
    packetHandlerState = PH_QUIT;
  }

  private void doNotFoundError() {
    blockSend.removeAllElements();
    errorText = "PC file not found";
    try {
      blockSend.add(new PCError(errorText).toPacket());
    } catch (IOException e) {
      throw new RuntimeException("internal error");
    }
    packetHandlerState = PH_QUIT;
  }
  
  private void doHostError(IXFPacket pkt) {
    try {
      // For a get the error packet is also queued, so the reader blocked on getPacket sees it.
      if (cmd == IXF.GET) putPacket(pkt);
      errorText = new HostError(pkt).text;
    } catch (IOException e) {}
    terminate();
  }

  private void doQuit(IXFPacket pkt) {
    if (pkt.getType() == IXFPacket.FHDR) {
    }
    // Reply that closes the conversation. The ACK to it arrives in PH_QUIT and terminates.
    blockSend.add(new IXFPacket((byte)38));
    packetHandlerState = PH_QUIT;
  }

  /**
   * The handshake block is limited to 16 packets. The handshake packet was built in initTransfer,
   * so a repeated handshake request sends the same packet again.
   */
  private void doHandshake(IXFPacket pkt) {
    // send the handshake
    blockSend.setMaxBlockSize(16);
    blockSend.add(handshake);
    packetHandlerState = PH_HANDSHAKE;
  }

  // stop this thread
  private synchronized void terminate() {
    // signal done
    finished = true;

    // quit our state machine
    packetHandlerState = PH_IDLE;
  }
}
