/*
 * Gates a J2ME game behind a purchase lock whose state is kept in two record stores. startApp
 * reads the stored state: "true" starts the game through the superclass, "Connect" with a saved
 * lock code shows the code-entry form, and any other value generates a fresh lock code from the
 * clock, saves it and shows a welcome screen. The connect commands build a connect object with the
 * lock code, and proccessMsg turns a reply string into the next stored state and screen. A typed
 * code unlocks when it equals a fixed arithmetic function of the lock code. Every store access
 * must follow openRecStore, because the read and write helpers use the single rs field it sets.
 */
package prinevik;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends PrinevikMIDlet implements CommandListener
{
    /**
     * Public and static so the same Display is reachable outside this instance; assigned in
     * initScreen.
     */
    public static Display m_display = null;

    private Form       fmMain            = null;   
    private Command    cmdExit           = null;
    private Command    cmdUnlock         = null;
    private Command    cmdConnect        = null;
    private TextField  tfUnlockKey       = null;

    /**
     * Prefix of every generated lock code; with three clock digits it forms the six-character
     * input convertCode works on.
     */
    private final static String CONST_LOCKID          = "405";
    private final static String CONST_APPNAME         = "200 Prinevik";
    private final static String CONST_SERVICE_NUMBER  = "3846";

    /**
     * Lock code of this install, either loaded from the rms_lockCode store or generated in
     * proccess, then sent to connect and checked by checkUnlockCode.
     */
    private static       String lockCode;
    private static       String generatedLockCode;
    private static       String unlockCode;
    /**
     * Store holding the lock state string: "true", "false" (from resetApplication), "Connect"
     * (code-entry stage) or "NotConnect".
     */
    private static        String rms_isUnlock       = "rms_isUnlock";
    private static        String rms_lockCode       = "rms_lockCode";
    /**
     * Handle set by openRecStore and used by writeRecord, readRecord and closeRecords; it refers
     * to one store at a time.
     */
    private           RecordStore rs      = null;
    /**
     * Set once the game is started; from then on commandAction ignores every command.
     */
    private           boolean unlock      = false;

    private int digit;


    /**
     * Writing "false" sends the next proccess run down the fresh-code path, since only "true" and
     * "Connect" are handled specially; store errors are ignored.
     */
    public void resetApplication()
    {
        try
        {
            openRecStore(rms_isUnlock);
            writeRecord("false");
        }
        catch(Exception e)
        {
        }
    }

    private void initScreen()
    {
        m_display       = Display.getDisplay(this);
        fmMain       = new Form(" ORNEK MAGAZA ");
        cmdExit      = new Command("CIKIS",Command.EXIT,0);
        fmMain.addCommand(cmdExit);
        fmMain.setCommandListener(this);
        m_display.setCurrent(fmMain);
    }

    /*
     * Buranın amacı üretilen lockCode ları birazda scramble etmek..
     */
    private String convertCode(String code)
    {
        // Stays empty if any step throws, so non-digit input or a code length outside four to six
        // returns "".
        String result = "";

        try
        {
          int ln = code.length();


          // With the six-character input from proccess, midstr is "405" and endstr the three clock
          // digits.
          int ln2 = ln-3;

          String midstr = code.substring(0,ln2);
          String endstr = code.substring(ln2);

          int len = endstr.length();
          int len2 = len-1;
          int len3 = len-2;
          int len4 = len-3;

          // last, mid and first are the digits of endstr read from right to left.
          int last = Integer.parseInt(endstr.substring(len2));
          int mid  = Integer.parseInt(endstr.substring(len3,len2));
          int first= Integer.parseInt(endstr.substring(len4,len3));

          int v,v2,v3;

          // Each midstr digit is shifted, mod 10, by the endstr digit at the matching position
          // from the right, and last is put in front.
          if (midstr.length()==1)
          {
              v = Integer.parseInt(midstr);
              v = (v + last);
              v %= 10;
              result += (last + "");
              result += (v    + "");
              result += endstr;
          }
          else if (midstr.length()==2)
          {
              v  = Integer.parseInt(midstr.substring(0,1));
              v2 = Integer.parseInt(midstr.substring(1));

              v  = (v  + mid );
              v2 = (v2 + last);
              v %= 10;
              v2%= 10;

              result += (last + "");
              result += (v    + "");
              result += (v2   + "");
              result += endstr;
          }
          else if (midstr.length()==3)
          {
              v  = Integer.parseInt(midstr.substring(0,1));
              v2 = Integer.parseInt(midstr.substring(1,2));
              v3 = Integer.parseInt(midstr.substring(2));

              // For "405728": 4+7=11 gives 1, 0+2 gives 2, 5+8=13 gives 3, so result becomes
              // "8"+"123"+"728" = "8123728".
              v  = (v  + first);
              v2 = (v2 + mid  );
              v3 = (v3 + last );
              v %= 10;
              v2%= 10;
              v3%= 10;

              result += (last + "");
              result += (v    + "");
              result += (v2   + "");
              result += (v3   + "");
              result += endstr;
          }

          // Drops the final clock digit and appends a digit-sum check digit: "812372" sums to 23,
          // giving "8123723"; a successful result is one character longer than the input.
          result = result.substring(0,result.length()-1);

          int check=0;
          for (int i=0; i<result.length(); i++)
            check += Integer.parseInt(""+result.charAt(i));

          check %= 10;

          result += check+"";
        }
        catch(Exception e)
        {
        }

        return result;
    }

    private boolean checkUnlockCode(String code)
    {
       try
       {
           // Non-numeric or empty input, or a value above int range, throws and falls through to
           // false.
           int unlockCodeInt = Integer.parseInt(code);

           String lockCode  = this.lockCode;
           // min is 10 to the power of the lock code length, so the expected code is the low
           // digits of the product, as many as the lock code has.
           int len   = lockCode.length();         
           int min   = 1;
           for(int i=0; i<len; i++)
             min *= 10;

           // For lock code "8123723": 8123723*10421+1 = 84657317384, and mod 10^7 that is 7317384,
           // the only value accepted; parseInt drops leading zeros, so "07317384" also matches.
           long w    = ((Long.parseLong(lockCode))*10421L + 1L);
           long k    = w % min;

           if (k == unlockCodeInt) return true;
       }
       catch(Exception e)
       {
       }

       return false;
    }

    private void proccess()
    {
        try
        {
            // On a first run the store is empty, readRecord returns "" and the fresh-code branch
            // runs.
            openRecStore(rms_isUnlock);
            String isUnlock = readRecord();

            if (isUnlock.equals("true"))
            {
                unlock = true;
                super.startApp();
            }
            else
            {
                initScreen();
                openRecStore(rms_lockCode);
                lockCode = readRecord();

                // A saved code is reused only in the "Connect" state, so a user who reached code
                // entry keeps the same lock code across restarts.
                if (isUnlock.equals("Connect") && lockCode.length() > 0)
                {
                   buildScreen(false);
                }
                else
                {
                    try
                    {
                        openRecStore(rms_isUnlock);
                        // Any other state, including "NotConnect" after a failed connection,
                        // produces a new lock code, so the earlier one is no longer checked.
                        writeRecord("NotConnect");
                    }
                    catch(Exception ee)
                    {
                    }

                    // Three clock digits make the code vary with the time it is generated;
                    // convertCode scrambles it before it is stored.
                    lockCode = CONST_LOCKID+getMilliSecond(3);
                    lockCode = convertCode(lockCode);

                    try
                    {
                        openRecStore(rms_lockCode);
                        writeRecord(lockCode);
                    }
                    catch(Exception eee)
                    {
                    }

                    // Clears earlier items so the welcome text is the only content.
                    while (this.fmMain.size() > 0)
                        this.fmMain.delete(0);

                    this.fmMain.append(CONST_APPNAME);

                    // This instance is the one commandAction compares against to start a
                    // connection.
                    cmdConnect = new Command("DEVAM",Command.SCREEN,1);
                    this.fmMain.append("Hosgeldiniz.");
                    this.fmMain.append("\nOyununuz, Ornek Magaza Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    this.fmMain.append("\nDetayli bilgi: www.ornekmagaza.example");

                    fmMain.addCommand(cmdExit);
                    fmMain.addCommand(cmdConnect);
                }
            }
        }
        catch(Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    private String getMilliSecond(int len)
    {
       // Keeps the last len digits of the current time in milliseconds, so a time ending in 728
       // with len 3 gives "728".
       String test  = "";
       long l     = new Date().getTime();
       test = l + "";
       int length = test.length();
       test = test.substring(length-len);

       return test;
    }

    private void buildConnectingScreen()
    {
        // Commands are left as they were, so they can still be pressed while this text is shown.
        while (this.fmMain.size() > 0)
            this.fmMain.delete(0);

        this.fmMain.append(CONST_APPNAME);
        this.fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        this.fmMain.append("\nLutfen bekleyin...");
    }

    private void buildScreen(boolean wrong)
    {
        while (this.fmMain.size() > 0)
            this.fmMain.delete(0);

        try
        {
            // Each call creates new Command objects and commandAction compares by identity, so the
            // old ones are removed first and only those stored in the fields respond.
            this.fmMain.removeCommand(cmdUnlock);
        }
        catch(Exception ee)
        {}

        try
        {
            this.fmMain.removeCommand(cmdConnect);
        }
        catch(Exception ee)
        {}

        try
        {
            this.fmMain.removeCommand(cmdExit);
        }
        catch(Exception ee)
        {}

        if (wrong)
        {
            this.fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            cmdUnlock  = new Command("Tekrar dene",Command.SCREEN,0);
        }
        else
        {
            this.fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");
            cmdUnlock  = new Command("Devam",Command.SCREEN,0);
        }

        // Numeric field of at most 10 characters whose text commandAction reads when cmdUnlock is
        // pressed.
        tfUnlockKey = new TextField("Sifre : ","",10,TextField.NUMERIC);

        fmMain.append(tfUnlockKey);

        cmdConnect = new Command("Yeni sifre al",Command.SCREEN,1);
        cmdExit  = new Command("CIKIS",Command.SCREEN,2);

        fmMain.addCommand(cmdUnlock);
        fmMain.addCommand(cmdConnect);
        fmMain.addCommand(cmdExit);
    }

    private void buildScreenFinal()
    {
        // Leaves only an exit command; the game starts on the next launch, when proccess reads
        // "true".
        while (this.fmMain.size() > 0)
            this.fmMain.delete(0);

        try
        {
            this.fmMain.removeCommand(cmdUnlock);
        }
        catch(Exception ee)
        {}

        try
        {
            this.fmMain.removeCommand(cmdConnect);
        }
        catch(Exception ee)
        {}

        try
        {
            this.fmMain.removeCommand(cmdExit);
        }
        catch(Exception ee)
        {}

        this.fmMain.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");

        cmdExit  = new Command("CIKIS",Command.SCREEN,2);

        fmMain.addCommand(cmdExit);
    }


    /**
     * A reply of "true" unlocks, "false" moves to code entry, and any other text records
     * "NotConnect" and shows the error screen; a null msg throws.
     */
    public void proccessMsg(String msg)
    {
        if (msg.equals("true"))
        {
            try
            {
                openRecStore(rms_isUnlock);
                writeRecord("true");
            }
            catch(Exception ee)
            {}

            try
            {
                buildScreenFinal();
            }
            catch(Exception ee)
            {}
        }
        else if (msg.equals("false"))
        {
            try
            {
                openRecStore(rms_isUnlock);
                // Lets proccess reopen the code-entry form with the saved lock code after a
                // restart.
                writeRecord("Connect");
            }
            catch(Exception ee)
            {}

            buildScreen(false);
        }
        else
        {
            try
            {
                openRecStore(rms_isUnlock);
                writeRecord("NotConnect");
            }
            catch(Exception ee)
            {}

            errorScreen();
        }
    }

    public void startApp()
    {
        proccess();
    }

    /**
     * Exceptions from the superclass are swallowed here and in destroyApp.
     */
    public void pauseApp()
    {
        try
        {
            super.pauseApp();
        }
        catch(Exception e)
        {
        }
    }

    public void destroyApp(boolean unconditional)
    {
        try
        {
            super.destroyApp(unconditional);
        }
        catch(Exception e)
        {
        }
    }

    public void exitMidlet()
    {
        // destroyApp runs first so the superclass can clean up, then notifyDestroyed tells the
        // platform the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command c, Displayable s)
    {
        if (unlock) return;

        if (c == cmdExit)
        {
            exitMidlet();
        }
        else if (c == cmdUnlock)
        {
            // tfUnlockKey is set whenever cmdUnlock exists, since buildScreen creates both
            // together.
            unlockCode = tfUnlockKey.getString();

            if (checkUnlockCode(unlockCode))
            {
                try
                {
                    openRecStore(rms_isUnlock);
                    // Persisting "true" makes later launches skip the lock screens entirely.
                    writeRecord("true");
                }
                catch(Exception ee)
                {}

                unlock = true;

                try
                {
                    super.startApp();
                }
                catch(Exception ee)
                {}
            }
            else
            {
                buildScreen(true);
            }
        }
        else if (c == cmdConnect)
        {
            buildConnectingScreen();
            // Hands the current lock code to a new connect object.
            new connect(this,lockCode);
        }
    }

    public void errorScreen()
    {
        // cmdExit is not touched, so the form keeps its current exit command; the new cmdConnect
        // lets the user retry.
        while (this.fmMain.size() > 0)
            this.fmMain.delete(0);

        this.fmMain.append(CONST_APPNAME);
        this.fmMain.append("\nBaglanti Hatasi!\n");
        this.fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

        try
        {
            this.fmMain.removeCommand(cmdConnect);
        }
        catch(Exception ee)
        {}

        cmdConnect = new Command("Tekrar dene",Command.SCREEN,1);

        fmMain.addCommand(cmdConnect);
    }

    private void openRecStore(String name)
    {
        try
        {
            // Creates the store if missing; on failure rs keeps the previously assigned handle.
            rs = RecordStore.openRecordStore(name,true);
        }
        catch(Exception e)
        {
        }
    }

    private boolean writeRecord(String src) throws Exception
    {
        boolean    flag = true;

        if (true)
        {
            // Only record 1 is ever written, so each store holds a single value, and the store is
            // closed afterwards, so openRecStore is needed before the next access.
            byte[] byteRec = src.getBytes();

            if (rs.getNumRecords() > 0)
                rs.setRecord(1,byteRec,0,byteRec.length);
            else
                rs.addRecord(byteRec,0,byteRec.length);

            closeRecords();
        }

        return flag;
    }

    private String readRecord() throws Exception
    {
        String record = "";

        if (true)
        {
            // Records are read into a 100-byte buffer, and getRecord throws for a longer record;
            // all records are concatenated.
            byte[] byteRec = new byte[100];

            int i = 0;

            if (rs.getNumRecords() > 0)
            {
                for (i=1; i<=rs.getNumRecords(); i++)
                {
                    int length = rs.getRecord(i,byteRec,0);
                    record += new String(byteRec,0,length); // append this record
                }
            }
            else
            {
                closeRecords();
            }
        }

        return record;  
    }


    private void closeRecords()
    {
        try
        {
            // Errors on closing, such as an already closed store, are ignored.
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
        }
    }


    
}
