/*
 * Main menu list whose second to fourth entries depend on mode. setMode relabels the rows for mode
 * 1, 2 or 3. commandAction turns the selected index and the current mode into PrinevikMIDlet
 * calls, and the exit command quits.
 */
package prinevik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class MenuList extends List implements CommandListener
{
  private PrinevikMIDlet midlet = null;
  private Command exitCommand;
  private Command okCommand;
  /**
   * Mode 1 shows three entries; modes 2 and 3 show four, with "Yardim" last.
   */
  private int mode = 1; //Basla-Devam-SkorGonder secenegi
  
  public MenuList(PrinevikMIDlet parent)
  {
    super("200 Prinevik", List.IMPLICIT);
    midlet = parent;
    
    okCommand = new Command("Tamam", Command.SCREEN, 1);
    exitCommand = new Command("Cikis", Command.BACK, 1);
    
    append("Yeni Oyun", null);
    append("En iyiler listesi", null);
    append("Yardim", null);
    
    addCommand(okCommand);
    addCommand(exitCommand);
    setCommandListener(this);
  }
  
  //List modunu ayarlar
  void setMode(int newMode)
  {
    mode = newMode;
    int size = size();
    if (newMode == 1)
    {
      set(1, "En Iyiler Listesi", null);
      set(2, "Yardim", null);
      if (size == 4)
      {
        delete(3);
      }
    }
    else if (newMode == 2)
    {
      set(1, "Oyuna Devam", null);
      set(2, "En Iyiler Listesi", null);
      if (size == 3)
      {
        append("Yardim", null);
      }
    }
    else if (newMode == 3)
    {
      set(1, "Skor Gonder", null);
      set(2, "En Iyiler Listesi", null);
      if (size == 3)
      {
        append("Yardim", null);
      }
    }
  }
  
  /**
   * Any command other than exit counts as selecting the highlighted entry. Row 0 always starts a
   * new game; what rows 1 to 3 do follows the layout setMode gave them.
   */
  public void commandAction(Command c, Displayable d)
  {
    if (c == exitCommand)
    {
      PrinevikMIDlet.quit();
    }
    else
    {
      int index = getSelectedIndex();
      if (index == 0)
      {
        midlet.showCanvas(5, 1);
      }
      else if (index == 1)
      {
        if (mode == 1)
        {
          // midlet.mode is set before showCanvas(5, 2) for the leaderboard, to 1 here and to 2
          // below.
          midlet.mode = 1;
          midlet.showCanvas(5, 2);
        }
        else if (mode == 2)
        {
          midlet.resumeGame();
        }
        else if (mode == 3)
        {
          midlet.checkPlayer();
        }
      }
      else if (index == 2)
      {
        if (mode == 1)
        {
          midlet.showMessage(mode);
        }
        else if (mode == 2 || mode == 3)
        {
          midlet.mode = 2;
          midlet.showCanvas(5, 2);
        }
      }
      else if (index == 3)
      {
        if (mode == 2 || mode == 3)
        {
          midlet.showMessage(mode);
        }
      }
    }
  }
}
