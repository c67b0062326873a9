package prinevik;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Top level game canvas. 
 */
public class GameScreen extends FullCanvas implements Runnable {

	/**
	 * The run loop keeps going only while this field still points at the running thread. Clearing
	 * it or starting a new thread ends the old loop.
	 */
	private volatile Thread gameThread = null;
	private DirectGraphics directGraphics = null;
	private Image levelImage;
	private Image spikerImage = null;

	private int frameDelay = 30;
	private int scrollX = 130; 		//-- intro screen x koordinatinin baslangic noktasi
	private int stateTimer = 0;		//-- level icin verilen yardimlarin suresi
	private int gameAction;
	private int animFrame = 0;

	//-- ekrandaki sure sayacinin dakika ve saniye yazilari
	private String minutesText = new String("");
	private String secondsText = new String("");

	private boolean showResult = false;
	private boolean showIntro = true;
	private String introText = 
			new String("Sarhos bir surucu Aksaray - Topkapi istikametinde polis kontrolu sirasinda kacti. " +
					"Simdi kameraman arkadasimiz Cevat'a baglaniyoruz. Cevat bize olay yerinden canli goruntuler sunacak.");

	//-- ozellestirilen parametreler
	private int coneScore; 
	private int policeScore;
	private int timeBonus = 0; 

	PrinevikMIDlet midlet = null;
	Level world = null;

	static final int MODE_START = 1;
	static final int MODE_PLAY = 2;
	static final int MODE_OPTIONS = 3;
	static final int MODE_RESULT = 4;

	boolean updatesPaused;
	boolean gameOver;
	boolean inputLocked;
	
	//-- intro ekraninin sonunu bekleyen flag
	boolean sliding;

	boolean showHelp;
	boolean armored;
	boolean showBeer = false;

	long elapsedSeconds = 0; 
	long startTime = 0; 
	long currentTime; 
	long pauseStart = 0;

	int screenWidth;
	int screenHeight;

	int endStatus;
	int score;
	int total;
	int prinevikPoints;
	int slideLimit = 0;
	int stage = 1;
	int bonusType = -1;

	/**
	 * Initializes the screen size, the intro images and the level.
	 */
	public GameScreen(PrinevikMIDlet midlet) {
		this.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();
		loadImages();

		world = new Level(this);
		currentTime = System.currentTimeMillis();
		startTime = currentTime;
	}

	/**
	 * Starts the thread.
	 */
	void startThread() {
		gameThread = new Thread(this);
		gameThread.start();
	}

	/**
	 * Stops the thread.
	 */
	void stopThread() {
		// The thread is not interrupted. The loop sees the cleared field at its next check, so a
		// frame in progress and its wait of up to frameDelay ms still finish.
		gameThread = null;
	}

	/**
	 * Triggered by a key press.
	 * @param key the key pressed
	 */
	public void keyPressed(int key) {
		//-- yardim ekraninda bir tusa basildi ise
		if (showHelp) {
			showHelp = false;
			updatesPaused = false;

			//-- bira icildi mi ?
		} else if (showBeer) {
			showBeer = false;
			updatesPaused = false;

			//-- intro ekraninda bir tusa basildi ise
		} else if (showIntro) {
			showIntro = false;
			// The briefing text starts from the same x as the intro.
			scrollX = 130;

			//-- level basladi mi ?
		} else if (sliding) {
			showStageResult();

			//-- sonuc ekrani aciliyor ise
		} else if (showResult) {
			if (key == KEY_SOFTKEY1) { //-- left soft key
				showResult = false;
				// Stages run from 1 to 3. After stage 3 the left soft key opens the menu instead
				// of resetting the level.
				if (stage < 3) { //-- eger level icinde ise
					stage++;
					world.reset();
					bonusType = -1;
					armored = false;
					stateTimer = 0;
					// Restarting the clock makes the timer of the new stage start at 00:00.
					currentTime = System.currentTimeMillis();
					startTime = currentTime;
				} else {
					midlet.showMenu(3);
				}
			} else if (key == KEY_SOFTKEY2) { //-- right soft key
				PrinevikMIDlet.quit();
			}
		} else {
			//-- CIKISA basildi mi ?
			if (key == KEY_SOFTKEY2) {
				// This records the time of the last update. resumeClock later moves startTime
				// forward by the length of the pause.
				pauseStart = currentTime;
				updatesPaused = true;
				midlet.showMenu(2);
			} else if (key == KEY_STAR) { //-- Yardim sayfasi icin
				pauseStart = currentTime;
				updatesPaused = true;
				midlet.showMessage(9);
			} else if (!updatesPaused && !inputLocked && !showIntro) {
				gameAction = getGameAction(key);
				if (gameAction == UP) {
					world.scrolling = true;
					world.direction = 1;
				} else if (gameAction == DOWN) { 
					world.scrolling = true;
					world.direction = 3;
				} else if (gameAction == LEFT) { 
					world.scrolling = true;
					world.direction = 4;
				} else if (gameAction == RIGHT) { 
					world.scrolling = true;
					world.direction = 2;
				} else if (gameAction == FIRE) { 
					world.rider.firing = true;
				}
			}
		}
	}

	/**
	 * Triggered when the key is released.
	 * @param key released
	 */
	public void keyReleased(int key) {
		// Releasing any key stops both movement and firing, even while another key is still held.
		world.direction = 0;
		world.rider.firing = false;
	}

	/**
	 * Redraws the canvas.
	 * @param g the graphics device.
	 */
	protected void paint(Graphics g) {
		// This is obtained for the Graphics of each paint call. drawResult also uses it for the
		// rotated images.
		directGraphics = DirectUtils.getDirectGraphics(g);

		if (sliding || showIntro) {
			drawIntro(g);

		} else if (showResult) {
			drawResult(g);
		} else if (showHelp) {
			drawHelpPanel(g);
			updatesPaused = true;
		} else if (showBeer) {
			drawBeerPanel(g);
			updatesPaused = true;
		} else {
			world.paintFrame(g, directGraphics);
			drawTimer(g);

			//-- Level bitti mi ?
			if (gameOver) {
				// gameOver is checked after the frame is painted, so the final frame is shown
				// before the end screen.
				stopThread();
				midlet.showEndScreen(endStatus);
			}
		}
	}

	/**
	 * Draw helps for level.
	 * @param g the graphics device.
	 */
	private void drawHelpPanel(Graphics g) {
		g.setColor(204, 204, 0);
		g.fillRoundRect(0, 50, screenWidth, 30, 15, 15);
		g.setColor(0, 0, 0);
		g.setFont(PrinevikMIDlet.smallFont);
		g.drawString("Hileler ve ek gorevler icin", 1, 55, Graphics.TOP | Graphics.LEFT);
		g.drawString("www.gamesite.example", 8, 67, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Show popup message for beer.
	 * @param g the graphics device.
	 */
	private void drawBeerPanel(Graphics g) {
		g.setColor(255, 244, 209);
		g.fillRoundRect(30, 40, 90, 20, 15, 15);
		g.setColor(0, 0, 0);
		g.setFont(PrinevikMIDlet.smallFont);
		g.drawString("Bira: +50 Prinevik", 32, 45, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Do not count time which is used for pause.
	 */
	void resumeClock() {
		currentTime = System.currentTimeMillis();
		// For example, start 10000, pause at 25000 and resume at 40000 give startTime 25000. The
		// elapsed time stays at 15 s, as it was at the pause.
		startTime = startTime + currentTime - pauseStart;
		pauseStart = 0;
	}

	/**
	 * Presents intro screen for level. 
	 */
	void drawIntro(Graphics g) {

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(255, 0, 0);
		// animFrame cycles from 0 to 8. The headline is hidden at 0, 4 and 8, which makes it
		// blink.
		if (animFrame % 4 != 0) {
			g.setFont(PrinevikMIDlet.smallFont);
			g.drawString("FLAS HABER", screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(255, 0, 0);
		g.drawLine(0, 15, screenWidth, 15);
		g.setColor(38, 116, 232);
		g.fillRect(0, 16, screenWidth, 75);
		g.drawImage(spikerImage, 18, 36, Graphics.TOP | Graphics.LEFT);
		g.drawImage(levelImage, 68, 41,  Graphics.TOP | Graphics.LEFT);
		g.setColor(192, 192, 192);
		g.fillRect(0, 90, screenWidth, 13);
		g.setColor(137, 137, 137);
		g.fillRect(0, 103, screenWidth, 5);
		g.setColor(255, 0, 0);
		g.drawLine(0, screenHeight -20, screenWidth, screenHeight -20);  
		g.setFont(PrinevikMIDlet.smallFont);                                               
		g.setColor(255, 255, 255);

		//-- Eger intro ekrani var ise basla ya da kapan
		if (showIntro) {
			g.drawString(introText, scrollX, 115, Graphics.TOP  | Graphics.LEFT);
		} else {
			g.drawString(world.briefingText, scrollX, 115, Graphics.TOP  | Graphics.LEFT);
		}
	}
	
	
	/**
	 * Performs a scoring algorithm for score of players.
	 */
	private void computeScore() {

		total = 0;
		coneScore = 0;
		policeScore = 0;
		timeBonus = 0;
		prinevikPoints = 0;

		//--- conescore is our knocked-over cone count score
		coneScore = world.rider.conesHit * world.conePoints;

		//--- policescore is our stopped police car count score
		policeScore = world.rider.policeStopped * world.policePoints;       

		// When bonusType is 2 the time bonus stays 0. Otherwise it is targetScore minus 5 per
		// second, floored at 0. For example, 600 after 90 s gives 150, and after 130 s it gives 0.
		if (bonusType != 2) {
			timeBonus = world.targetScore - (int) elapsedSeconds * 5;
		}
		if (timeBonus <= 0) {
			timeBonus = 0;
		}

		//--- promilpoints is our prinevik measure score
		prinevikPoints = world.rider.prinevik * stage;

		//--- total
		total = coneScore + policeScore + world.rider.carPoints + timeBonus + prinevikPoints; 


		//--- to add bonus
		if (bonusType == 1) {
			// The extra bonus grows with the stage, for example 3000 on stage 3.
			total += 1000 * stage;
		}

		// score adds up across stages, while total holds only this stage.
		score += total; 
	}

	/**
	 * Shows result by level.
	 * @param g the graphics device.
	 */
	private void drawResult(Graphics g) {
		g.setFont(PrinevikMIDlet.smallFont);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(255, 0, 0);
		g.drawString("SKOR : " + Integer.toString(score), 30, 10, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 255, 255);

		g.drawImage(world.getImage(2), 20, 25, Graphics.TOP | Graphics.LEFT);
		g.drawString(" x " + Integer.toString(world.rider.conesHit) + " = " + Integer.toString(coneScore),
				32 , 28, Graphics.TOP | Graphics.LEFT);

		// The clip limits the rotated image to a small box. Resetting it afterwards keeps the
		// following strings from being cut off.
		g.setClip(12, 40, 44, 22);                                           
		directGraphics.drawImage(world.trapImage, 12, 18, Graphics.TOP | Graphics.LEFT, 270); 
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawString(" = " + Integer.toString(world.rider.carPoints), 54 , 44, Graphics.TOP | Graphics.LEFT);


		g.setClip(10, 60, 40, 25);                                                         
		directGraphics.drawImage(world.policeImage, 10, 60, Graphics.TOP | Graphics.LEFT, 270); 
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawString(" x " + Integer.toString(world.rider.policeStopped) + " = " + Integer.toString(policeScore), 50 , 65, Graphics.TOP | Graphics.LEFT);

		g.setColor(255, 255, 255);
		g.drawString("Sure Bonusu : " + Integer.toString(timeBonus), 15 , 83, Graphics.TOP | Graphics.LEFT);
		g.drawString("Prinevik Puani : " + Integer.toString(prinevikPoints), 15 , 98, Graphics.TOP | Graphics.LEFT);

		if ( stage < 3) {
			g.drawString("DEVAM", 0, 115, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString("SECENEKLER", 0, 115, Graphics.TOP | Graphics.LEFT);
		}
		g.drawString("CIKIS", screenWidth, 115, Graphics.TOP | Graphics.RIGHT);

	}               

	
	/**
	 * time counter for level.
	 * @param g the graphics device.
	 */
	void drawTimer(Graphics g) {
		// currentTime is set in updateGame, so the timer shows the time of the last update. For
		// example, 125 s is shown as "02:05".
		elapsedSeconds = (currentTime - startTime) / 1000;
		minutesText = (elapsedSeconds / 60) + "";
		secondsText = (elapsedSeconds % 60) + "";    
		if (minutesText.length() < 2) minutesText = "0" + minutesText;
		if (secondsText.length() < 2) secondsText = "0" + secondsText; 

		g.setFont(PrinevikMIDlet.smallFont);                                            
		g.setColor(0, 0, 0);
		g.drawString(minutesText + ":" + secondsText, screenWidth / 2 - 15, 2, Graphics.TOP | Graphics.LEFT);  
	}


	/**
	 * Update the current state of the game.
	 */
	void updateGame() {
		currentTime = System.currentTimeMillis();	

		//-- eger karakter once ekranda acik ise
		if (!showIntro) {
			world.update();
		}

		// stateTimer counts update frames. A type 0 bonus ends on the 201st frame, which takes at
		// least about 6 s at 30 ms per frame.
		if (armored) {             
			stateTimer++;
			//-- ilgi bonusunun gecerlilik suresi
			if (bonusType == 0 && stateTimer > 200) { 
				armored = false;
				stateTimer = 0;
				bonusType = -1;
			}
		}

		animFrame++;
		if (animFrame > 8) {
			animFrame = 0;
		}

		//-- eger level basliyor veya intro var ise 
		// yazinin kayma hizi 
		if (sliding || showIntro) {
			// The text moves 4 px to the left per update.
			scrollX -= 4;

			if (showIntro) {
				// The intro ends at a fixed x, and the briefing ends where the level says.
				slideLimit = -850;
			} else {
				slideLimit = world.briefingEndX;
			}

			//---- eger intro yazisi biter veya level yazisi biter ise
			if (scrollX <= slideLimit) {
				if (showIntro) {
					showIntro = false;
					scrollX = 130;
				} else {
					showStageResult();
				}
			}
		}
	}

	/**
	 * Ends the scrolling text, computes the score and shows the result screen.
	 */
	private void showStageResult() {
		// Clearing sliding keeps this from running twice for one stage. That matters because
		// computeScore adds to score on every call.
		scrollX = 130;
		sliding = false;
		showResult = true;
		computeScore();
	}


	/**
	 * Load images.
	 */
	private void loadImages() {
		try {
			levelImage = Image.createImage("/images/level.png");
			spikerImage = Image.createImage("/images/spiker.png");
		} catch (IOException ioe) {
			// A load failure is only logged, and construction goes on.
			System.out.println("IntroImage Loading Problem" + ioe.toString());
		}
	}

	/** 
	 * Implementing the Runnable. Don't do anything that will hang this.
	 */
	public void run() {
		long startCycle = 0; 
		long elapsedTime = 0;

		Thread myThread = Thread.currentThread();
		try {
			while (myThread == gameThread) {
				if (!updatesPaused) {
					startCycle = System.currentTimeMillis();

					updateGame();

					repaint(0, 0, screenWidth, screenHeight);
					// This blocks until paint has finished, so updates and painting never overlap.
					// The measured frame time also includes painting.
					serviceRepaints();

					elapsedTime = System.currentTimeMillis() - startCycle;

					// Each updating frame takes at least frameDelay ms. For example, 12 ms of work
					// is followed by an 18 ms wait, and a slower frame gets no wait.
					if (elapsedTime < frameDelay) {
						// wait needs the monitor of this object.
						synchronized(this) { 
							wait(frameDelay - elapsedTime);
						}
					}

				} //-- pause update
			}
		} catch (InterruptedException e) {
		}
	}
}
