/*
 * Asks the user questions on the console. Titles, prompts and menus go to the PrintStream given at
 * construction, and answers come from standard input. Entries whose echo flag is false are read
 * through the system console without echo when a console exists. The menu loop repeats until it
 * gets a valid choice or falls back to the default.
 */
package com.soltenor.security.callback;

import com.soltenor.security.base.ISecurityCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * the simplest Callback implementation waiting for input.
 */
public class CommandLineSecurityCallback implements ISecurityCallback
{
  private PrintStream out;

  public CommandLineSecurityCallback(PrintStream ps)
  {
    this.out = ps;
  }

  @Override
  public String[] replyToChallenge(
      String title,
	    String message,
	    int numPrompts,
	    String[] prompt,
	    boolean[] echo)
      throws Exception
  {
    out.println(title);
    out.println(message);

    BufferedReader reader;
    // The prompt and echo arrays must hold at least numPrompts entries. When a console is
    // available, input whose echo flag is false is read without echo.
    String[] response = new String[numPrompts];
    for (int i = 0; i < numPrompts; i++) {
      out.println(prompt[i]);
      if (!echo[i] && System.console() != null) {
        // readPassword yields null at end of input, which is stored as a null response.
        char[] hidden = System.console().readPassword();
        response[i] = (hidden == null) ? null : new String(hidden);
        continue;
      }
      reader = new BufferedReader(new InputStreamReader(System.in));
      response[i] = reader.readLine();
    }
    
    return response;
  }
  
  @Override
  public int getConfirmationForObjects(String heading, String prompt, 
      Object[] objects, String[] labels, int defaultAnswer) throws IOException 
  {
    for(;;) {
      out.println(heading);
      out.println(prompt);
      
      for(int i= 0;i < labels.length;i++) {
        out.println(display(i) + " - " + labels[i]);
      }
      
      // Choices are shown counting from 1, so a defaultAnswer of 0 prints "[1]:".
      out.print("[" + display(defaultAnswer) + "]:");
      BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
      
      String result = reader.readLine();
      // End of input, or an empty line, returns defaultAnswer as given, without checking it
      // against labels.
      if (null == result) {
        return defaultAnswer;
      }
      
      if (result.length() < 1) {
        return defaultAnswer;
      }
      
      try {
        // Typing 2 maps to index 1, which is returned when labels has at least two entries; 0, a
        // number past the list, or text such as " 2" shows the menu again.
        int i = fromDisplay(Integer.valueOf(result));
        if (isValid(i, labels)) {
          return i;
        }
      } catch (NumberFormatException nfe) {
        ; // not a number - ask again
      }
    }
  }
  
  private int display(int i) {
    return i + 1;
  }
  
  private int fromDisplay(int i) {
    return i - 1;
  }
  
  private boolean isValid(int i, String[] s) {
    return (i >= 0) && (i < s.length);
  }
}

/* eof */
