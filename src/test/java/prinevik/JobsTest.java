/*
 * Drives the game MIDlet the way a player would, pressing keys on its canvases, selecting list
 * items and firing commands by label, and then asserts the screens, game fields and server replies
 * that follow. The helpers build on one another: menu() starts the MIDlet, newGame() picks a game
 * from that menu, play() gets the road moving, and finishStage() and menuAfterTheGame() both start
 * from play(). Each call to start() gives a fresh phone, but the HTTP server started by Phone
 * keeps its scores until the test ends. Every step waits through screen() or await(), because the
 * display changes screens in its own time.
 */
package prinevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.nokia.mid.ui.FullCanvas;

/**
 * One test for each of the game's jobs, driven as a player would: keys, soft keys and commands.
 */
public class JobsTest extends Phone {

	/**
	 * Soft key 1 on the title canvas opens the menu; screen() blocks until each canvas or list is
	 * really current.
	 */
	MenuList menu() throws Exception {
		start("prinevik.PrinevikMIDlet");
		screen(MainCanvas.class).keyPressed(FullCanvas.KEY_SOFTKEY1);
		return screen(MenuList.class);
	}

	/**
	 * The selection is set first and then Tamam is fired, just as a player highlights an item and
	 * confirms it.
	 */
	void choose(int index) throws Exception {
		screen(MenuList.class).setSelectedIndex(index, true);
		command("Tamam");
	}

	/**
	 * Item 0 starts a game; a loading canvas shows in between, and screen() waits through it.
	 */
	GameScreen newGame() throws Exception {
		menu();
		choose(0);
		return screen(GameScreen.class);
	}

	/** Skips the intro news with a key and waits until the road scrolls. */
	GameScreen play() throws Exception {
		GameScreen game = newGame();
		game.keyPressed(Canvas.KEY_NUM0);
		// The current offset is taken before the wait, so any later increase proves the road is
		// moving.
		int y = game.world.scrollY;
		await("the road scrolls", () -> game.world.scrollY > y);
		return game;
	}

	/** Jumps to the finish flag, skips the briefing and waits for the stage's score. */
	void finishStage(GameScreen game) throws Exception {
		int score = game.score;
		// An offset of 1 << 20 (1,048,576) jumps the road ahead until the finish flag is reached,
		// and the car then starts sliding.
		game.world.scrollY = 1 << 20;
		await("the car leaves at the finish flag", () -> game.sliding);
		game.keyPressed(Canvas.KEY_NUM0);
		// The score is taken before the wait, so the result screen counts only once this stage has
		// added points.
		await("the result screen", () -> !game.sliding && game.score > score);
	}

	/** Enters the name on the register form and waits for the server's answer. */
	void sendScore(String name) throws Exception {
		((TextField) screen(RegisterForm.class).get(0)).setString(name);
		command("KAYIT");
		// The MainCanvas shows while the request runs, and only then the MessageForm with the
		// answer; waiting for both keeps text() from reading the register form.
		screen(MainCanvas.class);
		screen(MessageForm.class);
	}

	/** Steers off the road until the lives are gone; SECENEKLER on the end screen opens the menu. */
	MenuList menuAfterTheGame() throws Exception {
		GameScreen game = play();
		// Steering left every 50 ms leaves the road again and again until the end canvas shows;
		// the 30 s deadline bounds the loop.
		long end = System.currentTimeMillis() + 30000;
		while (!(current() instanceof MainCanvas) && System.currentTimeMillis() < end) {
			game.keyPressed(Canvas.KEY_NUM4);
			Thread.sleep(50);
		}
		MainCanvas over = screen(MainCanvas.class);
		// Screen 2 with status 4 is the end screen for lost lives; RulesTest also ties endStatus 4
		// to running out of lives.
		assertEquals(2, over.screen);
		assertEquals("ADALETTEN KACAMAZSIN", 4, over.status);
		over.keyPressed(FullCanvas.KEY_SOFTKEY1);
		MenuList menu = screen(MenuList.class);
		// After a game, item 1 reads Skor Gonder instead of the top-score list.
		assertEquals("Skor Gonder", menu.getString(1));
		return menu;
	}

	@Test
	public void storeLockAsksTheLicenceServerAndRefusesAWrongPassword() throws Exception {
		start("prinevik.lock_gprs");
		assertEquals(" ORNEK MAGAZA ", current().getTitle());
		RecordStoreWrapper store = new RecordStoreWrapper("rms_lockCode");
		store.open();
		String code = store.readRecord(1);
		int sum = 0;
		for (int i = 0; i < code.length() - 1; i++) {
			sum += code.charAt(i) - '0';
		}
		// The lock code carries a check digit: the last digit equals the sum of the other digits
		// mod 10, e.g. "1236" gives 1+2+3 = 6.
		assertEquals(sum % 10, code.charAt(code.length() - 1) - '0');

		command("DEVAM");
		// The licence server answers "false" to every request, so DEVAM always ends on the
		// password form.
		await("the refusal brings the password form", () -> text().startsWith("Sifreniz"));
		command("Devam");
		assertTrue(text().startsWith("Hatali Sifre!"));
		command("Yeni sifre al");
		await("asked again", () -> text().startsWith("Sifreniz"));

		// Pointing the proxy at a port where nothing listens makes the next request fail to
		// connect.
		proxyTo(freePort());
		command("Yeni sifre al");
		await("the network failure", () -> text().contains("Baglanti Hatasi!"));
		command("CIKIS");
		assertTrue(quitted());
	}

	@Test
	public void titleScreenOpensTheMenu() throws Exception {
		start("prinevik.PrinevikMIDlet");
		MainCanvas title = screen(MainCanvas.class);
		assertEquals(1, title.screen);
		title.keyPressed(FullCanvas.KEY_SOFTKEY1);
		assertEquals("En Iyiler Listesi", screen(MenuList.class).getString(1));
	}

	@Test
	public void menuStartsAGameAfterLoadingAndPausesIt() throws Exception {
		MenuList menu = menu();
		// There are three items before a game starts; the pause menu has four, with Oyuna Devam at
		// index 1.
		assertEquals(3, menu.size());
		long chosen = System.currentTimeMillis();
		choose(0);
		MainCanvas loading = screen(MainCanvas.class);
		assertEquals(5, loading.screen);
		assertEquals(1, loading.status);
		GameScreen game = screen(GameScreen.class);
		// The check of at least 2900 ms asserts that the loading canvas stays up for about three
		// seconds.
		assertTrue(System.currentTimeMillis() - chosen >= 2900);

		game.keyPressed(Canvas.KEY_NUM0);
		game.keyPressed(FullCanvas.KEY_SOFTKEY2);
		menu = screen(MenuList.class);
		assertEquals(4, menu.size());
		assertEquals("Oyuna Devam", menu.getString(1));
	}

	@Test
	public void helpGoesBackToTheMenuItCameFrom() throws Exception {
		menu();
		choose(2);
		screen(MessageForm.class);
		assertTrue(text().startsWith("Copyright 2003 ACME SOFT"));
		command("Geri");
		assertEquals("En Iyiler Listesi", screen(MenuList.class).getString(1));

		play().keyPressed(FullCanvas.KEY_SOFTKEY2);
		// Help is item 3 in the four-item pause menu but item 2 in the title menu, and Geri
		// returns to whichever menu opened it.
		choose(3);
		screen(MessageForm.class);
		assertTrue(text().startsWith("Copyright 2003 ACME SOFT"));
		command("Geri");
		assertEquals("Oyuna Devam", screen(MenuList.class).getString(1));
	}

	@Test
	public void stageScrollsAndAnswersTheKeys() throws Exception {
		GameScreen game = newGame();
		// The 300 ms pause shows that the road stays still while the intro news is on screen.
		Thread.sleep(300);
		assertEquals("the intro news holds the road", 0, game.world.scrollY);
		game.keyPressed(Canvas.KEY_NUM0);
		await("the road scrolls", () -> game.world.scrollY > 0);
		BigFoot car = game.world.rider;

		int x = car.posX;
		game.keyPressed(Canvas.KEY_NUM6);
		await("right", () -> car.posX > x);
		game.keyReleased(Canvas.KEY_NUM6);
		int right = car.posX;
		game.keyPressed(Canvas.KEY_NUM4);
		await("left", () -> car.posX < right);
		game.keyReleased(Canvas.KEY_NUM4);

		game.keyPressed(Canvas.KEY_NUM2);
		await("faster", () -> car.speed > 100);
		game.keyReleased(Canvas.KEY_NUM2);
		int fast = car.speed;
		game.keyPressed(Canvas.KEY_NUM8);
		await("slower", () -> car.speed < fast);
		game.keyReleased(Canvas.KEY_NUM8);

		game.keyPressed(Canvas.KEY_NUM5);
		assertTrue(car.firing);
		game.keyReleased(Canvas.KEY_NUM5);
		assertFalse(car.firing);

		Level world = game.world;
		// Column 2 of each object row is its y; scrolling to minus the last object's y brings it
		// into range, so levelEnd reaches levelLength.
		world.scrollY = -world.levelObjects[world.levelLength - 1][2];
		await("the last object on the screen can be hit", () -> world.levelEnd == world.levelLength);
	}

	@Test
	public void stagesEndWithTheScoreAndTheLastOneWithTheMenu() throws Exception {
		GameScreen game = play();
		finishStage(game);
		assertTrue(game.score > 0);
		game.keyPressed(FullCanvas.KEY_SOFTKEY1);
		assertEquals(2, game.stage);
		assertFalse(game.world.finishFlagVisible);

		finishStage(game);
		game.keyPressed(FullCanvas.KEY_SOFTKEY1);
		// There are three stages: soft key 1 after the third result opens the score menu, and
		// stage stays 3.
		finishStage(game);
		game.keyPressed(FullCanvas.KEY_SOFTKEY1);
		assertEquals(3, game.stage);
		assertEquals("Skor Gonder", screen(MenuList.class).getString(1));
	}

	@Test
	public void gameOverWhenTheLivesAreGone() throws Exception {
		menuAfterTheGame();
	}

	@Test
	public void pausedTimeIsNotCounted() throws Exception {
		GameScreen game = play();
		game.keyPressed(FullCanvas.KEY_SOFTKEY2);
		screen(MenuList.class);
		long played = game.currentTime - game.startTime;
		Thread.sleep(2500);
		choose(1);
		screen(GameScreen.class);
		await("play goes on", () -> game.currentTime - game.startTime > played);
		// Paused for 2.5 s, the clock may only grow by less than 1000 ms after resuming, which
		// shows the pause is left out.
		assertTrue(game.currentTime - game.startTime < played + 1000);
	}

	@Test
	public void codesGiveArmourOrBonusOrJustResume() throws Exception {
		GameScreen game = play();
		String[] codes = {"sunob", "retsam", "dog", "", "yok"};
		// sunob gives bonus 1, retsam gives 0 and any other text gives 2; armour from retsam stays
		// for every later code, and every code resumes play.
		int[] bonus = {1, 0, 2, 2, 2};
		for (int i = 0; i < codes.length; i++) {
			game.keyPressed(Canvas.KEY_STAR);
			((TextField) screen(MessageForm.class).get(0)).setString(codes[i]);
			command("Tamam");
			screen(GameScreen.class);
			assertFalse(game.updatesPaused);
			assertEquals(codes[i], bonus[i], game.bonusType);
			assertEquals(codes[i], i != 0, game.armored);
		}
	}

	@Test
	public void topScoresListTheServersBest() throws Exception {
		menu();
		choose(1);
		// Status 2 on the MainCanvas marks the fetch; with no scores yet, the form shows the
		// empty-list message.
		assertEquals(2, screen(MainCanvas.class).status);
		screen(MessageForm.class);
		assertEquals("Oyunda kayitli skor bulunmamaktadir.", text());
		command("Geri");

		String[][] players = {{"ayse", "500"}, {"mehmet", "900"}, {"can", "100"}};
		for (String[] p : players) {
			// This request goes straight to the server's port without the proxy; reading one byte
			// is enough to complete the login.
			URL login = new URL("http://127.0.0.1:" + server.getAddress().getPort()
					+ "/cep/servlet/ScoreMaster1?command=login&game=PRINEVIK&nickname=" + p[0] + "&score=" + p[1]);
			try (InputStream in = login.openStream()) {
				in.read();
			}
		}
		choose(1);
		screen(MainCanvas.class);
		screen(HighScoreForm.class);
		String list = text();
		// The list runs from the highest score down, matching the server's descending sort.
		assertTrue(list, list.contains("1. mehmet 900 \n2. ayse 500 \n3. can 100 \n"));

		command("GERI");
		proxyTo(freePort());
		choose(1);
		screen(MainCanvas.class);
		screen(MessageForm.class);
		// When the server can't be reached, the menu shows the same message as an empty list.
		assertEquals("Oyunda kayitli skor bulunmamaktadir.", text());
	}

	@Test
	public void scoreIsSavedThenUpdatedAndTheNameIsTakenOnAnotherPhone() throws Exception {
		menuAfterTheGame();
		choose(1);
		screen(RegisterForm.class);
		command("KAYIT");
		screen(MessageForm.class);
		// An empty name is refused before any request is sent.
		assertEquals("Lutfen kullanici adinizi giriniz.", text());
		command("Geri");
		sendScore("ali veli");
		// The nickname is kept with the space encoded as %20, while the PRINEVIK2 store keeps the
		// name as typed.
		assertEquals("ali%20veli", midlet.nickname);
		assertEquals("Skorunuz kaydedildi.", text());
		RecordStoreWrapper user = new RecordStoreWrapper("PRINEVIK2");
		user.open();
		assertEquals("ali veli", user.readRecord(1));

		command("Geri");
		choose(1);
		screen(MainCanvas.class);
		screen(MessageForm.class);
		// Once a name is saved, item 1 skips the register form and sends the score straight away.
		assertEquals("Skorunuz kaydedildi.", text());

		menuAfterTheGame();
		choose(1);
		sendScore("ali veli");
		// menuAfterTheGame() restarts the phone, so the name is no longer stored on it, but the
		// server still has it and the login is refused.
		assertEquals("Bu kullanici adi onceden kullanilmaktadir.", text());
		command("Geri");
		proxyTo(freePort());
		sendScore("ali veli");
		assertEquals("Network Hatasi.Daha sonra tekrar deneyiniz.", text());
	}

	@Test
	public void quitFromTheTitleTheMenuAndTheStageResult() throws Exception {
		start("prinevik.PrinevikMIDlet");
		screen(MainCanvas.class).keyPressed(FullCanvas.KEY_SOFTKEY2);
		assertTrue(quitted());
		menu();
		command("Cikis");
		assertTrue(quitted());
		GameScreen game = play();
		finishStage(game);
		game.keyPressed(FullCanvas.KEY_SOFTKEY2);
		assertTrue(quitted());
	}
}
