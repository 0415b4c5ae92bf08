/*
 * Base class for Swing dialogs that report their outcome to a JDClient. Subclasses give their
 * buttons the name OK or Cancel and register this object as the listener. actionPerformed routes
 * by that name to performOk or performCancel. Each of these runs the subclass closeDialog hook,
 * disposes the window and then notifies the client with the current param. Closing the window also
 * notifies the client, with false.
 */
package dialogs;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JFrame;

abstract public class JDialog extends javax.swing.JDialog implements ActionListener, WindowListener {

	private static final long serialVersionUID = -5000558047156205179L;
	protected static final String OK = "OK";
	protected static final String CANCEL = "Cancel";
	
	protected JDClient client;
	protected String param = null;
	private JFrame frame;
	
	public JDialog(JFrame f, String title, JDClient client, boolean modal)
	{
		super(f, title, modal);
		this.client = client;
		this.frame = f;
	}
	
	/**
	 * Hook that every dismissal path calls before dispose, for example to clear a cached instance.
	 */
	abstract protected void closeDialog();
	
	protected void performCancel()
	{
		closeDialog();
		dispose();
		client.dialogDismissed(false, this.param);
	}
	
	protected void performOk() {
		closeDialog();
		dispose();
		client.dialogDismissed(true, this.param);
	}
	
	public String getParam() { return param; }
	
	@Override
	public void setVisible(boolean b) {
		final Dimension pd = frame.getSize();
		final Point pl = frame.getLocation();
		final Dimension gd = getSize();
		// Centres the dialog on the owner frame: a frame at (100,50) sized 800x600 with a 300x200
		// dialog gives x=350 and y=250; negative results are clamped to 0 below.
		int x = pl.x + pd.width / 2 - gd.width / 2;
		int y = pl.y + pd.height / 2 - gd.height / 2;
		setBounds(Math.max(x,0), Math.max(y,0), gd.width, gd.height);
		super.setVisible(b);
	}
	
	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof JButton) {
			// Dispatch uses the button's component name, not its label text.
			String command = ((JButton) o).getName();
			if (command.equals(OK)) {
				performOk();
			}
			else if (command.equals(CANCEL)) {
				performCancel();
			}
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {		
		client.dialogDismissed(false, param);
		closeDialog();
		dispose();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}
}
