package tn3270;

import java.net.InetAddress;

import telnet.TnContxt;

import utility.Trace;

/*
 * 3270 Structured Stream processing
 */

final class T3stream {
	
	/*
	 * tn3270 buffer command codes
	 */

	static protected final short EOS = -1;	/* end of stream */

	/*------------------------- command states ---------------------------*/

	private static final short GET_COMMAND	= 0;
	private static final short GET_STR_FLD 	= 1;
	private static final short GET_ORDER	= 2;
	private static final short GET_WCC	    = 3;
	private static final short CAPTURE1	    = 4;	/* 1 byte parameter in fixed length order */	
	private static final short CAPTURE2	    = 5;	/* 2 byte parameter in fixed length order */
	private static final short CAPTURE3	    = 6;	/* 3 byte parameter in fixed length order */
	private static final short CAPTURE4	    = 7;	/* 4 byte parameter in fixed length order */
	private static final short CAPTUREV	    = 8;	/* multiple pair parameter for extended order */	
	private static final short SKIP_TO_END	= 9;	/* skip orders/data to end of stream */

	/*--------------------------------------------------------------------*/
	/*                  Local definitions                                 */
	/*--------------------------------------------------------------------*/

	private static final short NEWLINE      = 0x15;

	

	/*-----------------------------------------------------------------------*/
	/*                     Class variable declarations                       */
	/*-----------------------------------------------------------------------*/

	private Tn3270 tn3270;

	private short aToE[];
	
	/*
	 * Local data declarations
	 */
	private short	state;			/* command state */
	private short	command;			/* command under process */
	private short	order;			/* order under process	 */
	private short	numFields;		/* for extended field	 */
	private short params[];			/* list of cmd parameters */
	private int	pLen;			/* length of parameters */
	private int lenWSF;		/* length to be used when processing WSF */

	protected short  wcc;	/* wcc associated with last cmd */
	protected boolean returnEOT;		/* status of return EOT */
 	private boolean display;		/* true if we have data to display */
	private boolean trace;			/* true if we are in trace mode */
	private boolean dbcs;		/* dbcs (3 byte or ESC strings) status*/

	/*-----------------------------------------------------------------------*/
	/*                        Constructor                                    */
	/*-----------------------------------------------------------------------*/

	protected T3stream(Tn3270 tn3270) {
		this.tn3270 = tn3270;
		aToE = tn3270.cp.getAtoE();
		command = GET_COMMAND;		/* start with get command     */
		order = 0;			/* no order under process     */
		params = new short[512];	/* parameters		      */
		pLen = 0;			/* parameter list size	      */
		lenWSF = 0;			/* structured field length    */
		display = false;		/* no data to display	      */
		dbcs = false;			/* false until SI/SO keys used */
	}

	
	/**
	 * Process input from SSCP/LU
	 */

	protected boolean streamSscpLuProcess(short[] data, int len) {
		int i;
		short val;

		if (len == 0)
			return false;			/* do nothing */
		tn3270.cursor.bufferViolation = false;
		tn3270.cursor.invalidCommand = false;
		tn3270.cursor.startSscpLu();		/* clear SSCP/LU buffer */
		for (i = 0; i < len; i++) {
			// Only bytes that map to displayable EBCDIC, null or newline are added. The byte is
			// added unconverted, as it was received.
			val = aToE[data[i]];		/* convert to EBCDIC */
			if ((val >= 0x40 && val <= 0xfe) ||
				    val == 0 || val == NEWLINE)
			tn3270.cursor.characterIoAddSscpLu(data[i]);
		}
		tn3270.cursor.saveSscpLuPosition();
		return true;
	}

	/**
	 * Process a 3270 buffer stream - main entry point
	 */
 
	protected boolean stream3270Process(short[] data, int len) {
		int i; 			/* i = current position */
		int end = len;			/* end or end of current stream */
		int start = 0;			/* start or start of field */

		if (len == 0)
			return false;			/* do nothing */
		tn3270.cursor.bufferViolation = false;
		tn3270.cursor.invalidCommand = false;
		display = false;		/* no display update unless called */
		trace = tn3270.getTrace();	/* get trace mode */

		/*
		 * set up state machine for processing command
		 */
		state = GET_COMMAND;
		/*
		 * see if we are processing WSF data stream
		 */
		if (aToE[data[0]] == 0xf3 || aToE[data[0]] == 0x11) {
			start = 1;		/* skip WSF command */
			pLen = 0;		/* start processing */
		}
		/*
		 * process stream until all data is processed, including all
		 * structured fields.
		 */
		do {
			/*
			 * see if we are at a new structured field
			 * use lenWSF as a temporary variable
			 */
			if (start > 0) {
				// Two length bytes are needed; with only one byte left the loop stops and the
				// stray byte is ignored.
				if (start + 1 >= len)
					break;
				// The two length bytes are converted through aToE before the high byte is
				// multiplied, so a field of 0x01 0x00 gives lenWSF 256 only if aToE maps both
				// bytes to themselves.
				lenWSF = aToE[data[start]] * 256 + aToE[data[start+1]];
				// The length counts its own two bytes, so anything under 3 is raised to 3; this
				// way each field holds at least one code byte and start always moves forward.
				if (lenWSF < 3)
					lenWSF = 3;
				end = lenWSF + start;
				// A length that runs past the buffer is cut to len, so a short final field is
				// still handled up to the data that is present.
				if (end > len)
					end = len;
				start += 2;
				state = GET_STR_FLD;
			}
			/*
			 * process the current buffer stream one byte at a time
			 * Note: the loop variable may be changed in the routine
			 */
			for (i = start; i < end; i++) {
				switch (state) {
				case GET_COMMAND:
					state = getCommand(data[i]);
					break;
				case GET_STR_FLD:
					state = getStrFld(data[i]);
					break;
				case GET_ORDER:
					state = getOrder(data[i]);
					break;
				case GET_WCC:
					state = getWCC(data[i]);
					break;
				case CAPTURE1:
					captureFixed(data[i], 1);
					break;
				case CAPTURE2:
					captureFixed(data[i], 2);
					break;
				case CAPTURE3:
					captureFixed(data[i], 3);
					break;
				case CAPTURE4:
					captureFixed(data[i], 4);
					break;
				case CAPTUREV:
					captureVariable(data[i]);
					break;
				case SKIP_TO_END:
					// Setting i to end leaves the for loop at once, so the rest of this field is
					// dropped and the next field is read by the outer loop.
					i = end; /* quick exit */
					break;
				}
			}
			start = end;		/* step to end for next stream */
		} while (end < len);		/* end when all data has been processed */
		// The end of stream is signalled once, after all structured fields, not once per field.
		tn3270.cursor.ioStreamInput(EOS);	/* indicate end of current stream */
		/*
		 * If the keyboard lock is on, then do not try to do a
		 * script function.
		 */
		if (!tn3270.cursor.getKeyboardLock()) 
 			doScript();	/* process next key in script */

		tn3270.cursor.typeAheadProcess(); /* process type ahead buffer */
		// display is always true here, so the screen is always painted once the stream has been
		// handled.
		display = true;			/* we are finished */
		if (trace)
			Trace.debug("free memory=" + Runtime.getRuntime().freeMemory()+
				 "  total memory=" + Runtime.getRuntime().totalMemory(), 
				 tn3270);

		if (display)
			tn3270.cursor.displayPaint();
		return display;
	}
 
	/**
	 * This routine will process the script by passing the next
	 * characters up to the next '|' mark to the host. The rest of the
	 * script becomes the current script (or null when it is done).
	 * Waits about .5 sec before processing it.
	 */
	private void doScript() {
		char cmd;
		int i;
		String str = TnContxt.getScript();

		if (str == null) return;		/* no script */
		try {
			// The wait runs on the calling thread, so handling of this stream is held up for half
			// a second each time a script step runs.
			Thread.sleep(500);	/* allow screen to redraw */
		} catch (InterruptedException e) {}
		for (i = 0; i < str.length(); i++) {	/* cycle thru script until end or mark */
			cmd = str.charAt(i);
			if (cmd == '|') {
				// A mark at the very start sends no function key, so an empty segment only removes
				// the mark.
				if (i > 0)
					tn3270.cursor.keyFunctionInput(125);
				/*
				 * now reset script data to point to the new value
				 * this works since i markes the '|' char
				 */
				TnContxt.setScript(str.substring(i+1));	
				break;
			}
			else tn3270.cursor.keyBoardInput(cmd);
			
		}
		// When no mark was found, the whole rest of the script was typed in; the function key is
		// then sent and the script is cleared.
		if (i >= str.length()) {
			tn3270.cursor.keyFunctionInput(125);
			TnContxt.setScript(null);
		}
	}

	/**
	 * Structured Field processing
	 */
	private short getStrFld(short item) {
		// Every structured field starts a new parameter capture, so params from an earlier field
		// never carry over.
		pLen = 0;	/* set up to capture data */
	    
		switch (aToE[item]) {
		case 0xa0:
		case 0x06:				  	 
			/*
			 * these are just not supported commands
			 */
			break;
		case 0x3:					 
			tn3270.cursor.replyMode = 0;
			tn3270.cursor.saValue = 0;
			tn3270.cursor.shiftedOut = false;		 
			break;
		case 0x1:
			/*
			 * send Partition Query Reply in EBCDIC
			 */
			readPartitionQueryReply();		
			break;
		case 0x09:
			/*
			 * 1st byte of command, wait for 2nd before doing anything
			 */
			order = 9;
			return CAPTURE2;
		case 0x40:
			/*
			 * wait for the next byte before doing anything
			 */
			order = 0x40;
			return CAPTURE1;		
		}
		/*
		 * skip the rest of data and return to command mode
		 */
		return SKIP_TO_END;			
	}

	/**
	 * Process SetBufferAddress and StartField fields
	 */
	private void captureFixed(short item, int size) {
		
		params[pLen] = item;		/* move parameter to buffer */
		pLen++;
		if (pLen < size) {
			return;
		}		
		switch (order) {
		case 0x09:					/* set reply mode */
			// The reply mode is in the second captured byte; only its low two bits are kept.
			tn3270.cursor.replyMode = params[1] & 3;
			state = SKIP_TO_END;
			return;
		case 0x1d:					/* start field */
			tn3270.cursor.startField(params[0]);
			break;
		case 0x29:					/* start field extended */
			// numFields is the count of type/value pairs, and captureVariable waits for twice that
			// many bytes. A count of 0 closes the order on the first following byte.
			numFields = aToE[params[0]];	
	      		// The state is set here and the method returns, so the GET_ORDER at the end does
	      		// not override CAPTUREV.
	      		state = CAPTUREV;
 			pLen = 0;
			return;
		case 0x11:					/* set buffer address */
			tn3270.cursor.setBufferAddr(getAddr());
			break;
		case 0x40:
			// After the single byte is captured for 0x40, processing goes back to command mode, so
			// a 3270 command may follow inside the same field.
			state = GET_COMMAND;
			return;
		case 0x28:					/* set attribute */
			tn3270.cursor.setAttribute(params);			
			break;
		case 0x2c:					/* modify field extended */
			numFields = aToE[params[0]];
	      		state = CAPTUREV;
 			pLen = 0;
			return;
		case 0x3c:					/* repeat to address */
			// size tells single from double byte mode: 3 bytes give an address and one character,
			// 4 bytes give an address and two characters.
			if (size == 3)
				tn3270.cursor.repeatToAddr(getAddr(), params[2]);
			else 
				tn3270.cursor.repeatToAddrDbl(getAddr(), params[2], params[3]);
			 break;
		case 0x12:					/* erase unprotect field buffer */
			tn3270.cursor.eraseUnprotAddr(getAddr());
			break;
		}
		state = GET_ORDER;
	}

	/**
	 * Process start field and modify field extended.
	 */
	private void captureVariable(short item) {
		
		params[pLen] = item;		/* move parameter to buffer */
		pLen++;
		// A fixed 512-entry params array caps this at 256 pairs; numFields comes from one
		// converted byte, so it stays within that only while aToE values stay at or below 0xff.
		if (pLen < (numFields*2))
			return;
		/*
		 * at end of parameters, now process parms
		 */
		switch (order) {
		case 0x2c:
			tn3270.cursor.modifyField(params, numFields);
			break;
		case 0x29:
			tn3270.cursor.startFieldExt(params, numFields);
			break;
		}
		state = GET_ORDER;
	}

	/**
	 * Process the write control character
	 */
	private short getWCC(short item) {
		wcc = aToE[item];		/* convert to EBCDIC */

		switch(command) {
		case 0xf1:			/* write */
			tn3270.cursor.cmdWrite(wcc);		
			break;
		case 0xf5:			/* erase write */
			tn3270.cursor.cmdEraseWrite(wcc);		
			break;
		case 0x7e:			/* erase write alt */
			tn3270.cursor.cmdEraseWriteAlt(wcc);		
			break;
		}
		return GET_ORDER;
	}

	/**
	 * Process all characters and orders
	 */
	private short getOrder(short item) {
		short etemp = aToE[item];	/* change to ebcdic */

		/*
		 * if we get a high order value or null, then asume it is just a 
		 * character that was out of band and accept it.
		 */
		if ((etemp >= 0x40 && etemp <= 0xfe) || etemp == 0x00) {
			tn3270.cursor.ioStreamInput(item);		
			return GET_ORDER;		
		}
		// pLen is reset here so the capture states fill params from index 0 for the order that
		// follows.
		pLen = 0;
		order = etemp;		/* flag order we are processing */

		switch (etemp) {
		case 0x05:					/* program tab */
			tn3270.cursor.programTab();	
			break;
		case 0x0e:					/* shift out */
			tn3270.cursor.shiftOut();
			dbcs = true;	/* say we are in double byte mode */
			break;
		case 0x0f:					/* shift in */
			tn3270.cursor.shiftIn();
			dbcs = false;	/* say we are back in single byte mode */
			break;
		case 0x11:					/* set buffer address */
			return CAPTURE2;
		case 0x1d:					/* start field */
			return CAPTURE1;
		case 0x12:					/* erase unprotect field buffer */
			return CAPTURE2;
		case 0x13:					/* cursor address set */
			tn3270.cursor.cursorAddressSet();
			break;
		case 0x28:					/* set attribute */
			return CAPTURE2;
		case 0x29:					/* start field extended */
			return CAPTURE1;
		case 0x2c:					/* modify field extended */
			return CAPTURE1;
		case 0x3c:
			 /* 
			  * Repeat to address. A 2 byte address followed by one
			  * character in single byte mode and two characters in
			  * double byte mode.
			  */
			if (dbcs)					
			return CAPTURE4;
			else return CAPTURE3;
		}
		return GET_ORDER;
	}
	/**
	 * Sets the DBCS mode.
	 */
	protected void setDbcs(boolean isDbcs) {
		dbcs = isDbcs;
	} 
	/**
	 * Get Address - convert buffer address value to integer value
	 */ 
	private int getAddr() {
		int temp;
		short h;

		h = aToE[params[0]];
		// When either of the two top bits of the first byte is set, the address uses 12-bit
		// encoding of two 6-bit halves; for example 0x40 0x50 gives (0<<6)+0x10 = 16. When neither
		// is set, the bytes form a 14-bit binary address.
		if ((h & 0xc0) > 0) /* if we are in 12 bit mode */
	    		temp = ((h & 0x3f) << 6) + (aToE[params[1]] & 0x3f);
		else	/* else mode is 14 bit */
	    		temp = (h << 8) + aToE[params[1]];	

		return (temp);
	}

	/**
	 * process all commands
	 */
	private short getCommand(short item) {
		
		pLen = 0;
		switch (aToE[item]) {
		// Each command is matched both by its short code and by its full code, so either form
		// starts the same action.
		case 0x01:	/* F1 = write */
		case 0xf1:
			command = (short)0xf1;
			return GET_WCC;
		case 0x02:
		case 0xf2:
			tn3270.cursor.bufferRead();	/* read buffer */
			return SKIP_TO_END;
		case 0x05:	/* F5 = Erase/Write */
		case 0xf5:	
			command = (short)0xf5;
			return GET_WCC;
		case 0x06:	/* F6 = Read Modified */
		case 0xf6:	
			tn3270.cursor.bufferReadModified(false);
			return SKIP_TO_END;
		case 0x0d:	
		case 0x7e:	/* Erase/Write Alternate */
			command = (short)0x7e;
			return GET_WCC;
		case 0x6f:	/* Erase Unprotected All */
		case 0x0f:
			tn3270.cursor.eraseAllUnprotected();
			return SKIP_TO_END;
		case 0x6e:	/* Read Modified, all fields */
			tn3270.cursor.bufferReadModified(true);
			return SKIP_TO_END;
		default:		/* unrecognized command */
			// An unknown command is flagged and the rest of the stream is skipped, with no partial
			// processing.
			tn3270.cursor.invalidCommand = true;
			return SKIP_TO_END;
		}
	}
	/**
	 * Read Partition Query Reply
	 */ 
	private void readPartitionQueryReply() {
		int p = 0, p2;
		byte buf[];

		// The buffer has a fixed size of 1000, and the host name, address, user name and client
		// name all add to p with no bounds check.
		short b[] = new short[1000]; 
		/*
		 * if we are in DBCS mode, then send DBCS reponse instead of
		 * just going single byte mode.
		 */
		b[p++] = (short)0x88;			/* query reply */
		if (tn3270.doubleByte) {
			b[p++] = (short)0x00; b[p++] = (short)0x17; /* length */
			b[p++] = (short)0x81;
			b[p++] = (short)0x81;					/* usable area */
			b[p++] = (short)0x01;
			b[p++] = (short)0x00; 
			b[p++] = (short)0x00; 
			b[p++] = (short)80; 					/* width */
			b[p++] = (short)0x00;
			b[p++] = (short)24;					/* height */
			b[p++] = (short)0x01;
			b[p++] = (short)0x00; b[p++] = (short)0x02; 
			b[p++] = (short)0x00; b[p++] = (short)0x09;					
			b[p++] = (short)0x00; b[p++] = (short)0x02;					
			b[p++] = (short)0x00; b[p++] = (short)0x09;					
			b[p++] = (short)0x0d; 
			b[p++] = (short)0x1d; 
			b[p++] = (short)0x07; 
				b[p++] = (short)0x80; 	
				b[p++] = (short)0x00; b[p++] = (short)0x23; /* length */ 	
				b[p++] = (short)0x81; b[p++] =(short)0x85;
				b[p++] = (short)0x8e;
			b[p++] = (short)0x00;
			b[p++] = (short)0x0c;
			b[p++] = (short)0x18;
			b[p++] = (short)0x00;
			b[p++] = (short)0x00;
			b[p++] = (short)0x00;
			b[p++] = (short)0x00;
			b[p++] = (short)0x0b;
			b[p++] = (short)0x00; b[p++] = (short)0x00; 
			b[p++] = (short)0x00; b[p++] = (short)0x00; 
			b[p++] = (short)0x00; b[p++] = (short)0x00; 
			b[p++] = (short)0x00;
			b[p++] = (short)0x01; b[p++] = (short)0x4c;
			b[p++] = (short)0x01; b[p++] = (short)0x22;
			b[p++] = (short)0x80; b[p++] = (short)0x20;
			b[p++] = (short)0xf8; b[p++] = (short)0x18;
			b[p++] = (short)0x18; b[p++] = (short)0x41;
			b[p++] = (short)0x7f; b[p++] = (short)0x01;
			b[p++] = (short)0x72; b[p++] = (short)0x01;
			b[p++] = (short)0x2c;

			b[p++] = (short)0x00; b[p++] = (short)0x0a; /* length */
			b[p++] = (short)0x81; b[p++] = (short)0x8c;
			b[p++] = (short)0x00; b[p++] = (short)0x00; 
			b[p++] = (short)0x00; b[p++] = (short)0x00; 
			b[p++] = (short)0x00; b[p++] = (short)0x00; 

			b[p++] = (short)0x00; b[p++] = (short)0x0b; /* length */
			b[p++] = (short)0x81; b[p++]=(short)0x91;
			b[p++] = (short)0x00;
			b[p++] = (short)0x03;
			b[p++] = (short)0x01;						
			b[p++] = (short)0x80;
			b[p++] = (short)0x03;
			b[p++] = (short)0x02;						
			b[p++] = (short)0x01;
		}
		else 		{
			b[p++] = (short)0x00;					/* length */
			b[p++] = (short)0x17;
			b[p++] = (short)0x81;
			b[p++] = (short)0x81;					/* usable area */
			b[p++] = (short)0x01;
			b[p++] = (short)0x00;
			b[p++] = (short)0x00; 
			b[p++] = (short)80;						/* width */
			b[p++] = (short)0x00;
			b[p++] = (short)24;					/* height */
			b[p++] = (short)0x00; b[p++] = (short)0x00; 
			b[p++] = (short)0x02; 
			b[p++] = (short)0x00; b[p++] = (short)0x89;					
			b[p++] = (short)0x00;  b[p++] = (short)0x02;					
			b[p++] = (short)0x00; 
			b[p++] = (short)0x85; 
			b[p++] = (short)9; b[p++] = (short)16;
			b[p++] = (short)0x07; 
			b[p++] = (short)0x80; 	
					b[p++] = (short)0x00; 
					b[p++] = (short)0x10;				/* length */ 	
					b[p++] = (short)0x81; b[p++] = (short)0x85; 	
			b[p++] = (short)0x00; 
			b[p++] = (short)0x00; 
			b[p++] = (short)0x09;
			b[p++] = (short)0x10;
			b[p++] = (short)0x40;
			b[p++] = (short)0x00;
			b[p++] = (short)0x00;
			b[p++] = (short)0x00;
			b[p++] = (short)0x03;
			b[p++] = (short)0x00; 
			b[p++] = (short)0x00; 
			b[p++] = (short)0x00;		
		}
		b[p++] = (short) 0x00; 				/* Implicit partition */
		b[p++] = (short) 0x11;
		b[p++] = (short) 0x81;
		b[p++] = (short) 0xa6;
		b[p++] = (short) 0x00;
		b[p++] = (short) 0x00;
		b[p++] = (short) 11;
		b[p++] = (short) 0x01;
		b[p++] = (short) 0x00;
		b[p++] = (short) 0x00;
		b[p++] = (short) 80;
		b[p++] = (short) 0x00;
		b[p++] = (short) 24;
		b[p++] = (short) 0x00;				/* Presentation space size */
		b[p++] = (short) 80;
		b[p++] = (short) 0x00;
		b[p++] = (short) 24;
		/*
		 * other values of presentation space size
		 */
		switch (tn3270.context.model) {
		case 2:
			// These overwrite the width and height written just above, high byte first; only the
			// low bytes change, so a value above 255 would not fit here.
			b[p-3] = (short) 80;			/* Presentation space size */
			b[p-1] = (short) 24;
			break;
		case 3:
			b[p-3] = (short) 80;			/* Presentation space size */
			b[p-1] = (short) 32;
			break;
		case 4:
			b[p-3] = (short) 80;			/* Presentation space size */
			b[p-1] = (short) 43;
			break;
		case 5:
			b[p-3] = (short) 132;			/* Presentation space size */
			b[p-1] = (short) 27;
			break;
		}
		b[p++] = (short) 0x00;				/* Highlighting */
		b[p++] = (short) 0x0d;
		b[p++] = (short) 0x81;
		b[p++] = (short) 0x87;
		b[p++] = (short) 0x04;				/* number of pairs */
		b[p++] = (short) 0x00;
		b[p++] = (short) 0xf0;
		b[p++] = (short) 0xf1;
		b[p++] = (short) 0xf1;
		b[p++] = (short) 0xf2;
		b[p++] = (short) 0xf2;
		b[p++] = (short) 0xf4;
		b[p++] = (short) 0xf4;

		b[p++] = (short) 0x00;				/* Reply modes */
		b[p++] = (short) 0x07;
		b[p++] = (short) 0x81;
		b[p++] = (short) 0x88;
		b[p++] = (short) 0x00;
		b[p++] = (short) 0x01;
    		b[p++] = (short) 0x02;

    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0x0c;
    		b[p++] = (short) 0x81;
    		b[p++] = (short) 0x95;
    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0x08;
    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0x08;
    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0x01;
    		b[p++] = (short) 0x01;
            
    		b[p++] = (short) 0x00;				/* Color */
    		b[p++] = (short) 0x16;
    		b[p++] = (short) 0x81;
    		b[p++] = (short) 0x86;
    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0x08;
    		b[p++] = (short) 0x00;
    		b[p++] = (short) 0xf4;
    		b[p++] = (short) 0xf1;
    		b[p++] = (short) 0xf1;
    		b[p++] = (short) 0xf2;
    		b[p++] = (short) 0xf2;
    		b[p++] = (short) 0xf3;
    		b[p++] = (short) 0xf3;
    		b[p++] = (short) 0xf4;
    		b[p++] = (short) 0xf4;
    		b[p++] = (short) 0xf5;
    		b[p++] = (short) 0xf5;
    		b[p++] = (short) 0xf6;
    		b[p++] = (short) 0xf6;
    		b[p++] = (short) 0xf7;
    		b[p++] = (short) 0xf7;
    
    		/*
    	 	 * Vendor defined WSF for client identification
    	 	 */
    		p2 = p;
    		b[p++] = (short) 0x00;	/* length of this WSF */
    		b[p++] = (short) 0x00;	/*  placeholder -> fill in later */
    		b[p++] = (short) 0x81;
    		b[p++] = (short) 0xb4;

    		/* 
     	 	* Put the host name in this data stream along with
      		* other information
     	 	*/
    		String hostName;
    		try {
    			hostName = InetAddress.getLocalHost().getHostName();
    			int i = hostName.indexOf(".");
    			if (i > 0) hostName = hostName.substring(0, i);
    		} catch (Exception e) {
    			hostName = "unknown";
    		}
    		buf = hostName.getBytes();
    		for (int i = 0; i < buf.length; i++)
    			b[p++] = aToE[buf[i] & 0xff];
    		// 0x12 is written raw rather than through aToE, and it ends each text item; the client
    		// name that ends the record gets no separator.
    		b[p++] = 0x12;
		/* 
     	 	* Put Internet address
     	 	*/
    		String temp;
    		try {
    			temp = InetAddress.getLocalHost().getHostAddress();
    		} catch (Exception e) {
    			temp = "unknown";
    		}
    		buf = temp.getBytes();
    		for (int i = 0; i < buf.length; i++)
    			b[p++] = aToE[buf[i]];
    		b[p++] = 0x12;
    		/* 
     	 	* Put domain name
     	 	*/
    		String user;
    		try {
    			user = InetAddress.getLocalHost().getHostName();
    			int i = user.indexOf(".");
    			if (i > 0) user = user.substring(i+1);
    		} catch (Exception e) {
    			user = "unknown";
    		}
    		buf = user.getBytes();
    		for (int i = 0; i < buf.length; i++)
    			b[p++] = aToE[buf[i] & 0xff];
    		b[p++] = 0x12;
    		/* 
     	 	* Put Country
     	 	*/
    		user = "unknown";
    		buf = user.getBytes();
    		for (int i = 0; i < buf.length; i++)
    			b[p++] = aToE[buf[i]];
    		b[p++] = 0x12;
		/* 
     	 	* Put TCPIP user name
     	 	*/
    		buf = System.getProperty("user.name").getBytes();
    		for (int i = 0; i < buf.length; i++)
    			b[p++] = aToE[buf[i] & 0xff];
    		b[p++] = 0x12;
		/* 
     	 	* Put my client name/version number
     	 	*/
    		buf = TnContxt.getClientName().getBytes();
    		for (int i = 0; i < buf.length; i++)
    			b[p++] = aToE[buf[i] & 0xff];
		/* 
     	 	* fill in the length of the host WSF
     	 	*/
    		b[p2] = (short)((p-p2)/256);
    		b[p2+1] = (short)((p-p2) & 0xff);
    
    		p2 = p;
    		b[p++] = (short) 0x00;				/* Summary */
    		b[p++] = (short) 0x00;				/* placeholder -> fill in later */
			b[p++] = (short) 0x81;
			b[p++] = (short) 0x80;
			b[p++] = (short) 0x80;
			/*
			 * Copy the codes of all defined WSFs to the output,
			 * stepping through them by their lengths.
			 */
			for (int n = 1; n < p2; n += b[n+1])
				b[p++] = b[n+3];
    		// Only the low length byte is set, so the summary must stay under 256 bytes; it holds
    		// five header bytes plus one code per reply written above.
    		b[p2+1] = (short) (p - p2);
			tn3270.tcp.sendDataEOR(b, p);	/* send data */
	}

}
