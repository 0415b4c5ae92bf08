package com.soltenor.j6530.ohio;

import com.soltenor.j6530.ohio.template.J6530OhioScreen;

import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.ohio.iOhioFields;
import org.ohio.iOhioOIA;
import org.ohio.iOhioOIAListener;
import org.ohio.iOhioPosition;
import org.ohio.iOhioScreen;
import org.ohio.iOhioScreenListener;

/**
 * This is the base class that is responsible for the OHIO functionality of the J6530 library
 */
public class Script extends Thread implements IOhio, iOhioOIAListener, iOhioScreen
{
	/**
	 * All OHIO screen calls delegate here; it must be set through setScreen before any wait or
	 * read method runs, or those calls throw NullPointerException.
	 */
	private J6530OhioScreen screen = null;              /* The OHIO screen object */
	
	private Properties params = null;					/* Parameters for the script */
	
	private String profileName = null;                  /* the name of the profile */
	
	/**
	 * Written by onOIAChanged on the notifying thread and read by waitWhileInputInhibited; both
	 * access it while holding this object's monitor.
	 */
	private boolean isInputInhibited;                   /* global attribute to check for InputInhibited */
	
	/**
	 * Shared between the waiting thread and onOIAChanged; it keeps the result of the most recent
	 * check and is never reset before a new search.
	 */
	private boolean searchSuccessful = false;           /* determines if the given search was successful */
	
	/**
	 * Picks which branch onOIAChanged uses to re-check the screen; every waitFor overload
	 * overwrites it, so only the latest search is re-evaluated.
	 */
	private int searchType;                             /* search type (see the search type constants below) */
	
	private boolean caseSensitive = true;               /* determines if the search should be case sensitive or not */
	
	/**
	 * Stays null until the first waitFor call; onOIAChanged skips the search while it is null.
	 */
	private String targetString;                        /* the target string for the search */
	
	private int line;									/* the line to look at (for search of type 1) */

	private int col;									/* the column to look at (for search of type 1) */

	/**
	 * The waitFor overloads replace these with the caller's objects, so later changes the caller
	 * makes to them affect the re-check in onOIAChanged.
	 */
	private iOhioPosition startPosition = new iOhioPosition();  /* the start position for the search */
	
	private iOhioPosition endPosition = new iOhioPosition();    /* the end position for the search */
	
	private static final int STRING_FULL_SCREEN = 0;     /* the value for the full screen search type */
	
	private static final int STRING_POSITION = 1;        /* used for search type constant */

	private static final int STRING_IOHIO_POSITION = 2;  /* used for search type constant */
	
	public void setScreen(J6530OhioScreen newScreen)
	{
		screen = newScreen;
	}

	/**
	 * This method sets the parameters for the script
	 * @param params	parameters for the script
	 */
	public void setContext(Properties params)
	{
		this.params = params;
	}
	
	/**
	 * Method to store the current script name if configured
	 * 
	 * @param name the name of the script
	 */
	public void setProfileName(String name)
	{
		profileName = name;
	}

	/**
	 * This method returns a parameter for the script based on its key
	 * @param key	key, for which the parameter is requested
	 * @return		value of the parameter
	 */
	public String getParam(String key)
	{
		// With no context set, every key reads as missing and null is returned.
		if (params == null)
		{
			return null;
		}
		else
		{
			return params.getProperty(key);
		}
	}

	/**
	 * This method returns a parameter for the script based on its key
	 * @param key			key, for which the parameter is requested
	 * @param defaultValue	default value, if the value for the requested parameter has not been set
	 * @return				value of the parameter
	 */
	public String getParam(String key, String defaultValue)
	{
		// Without a context the default is returned for every key.
		if (params == null)
		{
			return defaultValue;
		}
		else
		{
			return params.getProperty(key, defaultValue);
		}
	}

	public iOhioScreen getScreen()
	{
		return screen;
	}

	/**
   * Method to put the thread to sleep until the keyboard is unlocked
   * 
   * @param maxSleepTime  the maximum time this thread should be waiting for the keyboard to unlock
   *
   * @return boolean determines if the thread was woken up by keyboard unlock (true) or not (false)
   */
	public synchronized boolean waitWhileInputInhibited(long maxSleepTime)
	{
		// Some initialization stuff
		long startTime = 0;
		// A maxSleepTime of 0 or less means no time limit; only 0 takes the unlimited wait branch,
		// so a negative value returns false on the first loop pass.
		long sleepTime = 0;
		
		// We must have a maximum sleep time
		if (maxSleepTime > 0)
		{
			sleepTime = maxSleepTime;
			startTime = System.currentTimeMillis();
		}
		
		// Get and store the current keyboard locked state
		isInputInhibited = screen.getOIA().getInputInhibited() > 0 ? true : false;
		
		// Add this (Thread) as OIA listener
		screen.getOIA().addOIAListener(this);
		
		// As long as the keyboard is locked
		while (isInputInhibited)
		{
			try
			{
				// If we should sleep indefinitely
				if (maxSleepTime == 0)
				{
					// Woken by notifyAll in onOIAChanged, which first updates isInputInhibited;
					// the loop then re-checks the flag.
					this.wait();
				}
				else // we wait a given maximum time
				{
					// Calculate the sleep time
					sleepTime = maxSleepTime - (System.currentTimeMillis() - startTime);
					
					// If we have sleep time left
					if (sleepTime > 0)
					{
						this.wait(sleepTime);
					}
					else // otherwise remove the listener and return false
					{
						// The listener is removed on every exit path so later OIA events do not
						// touch a search that is no longer waited on.
						screen.getOIA().removeOIAListener(this);
						return false;
					}
				}
			}
			catch (InterruptedException ie)
			{
				screen.getOIA().removeOIAListener(this);
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// remove the listener and return true
		screen.getOIA().removeOIAListener(this);
		return true;
	}
	
	/**
   * Method to put the thread to sleep indefinitely until the target string appears at the given position
   * 
   * @param line  the line where to search for the target string
   * @param col   the column where to search for the target string
   * @param targetString  the target string
   * @param       caseSensitive determines if the search should be case sensitive or not
   *
   * @return boolean      determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(int line, int col, String targetString, boolean caseSensitive)
	{
		return waitFor(line, col, targetString, caseSensitive, 0L);
	}
	
  /**
   * Method to put the thread to sleep until the target string appears at the given position,
   * for the given maximum time or unlimited
   * 
   * @param line  the line where to search for the target string
   * @param col   the column where to search for the target string
   * @param targetString  the target string
   * @param       caseSensitive determines if the search should be case sensitive or not
   * @param       maxSleepTime  the maximum time to sleep
   *
   * @return boolean      determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(int line, int col, String targetString, boolean caseSensitive, long maxSleepTime) throws IndexOutOfBoundsException
	{
		// Initialization stuff
		long startTime = 0;
		long sleepTime = 0;
		
		// The search settings are stored before the first check so onOIAChanged re-checks the same
		// condition while this thread waits.
		this.searchType = STRING_POSITION;
		this.caseSensitive = caseSensitive;
		this.line = line;
		this.col = col;
		this.targetString = targetString;
		
		// For a positive sleep time set it as sleeping time and store the start time
		if (maxSleepTime > 0)
		{
			sleepTime = maxSleepTime;
			startTime = System.currentTimeMillis();
		}
	
		try
		{
			// Reads exactly targetString.length() cells starting at line/col; the text there must
			// equal the target, not just contain it.
			String tempString = readString(line, col, targetString.length());
			if (caseSensitive)
				searchSuccessful = tempString.equals(targetString);
			else
				searchSuccessful = tempString.equalsIgnoreCase(targetString);
		} catch(Exception e) {
			// Any read failure, such as a position off the screen or a null target, is reported as
			// IndexOutOfBoundsException without the original cause.
			throw new IndexOutOfBoundsException();
		}
		
		// Add this Thread as OIA listener
		screen.getOIA().addOIAListener(this);
		// Because searchSuccessful is set in onOIAChanged while this monitor is held, the loop
		// sees the update after wait() returns.
		while((searchSuccessful == false))
		{
			try
			{
				// If we should sleep indefinitely just wait
				if (maxSleepTime == 0)
				{
					this.wait();
				}
				else // we should sleep for a given amount of time
				{
					// Calculate the new sleep time
					sleepTime = maxSleepTime - (System.currentTimeMillis() - startTime);
					
					// If we still have sleep time left
					if (sleepTime > 0)
					{
						this.wait(sleepTime);
					}
					else // no more sleep time is available
					{
						screen.getOIA().removeOIAListener(this);
						return false;
					}
				}
			}
			catch (InterruptedException ie)
			{
				screen.getOIA().removeOIAListener(this);
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Remove this thread as OIA listener and return true as we could find the target string
		screen.getOIA().removeOIAListener(this);
		return true;
	}
	
  /**
   * Method to put the thread to sleep
   * 
   * @param targetString  the target string
   * @param       caseSensitive determines if the search should be case sensitive or not
   *
   * @return boolean      determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(String targetString, boolean caseSensitive)
	{
		return waitFor(targetString, caseSensitive, 0L);
	}
	
  /**
   * Method to put the thread to sleep
   * 
   * @param targetString  the target string
   * @param       caseSensitive determines if the search should be case sensitive or not
   * @param       maxSleepTime  the maximum time to sleep
   *
   * @return boolean      determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(String targetString, boolean caseSensitive, long maxSleepTime) throws IndexOutOfBoundsException
	{
		// Initialization stuff
		long startTime = 0;
		long sleepTime = 0;
		
		this.caseSensitive = caseSensitive;
		this.searchType = STRING_FULL_SCREEN;
		this.targetString = targetString;
		
		if (maxSleepTime > 0)
		{
			sleepTime = maxSleepTime;
			startTime = System.currentTimeMillis();
		}
	
		try
		{
			// The end column is 80 minus the target length, which assumes a 24x80 screen. Example:
			// a 5-character target reads up to row 24, column 75.
			String tempString = readString(new iOhioPosition(1, 1), new iOhioPosition(24, 80 - targetString.length()));
			if(caseSensitive == false)
			{ 
				tempString = tempString.toUpperCase();
				// Only the local copy is upper-cased; the targetString field keeps its original
				// case, and onOIAChanged upper-cases it again when needed.
				targetString = targetString.toUpperCase();
			}
			searchSuccessful = tempString.indexOf(targetString) >= 0;
		} catch(Exception e) {
			throw new IndexOutOfBoundsException();
		}
		
		// Add this Thread as OIA listener
		screen.getOIA().addOIAListener(this);
		while((searchSuccessful == false))
		{
			try
			{
				if (maxSleepTime == 0)
				{
					this.wait();
				}
				else // we should sleep for a given amount of time
				{
					// Calculate the new sleep time
					sleepTime = maxSleepTime - (System.currentTimeMillis() - startTime);
					
					// If we still have sleep time left
					if (sleepTime > 0)
					{
						this.wait(sleepTime);
					}
					else // no more sleep time is available
					{
						screen.getOIA().removeOIAListener(this);
						return false;
					}
				}
			}
			catch (InterruptedException ie)
			{
				screen.getOIA().removeOIAListener(this);
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Remove this thread as OIA listener and return true as we could find the target string
		screen.getOIA().removeOIAListener(this);
		return true;
	}
	
  /**
   * Method to put the thread to sleep 
   * 
   * @param startPosition  the start position of the selection to search
   * @param endPosition  the end position of the selection to search
   * @param targetString  the target string
   * @param       caseSensitive determines if the search should be case sensitive or not
   *
   * @return boolean      determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(iOhioPosition startPosition, iOhioPosition endPosition, String targetString, boolean caseSensitive)
	{
		return waitFor(startPosition, endPosition, targetString, caseSensitive, 0L);
	}
	
  /**
   * Method to put the thread to sleep 
   * 
   * @param startPosition  the start position of the selection to search
   * @param endPosition  the end position of the selection to search
   * @param targetString  the target string
   * @param       caseSensitive determines if the search should be case sensitive or not
   * @param       maxSleepTime  the maximum time to sleep
   *
   * @return boolean      determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(iOhioPosition startPosition, iOhioPosition endPosition, String targetString, boolean caseSensitive, long maxSleepTime) throws IndexOutOfBoundsException
	{
		// Initialization stuff
		long startTime = 0;
		long sleepTime = 0;
		
		this.caseSensitive = caseSensitive;
		this.searchType = STRING_IOHIO_POSITION;
		// The caller's position objects are stored, not copied.
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.targetString = targetString;
		
		// For a positive sleep time set it as sleeping time and store the start time
		if (maxSleepTime > 0)
		{
			sleepTime = maxSleepTime;
			startTime = System.currentTimeMillis();
		}
	
		try
		{
			String tempString = readString(this.startPosition, this.endPosition);
			if(caseSensitive == false)
			{
				tempString = tempString.toUpperCase();
				targetString = targetString.toUpperCase();
			}
			searchSuccessful = tempString.indexOf(targetString) >= 0;
		} catch(Exception e) {
			throw new IndexOutOfBoundsException();
		}
		
		// Add this Thread as OIA listener
		screen.getOIA().addOIAListener(this);
		while((searchSuccessful == false))
		{
			try
			{
				// If we should sleep indefinitely just wait
				if (maxSleepTime == 0)
				{
					this.wait();
				}
				else // we should sleep for a given amount of time
				{
					// Calculate the new sleep time
					sleepTime = maxSleepTime - (System.currentTimeMillis() - startTime);
					
					// If we still have sleep time left
					if (sleepTime > 0)
					{
						this.wait(sleepTime);
					}
					else // no more sleep time is available
					{
						screen.getOIA().removeOIAListener(this);
						return false;
					}
				}
			}
			catch (InterruptedException ie)
			{
				screen.getOIA().removeOIAListener(this);
				Thread.currentThread().interrupt();
				return false;
			}
		}
		// Remove this thread as OIA listener and return true as we could find the target string
		screen.getOIA().removeOIAListener(this);
		return true;
	}
	
  /**
   * Method to put the thread to sleep 
   * 
   * @param startPosition  the start position of the selection to search
   * @param targetString  the target string
   * @param	caseSensitive determines if the search should be case sensitive or not
   * @param	maxSleepTime	the maximum time to sleep
   *
   * @return boolean		determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(iOhioPosition startPosition, String targetString, boolean caseSensitive, long maxSleepTime) 
	{
		// The end position spans exactly the target's length on one row. Example: column 10 with a
		// 4-character target ends at column 13.
		iOhioPosition endPosition = new iOhioPosition(startPosition.getRow(), startPosition.getColumn() + targetString.length() - 1);		
		return waitFor(startPosition, endPosition, targetString, caseSensitive, maxSleepTime);
	}
	
	/**
   * Method to put the thread to sleep 
   * 
   * @param startPosition  the start position of the selection to search
   * @param targetString  the target string
   * @param	caseSensitive determines if the search should be case sensitive or not
   *
   * @return boolean		determines if the thread was woken by an valid event (true) or not (false)
   */
	public synchronized boolean waitFor(iOhioPosition startPosition, String targetString, boolean caseSensitive) 
	{
		iOhioPosition endPosition = new iOhioPosition(startPosition.getRow(), startPosition.getColumn() + targetString.length() - 1);		
		return waitFor(startPosition, endPosition, targetString, caseSensitive, 0L);
	}
	
	public void showMessageBox(String buttontext, String errmessage) 
	{
	     String buffer  = "";
	     // The dialog title is "profile :: buttontext"; either part is left out when it is null.
	     if (profileName != null)
	     {
	        buffer += profileName + " :: ";
	     }
	     if (buttontext != null)
	     {
	        buffer += buttontext;
	     }
         // A new parent JFrame is created on each call and never disposed.
         JFrame frame = new JFrame();
         JOptionPane.showMessageDialog(frame, errmessage, buffer, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public String getOhioVersion() 
	{
		return OHIO_VERSION;
	}

	public String getVendorName() 
	{
		return OHIO_VENDOR;
	}

	public String getVendorProductVersion() 
	{
		return OHIO_VENDOR_PRODUCT_VERSION;
	}

	public Object getVendorObject() 
	{
		return null;
	}

	/**
	 * Called when the OIA changes; re-evaluates the pending search and wakes waiting threads
	 * 
	 * @param iOia the iOhioOIA object to trigger the event
	 */
	@Override
	public void onOIAChanged(iOhioOIA iOia)
	{
		// The monitor must be held for notifyAll, and so that the waiting thread sees the updated
		// flags.
		synchronized(this) 
		{
			// Store the input inhibited state
			isInputInhibited = screen.getOIA().getInputInhibited() > 0 ? true : false;

			/*
			 * Now try to find the target string as per configured search type
			 * and notify that the search is done as per the current state
			 */
			String tempString = "";
			// No search has been configured yet (e.g. only waiting for the keyboard unlock)
			if (targetString != null)
			{
				// With no matching case, searchSuccessful keeps its old value but waiters are
				// still notified.
				switch (this.searchType)
				{
					case STRING_FULL_SCREEN:
						// Uses the same fixed 24x80 range as the full-screen waitFor, so the
						// result on an event matches the first check.
						tempString = readString(new iOhioPosition(1, 1), new iOhioPosition(24, 80 - targetString.length()));
						if (caseSensitive)
						{
							searchSuccessful = tempString.indexOf(targetString) >= 0;
						}
						else
						{
							searchSuccessful = tempString.toUpperCase().indexOf(targetString.toUpperCase()) >= 0;
						}
						break;
					case STRING_POSITION:
						// A read error here is not caught and goes back to the code that raised
						// the OIA event.
						tempString = readString(this.line, this.col, this.targetString.length());
						if (caseSensitive)
						{
							searchSuccessful = tempString.equals(targetString);
						}
						else
						{
							searchSuccessful = tempString.equalsIgnoreCase(targetString);
						}
						break;
					case STRING_IOHIO_POSITION:
						tempString = readString(this.startPosition, this.endPosition);
						if (caseSensitive)
						{
							searchSuccessful = tempString.indexOf(this.targetString) >= 0;
						}
						else
						{
							searchSuccessful = tempString.toUpperCase().indexOf(this.targetString.toUpperCase()) >= 0;
						}
						break;
				}
			}
			// Waiters are woken on every OIA change, even without a match, so timed waits re-check
			// and update their time left.
			this.notifyAll();
		} // end SYNCHRONIZED block
	}

	/**
	 * The run method is triggered, when the thread is invoked
	 */
	@Override
	public void run()
	{
		execute();
	}

	/**
	 * This method is called when the thread is invoked.
	 * The real content of the thread must be implemented by overriding this method.
	 */
	public void execute()
	{
		// Subclasses override this; run() only calls it on the script thread.
		System.out.println("The Script base class does nothing!");
	}

	
	/**
	 * This method forces the executing thread to be interrupted.
	 */
	public void abort()
	{
		// The wait loops return false on InterruptedException and keep the interrupt flag set,
		// so an interrupted script that is waiting stops waiting.
		this.interrupt();
	}

	/**
	 * These method forces the executing thread to be interrupted for all active scripts.
	 * @param	screen if screen is null the script will abort for all J6530 sessions, otherwise the script on the given screen will abort
	 */
	public static void abortAll(iOhioScreen screen)
	{
		/* Get an array with all threads that are active */
		Thread[] threads = new Thread[Thread.activeCount()];

		/* Copy the current threads in the array */
		int numberOfThreads = Thread.enumerate(threads);
		Script tempScript = null;

		/* Iterate over all active threads */
		for (int i = 0; i < numberOfThreads; i++)
		{
			/* Is the current active thread a scripting thread */
			if (threads[i] instanceof Script)
			{
				tempScript = (Script) threads[i];

				if (screen == null)
				{
					tempScript.interrupt();
				}
				else
				{
					// Compared by reference; a script matches only if it was given this exact
					// screen object.
					if (tempScript.getScreen() == screen)
					{
						tempScript.interrupt();
					}
				}
			}
		}
	}
	
	/**
	 * Method to abort all threads
	 */
	public static void abortAll()
	{
		abortAll(null);
	}

	protected String readString(int line, int col, int length) 
	{
		// The last argument 1 is passed to getData as emulateFieldAttributes. The end column is
		// inclusive, so length 3 from column 5 reads columns 5 to 7.
		char[] errCharArray = getData(new iOhioPosition(line, col), new iOhioPosition(line, col + length -1), 1);
		return new String(errCharArray);
	}

	protected String readString(iOhioPosition start, iOhioPosition end) 
	{
		char[] errCharArray = getData(start, end, 1);
		return new String(errCharArray);
	}

	public iOhioPosition getCursor() 
	{
		return screen.getCursor();
	}

	public void setCursor(iOhioPosition newcursor) 
	{
		screen.setCursor(newcursor);
	}

	public iOhioOIA getOIA() 
	{
		return screen.getOIA();
	}

	public iOhioFields getFields() 
	{
		return screen.getFields();
	}

	public int getRows() 
	{
		return screen.getRows();
	}

	public int getColumns() 
	{
		return screen.getColumns();
	}

	public String getString() 
	{
		return screen.getString();
	}

	public char[] getData(iOhioPosition start, iOhioPosition end, int emulateFieldAttributes) 
	{
		return screen.getData(start, end, emulateFieldAttributes);
	}

	public iOhioPosition findString(String str, iOhioPosition start,
	                                int direction, int spaces, boolean caseSensitive) 
	{
		return screen.findString(str, start, direction, spaces, caseSensitive);
	}

	public void sendKeys(String str, iOhioPosition cursor) 
	{
		screen.sendKeys(str, cursor);
	}

	public void sendAid(int aid) 
	{
		screen.sendAid(aid);
	}

	public void setString(String str, iOhioPosition start) 
	{
		screen.setString(str, start);
	}

	public void addScreenListener(iOhioScreenListener listener) 
	{
		screen.addScreenListener(listener);
	}

	public void removeScreenListener(iOhioScreenListener listener) 
	{
		screen.removeScreenListener(listener);
	}

	public void setUserInput(boolean enabled)
	{
		screen.setUserInput(enabled);
	}

	/**
	 * Returns whether the last search found the target string.
	 *
	 * @return true if the target string was found, false otherwise
	 */
	public boolean getIsStringOnScreen()
	{
		return searchSuccessful;
	}
}
