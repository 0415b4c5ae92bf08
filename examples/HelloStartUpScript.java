import com.soltenor.j6530.script.StartUpScript;

/**
 * Example start-up script: runs each time the session connects, before the terminal is built, and
 * logs its parameter. Returning false would stop the connection.
 */
public class HelloStartUpScript extends StartUpScript
{
	public boolean execute()
	{
		// Always returns true, so this script never stops the connection.
		System.out.println("Start-up script " + getScriptName() + ": " + getParam("greeting"));
		return true;
	}
}
