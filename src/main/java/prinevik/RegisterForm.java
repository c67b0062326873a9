package prinevik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

/**
 * Manages login and register form. 
 */
public class RegisterForm extends Form implements CommandListener {

	private Command okCommand;
	private Command backCommand;
	private TextField nameField;

	private PrinevikMIDlet midlet;

	// -- veritabaninda kullanilan parametreler
	// -- nick, gsm, playerId, puan
	private String dbName = new String("PRINEVIK2"); 
	/**
	 * Records are stored in this order: 1 nick, 2 gsm, 3 playerId, 4 score. loadUser and
	 * updateScore depend on these ids.
	 */
	private RecordStoreWrapper userStore = new RecordStoreWrapper(dbName);
	private String userName = null;
	private String pendingName = null;
	
	boolean registering = true;

	/**
	 * Initializes player controller and layout.
	 * @param midlet 
	 */
	public RegisterForm(PrinevikMIDlet midlet) {
		super("Kayit Ekrani");
		this.midlet = midlet;

		nameField = new TextField("Kullanici Adi:", null, 15, TextField.ANY);
		okCommand = new Command("KAYIT", Command.SCREEN, 1);
		backCommand = new Command("GERI", Command.BACK, 2);

		this.append(nameField);
		this.addCommand(okCommand);
		this.addCommand(backCommand); 
		this.setCommandListener(this);
	}

	/**
	 * Have we ever played with this player before?
	 * @return true if the player exists already
	 */
	boolean isRegistered() {
		try {
			userStore.open(); 
			// Any record at all counts as registered. A store that cannot be opened counts as not
			// registered.
			if (userStore.isEmpty()) {
				return false;
			} else {
				return true;
			}
		} catch (RecordStoreException rse) {
			System.out.println("it can't open db" + "\nError: " + rse.toString());
			return false;
		}
	}

	/**
	 * Called by the system to indicate that a command has been invoked on a particular displayable. 
	 * @param c the Command that was invoked
	 * @param d the Displayable where the command was invoked
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == okCommand) {
			if (registering) {

				//-- validation
				pendingName = nameField.getString().trim();
				// An empty or all-space name shows message 4 and keeps the form in registering
				// mode.
				if (pendingName.equals("") || pendingName == null) {
					midlet.showMessage(4);
				} else {
					// After one accepted name, later OK presses do nothing.
					registering = false;
					// Only the copy on the midlet is encoded. pendingName stays raw for storage.
					midlet.nickname = encodeName(pendingName);
					midlet.showCanvas(5, 3);
				}
			}
		} else if (c == backCommand) {
			midlet.showMenu(3);
		}
	}

	/**
	 * Creates a new player.
	 * @param score player's score
	 * @param playerId the unique ID of the player
	 * @param gsm the player's phone number
	 */
	void registerUser(int score, String playerId, String gsm) {
		try {
			// The order of these calls fixes record ids 1 to 4. The name is stored without
			// encoding.
			userStore.addRecord(pendingName);
			userStore.addRecord(gsm);
			userStore.addRecord(playerId + "");
			userStore.addRecord(Integer.toString(score));
		} catch (RecordStoreException rse) {
			System.out.println("it can't register user" + "\nError: " + rse.toString());
		}
	}

	/**
	 * Loads player data into the Player object.
	 */
	void loadUser() {
		try {
			String nick = userStore.readRecord(1);
			String cell = userStore.readRecord(2);
			String user_id = userStore.readRecord(3);

			// The raw stored name is encoded here, the same way as at registration.
			midlet.nickname = encodeName(nick);
			midlet.gsm = cell; 
			midlet.playerId = user_id;

			midlet.showCanvas(5, 4); 
		} catch (RecordStoreException rse) {
			System.out.println("it can't get user info" + "\nError: " + rse.toString());
		}
	}

	/**
	 * Updates the player's score.
	 * @param score the player's new score
	 */
	void updateScore(int score) {
		try {
			// This overwrites the score in record 4 in place.
			userStore.writeRecord(Integer.toString(score), 4);
		} catch (RecordStoreException rse) {
			System.out.println("it can't set user info" + "\nError: " + rse.toString());
		}
	}

	/**
	 * Replaces the spaces in the player's name with %20.
	 * @param nick
	 *            The text the user entered.
	 * @return The encoded text.
	 */
	private String encodeName(String nick) {

		// Only spaces change, so "a b c" becomes "a%20b%20c". A null name gives "".
		String encoded = new String("");
		int len;

		if (nick != null) {
			len = nick.length();

			for (int i = 0; i < len; i++) {
				if (nick.charAt(i) == ' ') {
					encoded += "%20";
				} else {
					encoded += nick.charAt(i);
				}
			}
		} 
		return encoded;
	}
}
