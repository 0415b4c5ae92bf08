/*
 * A panel that shows a transfer's source and destination, a percentage bar, the estimated time
 * remaining with the kilobytes copied, the speed, and a status or error text. It registers as an
 * observer of the StatusObservable it is given, and each update passes a Properties object whose
 * keys transferred, size, from, to and error feed the display. The first update only records a
 * start time. Later updates extrapolate the remaining time and the speed from the time elapsed
 * since then. Every update rewrites all five labels and sets the bar from fill whenever size is
 * present.
 */
package com.soltenor.swing;

import com.soltenor.awt.StatusObservable;
import com.soltenor.util.NotFoundException;
import com.soltenor.util.ParamParser;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressMeter extends JPanel implements Observer {

	private static final long serialVersionUID = 6725292337846939171L;
	protected JLabel time_label;
    protected JLabel speed_label;
    protected JLabel source_label;
    protected JLabel dest_label;
    protected JLabel error_label;
    
    protected String source;
    protected String dest;
    protected String errorText;
        
    /**
     * Estimated seconds remaining, kilobytes copied (1000 bytes each), and speed in bytes per
     * millisecond, which equals KB per second with a 1000-byte KB.
     */
    protected long time_in_sec;
    protected float kb_copied;
    protected float speed;    
    /**
     * Milliseconds of the first update; 0 means no update has arrived yet.
     */
    protected long first_update;
    /**
     * Percent done: transferred times 100 divided by size, or 100 when size is 0.
     */
    protected volatile int fill;

    private static final String SOURCE = "SourceFile";
    private static final String DESTIN = "DestFile";
    private static final String TIMREM = "TimeRemaining";
    private static final String SPEED = "Speed";
    private static final String STATUS = "Status";
    private static final String ERROR = "Error";
    private static final String COPIED = "Copied";
    private static final String OK = "OK";


    private JProgressBar progressBar = null;    

    public ProgressMeter(StatusObservable observable) {
        time_in_sec = 0; 
        kb_copied   = 0.0f;
        speed       = 0.0f;
        first_update = 0;
        dest = "";
        source = "";
        errorText = OK;
        
        this.setLayout(new BorderLayout());
        this.add(buildPanel(), BorderLayout.CENTER);
        this.validate();        
        observable.addStatusObserver(this);
        
    }

    private void initComponents() {
        source_label = new JLabel();
        dest_label = new JLabel();
        time_label = new JLabel(createTime());
        speed_label = new JLabel(createSpeed());
        error_label = new JLabel(errorText);
        progressBar = new JProgressBar(0, 100);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
    }

    private JComponent buildPanel() {
        initComponents();

        // fill and determine layout
        FormLayout layout = new FormLayout("left:min(55dlu;pref),5dlu, left:max(240dlu;pref)",
                "pref,3dlu," + "pref,3dlu," + "pref,3dlu," +
                "pref,3dlu," + "pref,3dlu," + "pref,");

        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setDefaultDialogBorder();

        CellConstraints cc = new CellConstraints();
        int row = 1;
        
        // SOURCE file
        builder.add(new JLabel(SOURCE+ ": "), cc.xy(1, row));
        builder.add(source_label, cc.xy(3, row));
        row += 2;
        
        // DEST file
        builder.add(new JLabel(DESTIN+ ": "), cc.xy(1, row));
        builder.add(dest_label, cc.xy(3, row));
        row += 2;
        //progress bar
        builder.add(progressBar, cc.xyw(1,row,3));
        row += 2;
        // Time label
        builder.add(new JLabel(TIMREM +": "), cc.xy(1, row));
        builder.add(time_label, cc.xy(3, row));
        row += 2;
        //speed label
        builder.add(new JLabel(SPEED+": "), cc.xy(1, row));
        builder.add(speed_label, cc.xy(3, row));
        row += 2;
        //status & error
        builder.add(new JLabel(STATUS +"/"+  ERROR+ ": "), cc.xy(1, row));
        builder.add(error_label, cc.xy(3, row));


        return builder.getPanel();
    }

    private String createTime(){
        return (Long.toString(time_in_sec) + " sec (" + Float.toString(kb_copied) + " KB " + COPIED + ")");
    }

    private String createSpeed(){
    	return (Float.toString(speed) + " KB/sec ");
    }
    public void update(Observable observable, Object obj) {
        Properties props = (Properties)obj;

        ParamParser params = new ParamParser(props);
        Date d = new Date();
        // The first update only sets the start time, so time and speed stay 0 until the next
        // update.
        if (first_update == 0)
            first_update = d.getTime();
        else {
            try {
                long now = d.getTime();
                long msec_passed = (now - first_update);
                // Both values are clamped to 1 only to avoid dividing by zero in the estimate.
                if (msec_passed == 0) msec_passed = 1;
                long transferred = params.getInt("transferred");
                if (transferred == 0) transferred = 1;
                // estimated total duration, extrapolated from the progress so far
                long msec_total = (msec_passed*params.getInt("size"))/transferred;
                // Keeps the remaining time from going negative when transferred exceeds size.
                if (msec_total < msec_passed) msec_total = msec_passed;
                time_in_sec = (msec_total - msec_passed)/1000;
                speed = (float)params.getInt("transferred")/msec_passed;
            } catch (NotFoundException nfe){}
            

        }
        try {
            // The 100L keeps the product in long arithmetic; for example, 2500 of 10000 gives 25.
            if (params.getInt("size") == 0) fill = 100;
            else
                fill = (int)(100L*params.getInt("transferred")/params.getInt("size"));            
        	// Stored in units of 1000 bytes, so 2500 bytes shows as 2.5 KB.
        	this.kb_copied = (params.getInt("transferred",1)/1000.0f);
            progressBar.setValue(fill);
        } catch (NotFoundException nfe) {}
        // A missing from or to key shows UNKNOWN, and a missing error key clears the status text.
        this.source = params.getString("from","UNKNOWN");
        this.dest = params.getString("to","UNKNOWN");
        this.errorText = params.getString("error","");
         
        time_label.setText(createTime());
        speed_label.setText(createSpeed());
		dest_label.setText(dest);
		source_label.setText(source);
		error_label.setText(errorText);
        
    }

}
