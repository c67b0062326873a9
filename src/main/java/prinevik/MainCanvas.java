/*
 * Draws the full-screen title, end and loading screens on a black background and routes the two
 * soft keys. PrinevikMIDlet reuses one instance and changes screen and status before showing it.
 * Screen 1 is the title, screen 2 is the end screen, where status 3 or 4 picks a closing message,
 * and screen 5 is the loading screen, where status picks the text.
 */
package prinevik;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// uses FullCanvas class of Nokia UI API
public class MainCanvas extends FullCanvas
{
    private PrinevikMIDlet midlet=null;
    private int height;
    private int width=0;
	private Image levelImage=null;
	int screen=0;
	int status=0;
    public MainCanvas(PrinevikMIDlet m,int s)
    {
		midlet=m;
		screen=s;
        // The size is read once here, so painting always uses the dimensions from construction
        // time.
        height=getHeight();
        width=getWidth();
		try
		{
			 // If loading fails, levelImage stays null and the error is only printed.
			 levelImage= Image.createImage("/images/level.png");
		}
		catch(IOException e)
		{
            System.out.println("Logo image loading problem"+e.toString());
		}
    }

    protected void paint(Graphics g)
	{
		g.setFont(PrinevikMIDlet.smallFont);
		g.setColor(0x0);//black
		g.fillRect(0,0,width,height);
		g.setColor(0xffffff);//white
		if(screen==5)
			drawLoading(g);
		else
		{
			if(screen==1)
			{
				g.drawString("200 PRINEVIK",width/2,15,Graphics.HCENTER|Graphics.TOP);
				g.drawImage(levelImage,width/2,40,Graphics.HCENTER|Graphics.TOP);	
				g.drawString("(c) ACME soft 2004 ",width/2,96,Graphics.HCENTER|Graphics.TOP);
				g.drawString("SECENEKLER",5,116,Graphics.LEFT|Graphics.TOP);
			}
			else if(screen==2)
			{
				g.drawString("200 PRINEVIK",width/2,15,Graphics.HCENTER|Graphics.TOP);
				g.drawImage(levelImage,width/2,40,Graphics.HCENTER|Graphics.TOP);
				if(status==3)
				{	
					g.drawString("PRINEVIK : 30",width/2,86,Graphics.HCENTER|Graphics.TOP);
					g.drawString("AYILDIN!!!!",width/2,100,Graphics.HCENTER|Graphics.TOP);
				}
				else if (status==4)
				{
					g.drawString("ADALETTEN",width/2,86,Graphics.HCENTER|Graphics.TOP);
					g.drawString("KAÇAMAZSIN!!!",width/2,100,Graphics.HCENTER|Graphics.TOP);
				}
				g.drawString("SECENEKLER",5,116,Graphics.LEFT|Graphics.TOP);	
			}	
			// Drawn on every screen except the loading one, at a fixed x of 122 that does not
			// depend on width.
			g.drawString("CIKIS",122,116,Graphics.RIGHT|Graphics.TOP);
		}
    }
	void drawLoading(Graphics g)
	{
		g.drawImage(levelImage,width/2,30,Graphics.HCENTER|Graphics.TOP);
		if(status==1)
			g.drawString("YUKLENIYOR...",30,90,Graphics.LEFT|Graphics.TOP);
		else
			g.drawString("LUTFEN BEKLEYINIZ...",10,90,Graphics.LEFT|Graphics.TOP);
		
	}
    public void keyPressed(int keyCode)
    {
		// Soft key 1 opens menu 1 from the title and menu 3 from the end screen, and does nothing
		// while loading. Soft key 2 quits from any screen.
		if (keyCode==KEY_SOFTKEY1)
		{
			// options	
			if(screen==1)
				midlet.showMenu(1);
			else if(screen==2)
				midlet.showMenu(3);		
		}
		else if (keyCode==KEY_SOFTKEY2)
		{	
			//quit
			PrinevikMIDlet.quit();
		}
    }

}
