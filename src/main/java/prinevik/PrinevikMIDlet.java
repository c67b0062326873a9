/*
 * Entry point and navigator of the game: it owns the display and switches between the canvas,
 * menus, forms and game screen. Network actions are deferred. showCanvas with screen 5 shows a
 * loading screen, stores the requested action in state, and schedules a timer. Three seconds later
 * that timer starts the game, fetches top scores, logs in, or updates the score. The network
 * methods queue a request on the HTTP worker and poll response, which setResponse fills.
 * Afterwards they reset it to "BOS" so the next request can wait again.
 */
package prinevik;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

public class PrinevikMIDlet extends MIDlet
{
    /**
     * Static handle that quit relies on; quit clears it after notifying destruction.
     */
    static PrinevikMIDlet instance=null;
    static final Font smallFont=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL);
	private MainCanvas canvas=null;
	Timer timer=null;
	private MenuList menuList=null;
	private MessageForm messageForm=null;
	private RegisterForm registerForm=null;
	private HttpRequestWorker scoreClient=null;
    private String gameName;
	GameScreen gameScreen;	
	Display   display;
	int state;
    int mode = 0;
	String nickname;
	String gsm;
	String playerId;
	String response;
	private RecordStoreWrapper store;
    public PrinevikMIDlet()
    {
		scoreClient=new HttpRequestWorker("http://wap.scores.example/cep/servlet/ScoreMaster1",this);
		gameName=new String("PRINEVIK");
		store=new RecordStoreWrapper(gameName);
		gameScreen=null;
		display = Display.getDisplay(this);
		nickname=new String("");
		gsm=new String("");
		playerId=new String("");
		// "BOS" means no response has arrived yet, and the polling loops wait for as long as it
		// holds.
		response=new String("BOS");
		instance=this;
		messageForm=new MessageForm(this);
    }
    public void startApp()
    {
		showCanvas(1,0);
		// Becomes "0" when the id record cannot be read.
		playerId=""+getId()+"";
    }
	public long getId()
	{
		long val=0;
		RecordStoreWrapper rs=new RecordStoreWrapper("rms_lockCode");
		try
		{
			rs.open();
			// Reads record 1 of the "rms_lockCode" store and parses it as a long. A
			// RecordStoreException leaves val at 0.
			String id=rs.readRecord(1);
			long ret=Long.parseLong(id);
			val=ret;
			rs.close();
		}
		catch(RecordStoreException e)
		{
			System.out.println("it can't get id values in db\nError: "+e.toString());
			try
			{
				rs.close();
			}
			catch(Exception ce)
			{
			}
		}
		return val;
	}
	void showCanvas(int s,int stat)
	{
		if (canvas==null)
			canvas=new MainCanvas(this,s);
		else
			canvas.screen=s;
		canvas.status=stat;
		display.setCurrent(canvas);	
		// Only the loading screen triggers a deferred action, and stat doubles as the action code.
		// For example, showCanvas(5,2) fetches top scores after the delay.
		if(s==5)
		{
			state=stat;
			scheduleTask();
		}
	}
	void startGame()
	{
		if(gameScreen!=null)
		{
			// The previous game's thread is stopped and its reference dropped before a new screen
			// replaces it.
			gameScreen.stopThread();
			gameScreen=null;
			System.gc();
		}
		gameScreen = new GameScreen(this);
		display.setCurrent(gameScreen);
		gameScreen.startThread();
	}
	void showEndScreen(int stat)
	{
		showCanvas(2,stat);
	}
	void scheduleTask()
	{
		if(timer!=null)
		{
			timer.cancel();
		}
		timer=new Timer();
		TimerTask timerTask = new TimerTask()
		{
			public void run()
			{	
				// Cancelling first makes the task run once. The action runs on the timer's own
				// thread, so the polling loops block that thread rather than the UI thread.
				timer.cancel(); 
				if(PrinevikMIDlet.this.state==1)
				{
					startGame();
				}
				else if(PrinevikMIDlet.this.state==2)
				{
					showTopScores();
				}
				else if(PrinevikMIDlet.this.state==3)
				{
					sendLogin();
				}
				else if(PrinevikMIDlet.this.state==4)
				{
					sendUpdate();
				}
			}
		};
		timer.schedule(timerTask,3000);
	}
    public void pauseApp()
    {
    }
    public void destroyApp(boolean unconditional)
    {
    }
	void showMenu(int s)
	{
		// A new list is built on every call, and backToMenu later redisplays the last one built.
		menuList=new MenuList(this);
		menuList.setMode(s);
		display.setCurrent(menuList);
	}
	void resumeGame()
	{
		// Requires an existing game screen. It clears the pause flag and restarts the clock before
		// showing the screen.
		gameScreen.updatesPaused = false;
		gameScreen.resumeClock();
		display.setCurrent(gameScreen);
	}
	void checkPlayer()
	{
        registerForm=new RegisterForm(this);
		if(registerForm.isRegistered())
			registerForm.loadUser();
		else
		{
			registerForm.registering = true;
			display.setCurrent(registerForm);
		}
	}
	void showTopScores()
	{
		Vector v=fetchTopScores();
		if(v.size()==0)
			showMessage(8);
		else
		{
			HighScoreForm hsf=new HighScoreForm(this,v);
			display.setCurrent(hsf);
		}
	}
	void sendLogin()
	{
		String msg=new String("command=login&game="+gameName+"&nickname="+nickname+"&gsm="+gsm+"&score="+gameScreen.score+"&id="+playerId+"&model=n");
		try
		{
			scoreClient.enqueue(msg);
		}
		catch(IOException e)
		{
			response="false";
		}
		// wait until the server response has been delivered through setResponse
		while(response.equals("BOS"))
		{
			try
			{
				Thread.sleep(5000);
				
			}
			catch(InterruptedException e)
			{
			}
		}
		if(response.equals("false"))
		{
			showMessage(5);	
		}
		else if (response.equals("ERROR"))
		{
			showMessage(6);
		}
		else if(response.startsWith("OK"))
		{
			// Drops the first three characters, so "OK:12345" yields "12345", which is stored as
			// gsm and registered with the score.
			gsm=response.substring(3);
			registerForm.registerUser(gameScreen.score,playerId,gsm);
			showMessage(7);
		}
		else
		{
			showMessage(5);
		}
		response="BOS"; 
	}
	void sendUpdate()
	{
		String msg=new String("command=update&game="+gameName+"&nickname="+nickname+"&gsm="+gsm+"&score="+gameScreen.score+"&id="+playerId+"&model=n");
		try
		{
			scoreClient.enqueue(msg);
		}
		catch(IOException e)
		{
			response="false";
		}
		while(response.equals("BOS"))
		{
			try
			{
				Thread.sleep(5000);
				
			}
			catch(InterruptedException e)
			{
			}
		}
		if(response.equals("false"))
		{
			showMessage(5);	
		}
		else if(response.startsWith("OK"))
		{
			registerForm.updateScore(gameScreen.score);
			showMessage(7);
		}
		else
		{
			showMessage(5);
		}
		response="BOS"; 
	}
	
	private Vector fetchTopScores()
	{
		String msg=new String("command=top10&game="+gameName);
		Vector v=new Vector();
		try
		{
			scoreClient.enqueue(msg);
		}
		catch(IOException e)
		{
			response="false";
		}
		while(response.equals("BOS"))
		{
			try
			{
				Thread.sleep(5000);
				
			}
			catch(InterruptedException e)
			{
			}
		}
		// Any other reply is split on ';', so "a;b;c" gives three entries. An empty or "false"
		// reply gives an empty vector, which showTopScores reports with message 8.
		if(response.equals("") || response.equals("false"))
		{
			response="BOS"; 
		}
		else
		{
			// entries are separated by ';'
			String tmp="";
			while(response.indexOf(";")!=-1)
			{
				tmp=response.substring(0,response.indexOf(";"));
				response=response.substring(response.indexOf(";")+1);
				v.addElement(tmp);
			}
			v.addElement(response);
		
			response="BOS"; 
		}
		return v;
	}
	void showMessage(int i)
	{
		messageForm.setMode(i);
		display.setCurrent(messageForm);
	}
	
	void backToMenu()
	{
		display.setCurrent(menuList);
	}
    void showRegisterForm()
	{
		registerForm.registering=true;
		display.setCurrent(registerForm);
	}
	public void setResponse(String s)
	{
		response=s;
	}
	public static void quit()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance=null;
	}	
}
