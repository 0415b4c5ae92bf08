import com.soltenor.j6530.ohio.Script;

import org.ohio.iOhioPosition;
import org.ohio.iOhioScreen;

/**
 * Example soft-button script: when the cursor stands after the host's prompt, types a text there
 * and sends Enter.
 * Parameters: script.&lt;action&gt;.param.prompt (default "&gt;"), script.&lt;action&gt;.param.text.
 */
public class TypeTextScript extends Script
{
	/** The 6530 Enter key; sendAid hands the code to the terminal unchanged. */
	private static final int ENTER_6530 = 10;

	public void execute()
	{
		iOhioScreen screen = getScreen();
		String prompt = getParam("prompt", ">");
		// the cursor's row up to the cursor
		iOhioPosition cursor = screen.getCursor();
		// From column 1 of the cursor's row up to the cursor.
		String line = new String(screen.getData(new iOhioPosition(cursor.getRow(), 1), cursor, 1));
		// trim drops the blanks around the text, so spaces between the prompt and the cursor still
		// match.
		if (!line.trim().endsWith(prompt))
		{
			System.out.println("TypeTextScript: the cursor is not after \"" + prompt + "\"");
			return;
		}
		// The text goes in at the cursor before Enter sends it.
		screen.sendKeys(getParam("text", "HELLO"), null);
		screen.sendAid(ENTER_6530);
	}
}
