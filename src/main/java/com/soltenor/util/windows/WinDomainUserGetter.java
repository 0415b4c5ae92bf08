/*
 * Finds the current user's name as it appears in the output of the Windows command net config
 * workstation. It checks the operating system through a replaceable OSDeterminer and runs the
 * command through the shared RuntimeFactory runtime. It then scans each output line for a token
 * equal to the user.name property, ignoring case. Any failure reaches the caller as an
 * IOException.
 */
package com.soltenor.util.windows;

import com.soltenor.os.OSDeterminer;
import com.soltenor.os.OSDeterminerImplSimple;
import com.soltenor.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class WinDomainUserGetter {
  private static final String netConfigWorkstation = "net config workstation";
  private static OSDeterminer osDeterminer = new OSDeterminerImplSimple();

  public static String getWindowsDomainUser() throws IOException {
    String userJavaCombo = System.getProperty("user.name");
    String userHost = "";

    Process lastOutputRuntimeProcess = null;

    try {

      // fails unless running on windows
      assertRunningOnWindows();

      lastOutputRuntimeProcess = RuntimeFactory.getRuntime().exec(netConfigWorkstation);

      BufferedReader buffReadLastOutputRuntimeProcess = new BufferedReader(new InputStreamReader(lastOutputRuntimeProcess.getInputStream()));

      String resultLine;
      String[] splitedString;

      // for each result line we search for the loged user
      while ((resultLine = buffReadLastOutputRuntimeProcess.readLine()) != null) {
        // Splitting on runs of whitespace turns a label-and-value line into separate tokens, so
        // the user name can be matched as a whole word.
        splitedString = resultLine.split("\\s+");

        for (int i = 0; i < splitedString.length; i++) {
          if (splitedString[i].equalsIgnoreCase(userJavaCombo)) {
            // Returns the token as printed in the command output, so its letter case may differ
            // from user.name.
            return splitedString[i];
          }
        }
      }
    } catch (Exception e) {
      // Every failure, including the operating system check, becomes an IOException that keeps
      // only the original message.
      throw new IOException(e.getMessage());
    }

    // we havent found the combo so throw and exception so we know that it makes
    // no sence to use that
    if (StringUtil.isEmpty(userHost)) {
      // Reached when the output ends without a matching token, because userHost is never assigned
      // after being set empty.
      throw new IOException("User name not found in output of net config workstation");
    }

    return userHost;
  }

  public static void setOSDeterminer(OSDeterminer osDeterminer) {
    WinDomainUserGetter.osDeterminer = osDeterminer;
  }

  public static void assertRunningOnWindows() throws Exception {
    if (!osDeterminer.isWindows()) {
      throw new Exception("Wrong operating system detected, this workaround can only be used on windows!");
    }
  }
}
