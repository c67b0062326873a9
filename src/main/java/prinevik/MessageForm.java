/*
 * A help and message form whose single item depends on a numeric mode, plus a code-entry mode that
 * can grant a game bonus. setMode swaps the content. The Back command uses the stored mode to
 * decide which menu or form the MIDlet shows next, and every path through the OK command resumes
 * the game.
 */
package prinevik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class MessageForm extends Form implements CommandListener
{
	private PrinevikMIDlet midlet=null;
	private Command backCommand=new Command("Geri",Command.BACK,1);
	private Command okCommand=new Command("Tamam",Command.SCREEN,1);
    private TextField codeField=new TextField("Kod :",null,15,TextField.ANY);
	private int mode=0;
	/**
	 * The index of a matching entry becomes the game's bonus type, so the order of this array
	 * matters.
	 */
	private String[] keywords=new String[]{"retsam","sunob","dog"};
    public MessageForm(PrinevikMIDlet m)
	{
		super("Yardim");
		midlet=m;
        // Mode 0 appends nothing, so the form starts empty, with only Back.
        setMode(0);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	void setMode(int m)
	{
		mode=m;
		// Each mode appends at most one item, so deleting item 0 keeps the form at one item or
		// none.
		if(size()>0)
			delete(0);
		// Removed on every mode change so that only mode 9 offers OK. MIDP silently ignores
		// removing a command that is not present.
		removeCommand(okCommand);
		if(m==1 || m==2 || m==3)
		{
			append("Copyright 2003 ACME SOFT. Oyunda polisten kacan alkollu bir surucuyu oynuyorsunuz. Amaciniz yakalanmadan ve mumkun oldugu kadar cok puan toplayarak sona ulasmak."
                  +" Araci  hizlandirmak icin 2'yi, yavaslatmak icin 8'i, saga sola hareket ettirmek icin de, 6 ve 4 u kullaniyorsunuz. Tepedeki topu 5 ile kontrol edebilirsiniz. "
				  +"Surucunun prinevik seviyesi yukseldikce araciniz daha da hizlaniyor. Diger taraftan, eger prinevik seviyesi 50 nin altina duserse oyun sona eriyor."
                  +"Prinevik seviyesini yoldaki icki siselerini toplayarak kontrol ediyorsunuz.Oyundaki engellere karsi dikkatli olmak lazim. Carptiginiz her engel 5 caninizdan "
                  +"birini goturuyor.Oyunu ne kadar cabuk bitirirseniz, o kadar cok puan aliyorsunuz.");
		}
	    else if(m==4)
			append("Lutfen kullanici adinizi giriniz.");
		else if(m==5)
			append("Network Hatasi.Daha sonra tekrar deneyiniz.");
		else if(m==6)
			append("Bu kullanici adi onceden kullanilmaktadir.");
		else if(m==7)
			append("Skorunuz kaydedildi.");
		else if(m==8)
			append("Oyunda kayitli skor bulunmamaktadir.");
        else if(m==9)
        {
            append(codeField);
    		addCommand(okCommand);
    		setCommandListener(this);
        } 
    }
	
	public void commandAction(Command c,Displayable s)
	{
		if(c==backCommand)
		{
			// Mode 0 matches no branch, so Back does nothing in that mode.
			if(mode==1 || mode==8)
				midlet.showMenu(1);
			else if(mode==2)
				midlet.showMenu(2);
			else if(mode==3)
				midlet.showMenu(3);
			else if(mode==4 || mode==6)
				midlet.showRegisterForm();
			else if(mode==5 || mode==7)
				midlet.showMenu(3);
			else if(mode==9)
				midlet.resumeGame(); 
		}
        else if(c==okCommand)
        {
            String key=codeField.getString();
           
            boolean found=false;
            // Empty input returns to the game without touching the bonus fields.
            if (key==null || key.equals(""))
                midlet.resumeGame();
            else
            {
                for (int i=0; i<3; i++)
                {
                    if (key.equals(keywords[i]))
                    {
                        found=true;
                        midlet.gameScreen.bonusType=i;
                        // Example: "dog" matches index 2, so bonusType becomes 2 and armored is
                        // set. Index 1 sets only the bonus type, and nothing here ever clears
                        // armored.
                        if (i==0 || i==2)
                            midlet.gameScreen.armored=true;
                            
                        midlet.resumeGame();
                        break;
                    }
                }
                // An unknown code also resumes the game and leaves the bonus fields unchanged.
                if (found==false)
                    midlet.resumeGame();
            }
        }
	}
}
