/*
 * A non-modal dialog that shows a ProgressMeter for a transfer, next to a button that first
 * cancels the transfer and later closes the dialog. The constructor reads two options from the Tn
 * context: whether to close by itself on completion and whether to show the button at all. The
 * dialog registers as a status observer. When an update reports complete, setComplete runs on the
 * event thread and either closes the dialog or turns the button into Close. Closing hides and
 * disposes the dialog, then passes focus on through the Tn object.
 */
package com.soltenor.swing;

import com.soltenor.awt.StatusObservable;
import com.soltenor.j6530.base.Options;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import telnet.Tn;

public class ProgressBox extends JDialog implements Observer, ActionListener {

	private static final long serialVersionUID = -4356185932367093182L;
	private static final String CMD_CLOSE = "Close";
	private static final String CMD_CANCEL = "Cancel";

    protected JButton close_button;
    protected ProgressMeter progress;
    protected StatusObservable transfer;

    private static final String TRANSFER = "Transfer";
    
    private boolean isCloseIfComplete = false;
    private boolean isCloseButton = true;
    
    private Tn context = null;
       
    public ProgressBox(JFrame frame, StatusObservable transfer, Tn tn) {
        // When frame is null, a new JFrame becomes the owner.
        super((frame == null) ? new JFrame() : frame, TRANSFER, false);
		this.context = tn;
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.transfer = transfer;
		// tn must be non-null, because its context is read here before anything else is done.
		this.isCloseIfComplete = Options.getBoolean(tn.getContext().getParam("terminal.ixf_auto_close"));
		this.isCloseButton = Options.getBoolean(tn.getContext().getParam("terminal.ixf_close_button"));


        Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the top-left corner 250 px left of and 90 px above the screen centre; for example,
        // 1920x1080 gives (710, 450).
        this.setLocation(windowSize.width/2 -250, windowSize.height/2 -90);
        this.setLayout(new BorderLayout());
        this.add(buildPanel(), BorderLayout.CENTER);
        
        this.transfer.addStatusObserver(this);
        
        this.pack();
        this.setResizable(false);
        
    }
 
    private JComponent buildPanel() {
        initComponents();

        // fill and determine layout
        FormLayout layout = new FormLayout("left:max(300dlu;pref), pref",
                "top:90dlu");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        // progressmeter
        builder.add(progress, cc.xyw(1, 1, 1));
        // Without the button, the window's close control does nothing because of
        // DO_NOTHING_ON_CLOSE, so only the auto-close option in setComplete ends the dialog.
        if (isCloseButton) builder.add(ButtonBarFactory.buildRightAlignedBar(close_button), cc.xyw(2,1,1));
        
        return builder.getPanel();
    }

    private void initComponents(){
        progress = new ProgressMeter(transfer);
        close_button = new JButton();
        // The button starts in cancel mode; setComplete changes both its text and its command to
        // Close, and actionPerformed branches on that command.
        close_button.setActionCommand(CMD_CANCEL);
        close_button.addActionListener(this);
        close_button.setText(CMD_CANCEL);
    }

    public void setComplete(){
        if (!isCloseIfComplete){        
            close_button.setText(CMD_CLOSE);
            close_button.setActionCommand(CMD_CLOSE);
            this.toFront();
        } else {
        	close();
        }
    }
    private synchronized void close(){
        setModal(false);
        setVisible(false);
        this.dispose();
        this.context.transferFocus();
    }

    /**
     * Receives the transfer's status as a Properties object; an update without a complete key is
     * ignored.
     */
    public void update(Observable observable, Object obj) {
        ParamParser params = new ParamParser((Properties)obj);
        try	{
            if (params.getBoolean("complete")){
                // The transfer thread reports here; the dialog is completed on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setComplete();
                    }
                });
            }
        } catch (NotFoundException nfe) {}
    }

    public void actionPerformed(ActionEvent actionEvent) {
		if (actionEvent.getSource() == close_button){
			// In cancel mode the button is disabled and shown as pressed while abort runs, then
			// restored. Any exception from abort is swallowed, and the dialog stays open until a
			// complete status arrives.
			if (close_button.getActionCommand().equals(CMD_CANCEL)){    
				close_button.setEnabled(false);
				close_button.setSelected(true);
				try {
				    transfer.abort();
				} catch (Exception ex){
				}
				close_button.setEnabled(true);
				close_button.setSelected(false);
			}
			else  {
	            close();
	        }			
		}

    }
}
