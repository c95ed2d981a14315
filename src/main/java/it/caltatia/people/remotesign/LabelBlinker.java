/*
 * Makes a JLabel blink: a Swing Timer calls actionPerformed on each tick, which switches the text
 * colour between the foreground and background colours so the text seems to vanish and reappear.
 * turnOn stops any old timer, shows the label and starts a new timer; turnOff stops it, restores
 * the foreground colour and hides the label.
 */
package it.caltatia.people.remotesign;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Utility class to manage blinking JLabel
 * 
 */
public class LabelBlinker implements ActionListener {
	private JLabel label;
	private Timer timer;
	private Color backgroundColor;
	private Color foregroundColor;
	/**
	 * Flipped on every tick and never reset by turnOn, so a restarted blink may begin on either
	 * phase.
	 */
	private boolean highlight;
	
	public LabelBlinker(JLabel _label, Color _foregroundColor, Color _backgroundColor) {
		this.label = _label;
		this.backgroundColor = _backgroundColor;
		this.foregroundColor = _foregroundColor;
		this.label.setBackground(this.backgroundColor);
		this.label.setForeground(this.foregroundColor);
	}

	public void turnOn(String text, int delay) {
		if (text!=null)
			this.label.setText(text);
		this.turnOn(delay);
	}

	public void turnOn(int delay) {
		// Stopping the earlier timer first keeps two timers from toggling one label; turnOff also
		// hides the label, which the next lines undo.
		this.turnOff();
		this.timer = new Timer(delay, this);
		this.label.setVisible(true);
		this.timer.start();
	}

	public void turnOff() {
		if (this.timer != null && this.timer.isRunning())
			this.timer.stop();
		this.label.setForeground(this.foregroundColor);
		this.label.setVisible(false);
	}

	public void actionPerformed(ActionEvent evt) {
		// With a delay of 500 ms, the text shows for one tick and hides for the next, a full cycle
		// of 1000 ms.
		this.highlight = !this.highlight;
		if (this.highlight)
		{
			this.label.setForeground(this.foregroundColor);
		} else {
			this.label.setForeground(this.backgroundColor);
		}
	}
	
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setTitle("Blinking Label Demo");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(250, 150);
		frame.setLocationRelativeTo(null);
		JLabel label = new JLabel("Please wait!");
		label.setOpaque(true);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		frame.getContentPane().add(label, BorderLayout.NORTH);
		frame.setVisible(true);
		// Passing the frame background as the off colour makes the red text blend into the opaque
		// label on alternate ticks.
		LabelBlinker blinker = new LabelBlinker(label, Color.RED, frame.getBackground());
		blinker.turnOn("test",500);
		try
		{
			Thread.sleep(5000);
		} catch (Exception e) {}
		blinker.turnOn("test2",500);
		try
		{
			Thread.sleep(5000);
		} catch (Exception e) {}		
		blinker.turnOff();
		label.setVisible(true);
		label.setText("OK");
	}

}
