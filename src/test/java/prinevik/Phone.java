package prinevik;

import static org.junit.Assert.fail;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

/**
 * Runs the MIDlet in MicroEmulator's headless mode inside the test JVM, as a fresh phone
 * (RMS in memory), with a fresh stand-in server behind the JVM's proxy setting.
 */
public abstract class Phone {

	HttpServer server;
	PrinevikMIDlet midlet;

	/** Starts a fresh phone; the stand-in server stays for the whole test. */
	PrinevikMIDlet start(String midletClass) throws Exception {
		// Stops the previous MIDlet's game thread and timer, so they don't keep running beside the
		// new one.
		stopMidlet();
		if (server == null) {
			server = StandInServer.start(freePort());
		}
		proxyTo(server.getAddress().getPort());
		// Cleared so the wait below sees the new MIDlet, not the one from before.
		PrinevikMIDlet.instance = null;
		Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", midletClass});
		await("the MIDlet shows its first screen", () -> PrinevikMIDlet.instance != null && PrinevikMIDlet.instance.display.getCurrent() != null);
		midlet = PrinevikMIDlet.instance;
		return midlet;
	}

	@After
	public void stopPhone() {
		stopMidlet();
		if (server != null) {
			server.stop(0);
		}
	}

	private void stopMidlet() {
		if (midlet != null) {
			if (midlet.gameScreen != null) {
				midlet.gameScreen.stopThread();
			}
			if (midlet.timer != null) {
				midlet.timer.cancel();
			}
		}
	}

	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	Displayable current() {
		return midlet.display.getCurrent();
	}

	/** Waits until the phone shows a screen of this kind (the display changes screens in its own time). */
	<T> T screen(Class<T> type) throws InterruptedException {
		// The display changes screens asynchronously, so current() is polled instead of read once.
		await(type.getSimpleName(), () -> type.isInstance(current()));
		return type.cast(current());
	}

	boolean quitted() {
		MIDlet running = MIDletBridge.getCurrentMIDlet();
		// Counts as quit once the emulator no longer runs a PrinevikMIDlet.
		return !(running instanceof PrinevikMIDlet);
	}

	static void await(String what, BooleanSupplier condition) throws InterruptedException {
		await(what, condition, 30000);
	}

	static void await(String what, BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain: " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Presses the soft key that carries the command with this label on the current screen. */
	void command(String label) throws Exception {
		Displayable screen = current();
		// The command list and listener are reached by reflection on Displayable.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(screen)) {
			if (((Command) c).getLabel().equals(label)) {
				((CommandListener) listener.invoke(screen)).commandAction((Command) c, screen);
				return;
			}
		}
		fail("no command " + label + " on " + screen);
	}

	/** Texts of the current form's string items. */
	String text() {
		Form form = (Form) current();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < form.size(); i++) {
			Item item = form.get(i);
			if (item instanceof StringItem) {
				// Only StringItems count; text fields and other items are skipped.
				text.append(((StringItem) item).getText());
			}
		}
		return text.toString();
	}
}
