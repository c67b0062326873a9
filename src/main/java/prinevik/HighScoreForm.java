/*
 * Shows a form that lists stored score entries, numbered from one between divider lines, with a
 * back command that returns to the menu.
 */
package prinevik;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Lists the top scores.
 */
public class HighScoreForm extends Form implements CommandListener {

	private PrinevikMIDlet midlet = null;
	private Command backCommand = new Command("GERI", Command.BACK, 2);
	private Vector scores = new Vector();


	public HighScoreForm(PrinevikMIDlet midlet, Vector  scores) {
		super("Top Skorlar");
		this.midlet = midlet;
		// This assignment must come before buildScores, which reads the vector.
		this.scores = scores;
		buildScores();
		this.addCommand(backCommand); 
		this.setCommandListener(this);
	}


	/**
	 * Presents the scores.
	 */
	protected void buildScores() {
		String line = ""; 
		String nickname = "";
		String score = "";

		append("TOP Skorlar\n-----------------\n");

		int size = scores.size();

		for (int i = 0; i < size; i++) {
			line = ((String)scores.elementAt(i));
			// Each entry must contain a colon, or indexOf gives -1 and substring throws; for
			// example "ali:120" at index 0 becomes "1. ali 120".
			nickname = line.substring(0, line.indexOf(":")) + " ";
			score = line.substring(line.indexOf(":") + 1) + " \n";
			append(((i + 1) + ". ") + nickname + score);
		}

		append("-----------------");
	}


	public void commandAction(Command c, Displayable d) {	
		if (c == backCommand) {
			midlet.backToMenu();
		} 
	}
}
