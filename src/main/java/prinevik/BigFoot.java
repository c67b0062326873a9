/*
 * Holds Bigfoot's state for one level and draws it each frame. update() runs collisions through
 * interact(), then ticks the animation counter, checks the lane, applies the periodic prinevik
 * penalty, and runs the fall, finish, score and hint timers. draw() first calls updateAnimation(),
 * which reads level.direction, picks a frame and moves posX, so painting also moves Bigfoot.
 * Damage goes through loseLife(), which sets falling until fallTimer passes 16 and
 * resetAfterFall() restores the saved position. The class shares many fields with Level and its
 * game object, such as scrollSpeed, speedLevel, scrolling and gameOver.
 */
package prinevik;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BigFoot
{
  private Level level = null;
  /**
   * Four frames are cut from one strip in loadImages; updateAnimation uses 0 and 1 when idle and 2
   * and 3 when moving sideways.
   */
  private Image[] images = new Image[4];
  /**
   * Set again by addPrinevik as prinevik / 2, with maxSpeed fixed 50 above it; 100 and 150 match
   * the starting prinevik of 200.
   */
  private int minSpeed = 100; //Hizin alt siniri
  private int maxSpeed = 150; //Hizin ust siniri
  private int imageIndex; //Kullanilacak animasyon resminin indeksi
  private int firstIndex; //Skor dizisinin baslangic indeksi
  /**
   * Grows by 2 on each update while falling and is reset at 0; it also decides which hitEffects
   * rows have started.
   */
  private int fallTimer;
  private int firstTrail; //İz dizisinin baslangic indeksi
  private int trailCount; //Izlerin sayisi(10 ile sinirli)
  /**
   * After each update() it holds 1, 2, 3, 4, then 0, so the "< 2" checks pick one frame for 2 of
   * every 5 ticks.
   */
  private int animTick; //Animasyon sayaci
  /**
   * Counts updates; each time it passes level.prinevikDropInterval, 100 prinevik are taken away.
   */
  private int prinevikDropTimer;
  private int frameTimer;
  private int pendingScores = 0; //Gösterilmesi gereken skorlarin sayisi 
  
  /*
  0. deger efektin baslayacagi zamanlayici degeridir.
  1. deger efekt kareleri indeksidir.
  2-3 deger bigfootun konumuna gore efekt koordinatlaridir.
  */
  
  private int[][] hitEffects = {
    {0, 0, -10, -15},
    {2, 1, 0, 4},
    {3, 2, 16, -10}
  };
  
  /**
   * Each row holds x, y and age; age grows on every draw, and rows whose x is 0 are skipped.
   */
  private int[][] trails = new int[10][3]; //Izleri tutan dizi
  //Hareket ozellikleri için degiskenler
  boolean moving;
  boolean movingRight;
  boolean movingLeft;
  //Durum degiskenleri
  boolean falling;
  boolean showingScore;
  /**
   * Set by drawFireHint once fireHintTimer passes 5 and cleared by update when the hint ends;
   * while it is set, draw flashes explosionImage.
   */
  boolean firing;
  //Diger tüm degiskenler
  boolean showBubble = false;
  /**
   * While set, sideways moves record trails and sparks are drawn; it is cleared whenever Bigfoot
   * is idle, or once all 10 trails have aged out.
   */
  boolean attacking;
  boolean showingFireHint = false;
  boolean idle = true;
  int posX = 80; //Yüklenirken Bigfootun baslangic konumu
  int posY = 65; //Yüklenirken Bigfootun baslangic konumu
  
  int layer = 0;
  int speed = 100; //Hizi belirleyen deger
  /**
   * The position resetAfterFall returns Bigfoot to; it is set on each damaging hit or lane exit.
   */
  int savedX = 0;
  int savedY = 0;
  /**
   * Starts at 200; addPrinevik ends the game with endStatus 3 once it drops to 50 or below.
   */
  int prinevik = 200;
  int points = 0;
  int carPoints = 0;
  int frameWidth = 38; //Bigfootun genisligi
  int frameHeight = 43; //Bigfootun yüksekligi
  
  int centerOffset = 19;
  int centerOffsetY = 21;
  int conesHit = 0;
  
  int policeStopped = 0;
  int lives = 5;
  int fireHintTimer = 0;
  
  /**
   * Images load at once; level must be set before draw or update, since both read it freely.
   */
  public BigFoot(Level level)
  {
    this.level = level;
    loadImages();
  }
  
  /**
   * Paint order is sprite, armor, score lines, smoke, clip reset, warning flash, smoke cloud, then
   * sparks, so later items cover earlier ones.
   */
  void draw(Graphics g, DirectGraphics dg)
  {
    //Hareket ve devinime göre animasyonu güncelle ve yansitma
    updateAnimation();
    
    if (movingLeft)
    {
      dg.drawImage(images[imageIndex], posX, posY, g.TOP | g.LEFT,
      DirectGraphics.FLIP_HORIZONTAL);
    }
    else
    {
      g.drawImage(images[imageIndex], posX, posY, g.TOP | g.LEFT);
    }
    //Zirh etkinken bigfootun uzerine ek resim cizilir
    if (level.game.armored)
    {
      g.drawImage(level.armorImage, posX, posY - 5, g.TOP | g.LEFT);
    }
    //Bigfootun ustünde skorlarin gösterilmesi
    int index;
    if (showingScore)
    {
      // One line per pending score, 10 px apart; with pendingScores 2 and firstIndex 1, only the
      // second line is drawn, at posY + 15.
      for (index = firstIndex; index < pendingScores; index++)
      {
        g.setFont(Level.fontMedium);
        g.setColor(255, 255, 0);
        g.drawString(Integer.toString(level.conePoints),
        (posX + 10), (posY + 5) + (index) * 10, g.TOP | g.LEFT);
      }
    }
    //Düsme efekti animasyonu
    
    if (falling)
    {
      for (index = 0; index < 3; index++)
      {
        // The rows start at fallTimer 0, 2 and 3, so the three smoke puffs appear one after
        // another.
        if (hitEffects[index][0] <= fallTimer)
        {
          int x = hitEffects[index][2];
          int y = hitEffects[index][3];
        //Kirpilan alan üzerinde animasyon
          g.setClip(posX + x, posY + y, 33, 33);
          g.drawImage(level.smokeImage, posX + x - (33*hitEffects[index][1]),
          posY + y,g.TOP | g.LEFT);
          //Her üç zamanlayici döngüsü tamamlandiginda tek animasyon karesi ilerler
          if (fallTimer % 3 == 0)
          {
            hitEffects[index][1]++;
          }
        }
      }
    }
    //Kirpma alani tüm ekrana geri alinir
    g.setClip(0, 0, level.screenWidth, level.screenHeight);
    //Uyari resmi yanip söner
    if (firing)
    {
      if (animTick % 2 == 0)
      {
        g.drawImage(level.explosionImage, (posX + 13), (posY + 8),g.TOP | g.LEFT);
      }
    }
    if (showBubble)
    {
      level.paintSmokeCloud(g, posX, posY);
    }
    if (attacking)
    {
      drawSparks(g);
    }
  }
  
  /**
   * Draws the arrow and key label while fireHintTimer is 0 to 9; past 5 it also sets firing, so
   * the flash covers the hint's last ticks.
   */
  void drawFireHint(Graphics g)
  {
    if (fireHintTimer < 10)
    {
      g.setFont(PrinevikMIDlet.smallFont);
      g.setColor(255, 255, 0);
      g.drawLine(posX + 20, posY + 15, posX + 35, posY + 5);
      g.drawLine(posX + 20, posY + 15, posX + 22, posY + 8);
      g.drawLine(posX + 20, posY + 15, posX + 28, posY + 15);
      g.drawString("5-Ates", (posX + 18), (posY - 5), g.TOP | g.LEFT);
      if (fireHintTimer > 5)
      {
        firing = true;
      }
    }
  }
  
  /**
   * Draws on even animTick only, giving a flicker; the lines go on the side Bigfoot is moving
   * toward, and none are drawn when it is not moving sideways.
   */
  void drawSparks(Graphics g)
  {
    g.setColor(255, 255, 0);
    if (animTick % 2 == 0)
    {
      if (movingRight)
      {
        g.drawLine(posX + frameWidth - 5, posY + 30, posX + frameWidth, posY + 10);
        g.drawLine(posX + frameWidth - 4, posY + 30, posX + frameWidth, posY + 10);
        g.drawLine((posX + frameWidth), (posY + 12),
        (posX + frameWidth + 2), (posY + 18));
        g.drawLine((posX + frameWidth - 6), (posY + 22),
        (posX + frameWidth - 3), (posY + 15));
        g.drawLine(posX + frameWidth, posY + 25, posX + frameWidth - 4, posY + 18);
      }
      else if (movingLeft)
      {
        g.drawLine(posX, posY + 10, posX + 5, posY + 30);
        g.drawLine(posX - 1, posY + 10, posX + 5, posY + 30);
        g.drawLine((posX), (posY + 12),
        (posX - 4), (posY + 16)); g.drawLine((posX + 4), (posY + 20),
        (posX + 10), (posY + 25));
        g.drawLine(posX, posY + 20, posX - 2, posY + 24);
      }
    }
  }
  
  /**
   * Each live trail younger than 20 draws, two tire marks 15 px apart, two rows tall. An expired
   * trail moves firstTrail past it. When index 9 expires, attacking ends, speedLevel returns to 2
   * and all trails are cleared.
   */
  void drawTrails(Graphics g)
  {
    //Iz dizisi üzerinde dolas, eski izleri atla ve uygun izleri çiz
    for (int index = firstTrail; index < trailCount; index++)
    {
      int x = trails[index][0];
      int age = trails[index][2];
      if (x != 0)
      {
        int y = trails[index][1];
        if (age < 20)
        {
          for (int offset = 0; offset < 2; offset++)
          {
            // Subtracting index and offset lifts each later trail by one more pixel.
            g.drawImage(level.tireTrackImage, x + 5, y + frameHeight -
            index - offset, g.TOP | g.LEFT);
            g.drawImage(level.tireTrackImage, x + 20, y + frameHeight -
            index - offset, g.TOP | g.LEFT);
          }
          trails[index][2]++;
        }
        else
        {
          firstTrail = index + 1; //Bu izi eski kabul et ve sil
          if (firstTrail >= 10)
          {
            attacking = false;
            level.speedLevel = 2;
            clearTrails(); //Silme faaliyetinden sonra tüm izlerin sifirlanmasi
          }
        }
      }
    }
  }
  
  /**
   * Direction 1 raises speed by 10 up to maxSpeed and direction 3 lowers it down to minSpeed, both
   * keeping Bigfoot idle. Directions 2 and 4 move it sideways by 2 * level.speedLevel px per call,
   * so 4 px at speedLevel 2. Nothing changes while falling except the idle frame.
   */
  void updateAnimation()
  {
    if (!falling) //Düserken hareket yok
    {
      if (level.direction == 1) //Yukari
      {
        idle = true;
        moving = false;
        movingRight = false;
        movingLeft = false;
        if (speed < maxSpeed)
        {
          speed += 10;
          level.updateSpeedometer();
          // With the defaults, speed steps 110 to 150, and speed - minSpeed is a multiple of 25
          // only at 50, so scrollSpeed rises once, on reaching 150.
          if ((speed - minSpeed) % 25 == 0)
          {
            level.scrollSpeed++;
          }
        }
      }
      else if (level.direction == 3) //Asagi
      {
        idle = true;
        moving = false;
        movingRight = false;
        movingLeft = false;
        if (speed > minSpeed)
        {
          speed -= 10;
          level.updateSpeedometer();
          // Going down from 150, maxSpeed - speed hits a multiple of 25 only at 100 (a gap of 50),
          // matching the single rise above.
          if ((maxSpeed - speed) % 25 == 0)
          {
            level.scrollSpeed--;
          }
        }
      }
      else if (level.direction == 2) //Sag
      {
        idle = false;
        moving = true;
        movingRight = true;
        movingLeft = false;
        if (animTick < 2)
        {
          imageIndex = 2;
        }
        else
        {
          imageIndex = 3;
        }
        posX += 2*level.speedLevel;
        if (attacking)
        {
          addTrail();
        }
      }
      else if (level.direction == 4) //Sol
      {
        idle = false;
        moving = true;
        movingRight = false;
        movingLeft = true;
        if (animTick < 2)
        {
          imageIndex = 2;
        }
        else
        {
          imageIndex = 3;
        }
        posX -= 2*level.speedLevel;
        if (attacking)
        {
          addTrail();
        }
      }
      else //Hareket degil
      {
        idle = true;
        moving = false;
        movingRight = false;
        movingLeft = false;
      }
    }
    //Hareket yoksa iki idle animasyon karesi arasinda geçis
    if (idle)
    {
      // Any idle frame, including speeding up or slowing down, ends an attack.
      attacking = false;
      if (!falling) //Düserken hareket yok
      {
        if (animTick < 2)
        {
          imageIndex = 1;
        }
        else
        {
          imageIndex = 0;
        }
      }
      else
        imageIndex = 0;
    }
  }
  /**
   * Stores the current position with age 0; once 10 are stored, further calls do nothing until
   * clearTrails.
   */
  void addTrail()
  {
    //En fazla 10 iz tutulur
    if (trailCount < 10)
    {
      trails[trailCount][0] = posX;
      trails[trailCount][1] = posY;
      trails[trailCount][2] = 0;
      trailCount++;
    }
  }
  
  /**
   * Looks up the touched object. Column 0 holds its type and column 3 is set to 2 (or 0 for type
   * 4) after the hit. Types 3, 6 and 7 cost a life unless armored; 5 and 8 push Bigfoot left or
   * right; 2 and 4 give points or prinevik; 9 opens help.
   */
  void interact()
  {
    int hitIndex = level.findHitObject(posX, posY);
    //Etkilesim tespiti ve olmasi durumunda nesneye göre sonucun uygulanmasi.
    if (hitIndex != -1)
    {
      switch (level.levelObjects[hitIndex][0])
      {
        case 2:
          //50 Prinevik
          points = points + 50;
          // Changing the type to 10 means no case here matches it again, so each cone counts once.
          level.levelObjects[hitIndex][0] = 10;
          showingScore = true;
          pendingScores++;
          conesHit++;
          break;
        case 3:
          if (!level.game.armored)
          {
            loseLife(); //Zirh etkin degilse bigfoot hasar alir
          }
          savedX = posX;
          savedY = posY;
          level.levelObjects[hitIndex][3] = 2;
          //Ardisik nesne zincirini izle, zincirin sonundaki 7 türü nesneyi de isaretle
          int index = hitIndex;
          while (index + 1 <= level.levelLength)
          {
            int object = level.levelObjects[index + 1][0];
            if (object == 7)
            {
              level.levelObjects[index + 1][3] = 2;
              break;
            }
            else if (object != 3)
            {
              break;
            }
            index++;
          }
          break;
          
        case 4:
          //100 Prinevik
          level.levelObjects[hitIndex][3] = 0;
          addPrinevik(100);
          break;
        case 5: //Rastgele yöne savrulma
          if (!level.game.armored)
          {
            // A result of 0 sends Bigfoot left (4), anything else right (2); speedLevel 1 then
            // halves the sideways step.
            if (level.randomInt(2) == 0)
              level.direction = 4;
            else
              level.direction = 2;
            level.speedLevel = 1;
          }
          
          break;
        case 6:
          if (!level.game.armored)
          {
            loseLife();
          } //Zirh etkin degilse bigfoot hasar alir
          savedX = posX;
          savedY = posY;
          level.levelObjects[hitIndex][3] = 2;
          break;
        case 7:
          if (!level.game.armored)
          {
            loseLife();
          } //Zirh etkin degilse bigfoot hasar alir
          savedX = posX;
          savedY = posY;
          level.levelObjects[hitIndex][3] = 2;
          break;
        case 8:
          //Rastgele yöne savrulma
          if (!level.game.armored)
          {
            if (level.randomInt(2) == 0)
            {
              level.direction = 4;
            }
            else
            {
              level.direction = 2;
            }
            level.speedLevel = 1;
          }
          
          break;
        case 9:
          level.game.showHelp = true;
          level.levelObjects[hitIndex][3] = 2;
          break;
      }
    }
  }
  
  /**
   * interact() runs first, so a hit in this tick can start a fall before the lane and fall checks
   * below.
   */
  void update()
  {
    interact();
    animTick++;
    //Her 2. döngüde yolun disina çikildiysa bigfoot yeniden konumlanir ve can kaybeder.
    if ((animTick % 2 == 0) && (!falling))
    {
      if (!level.isInLane(posX))
      {
        if (posX <= level.roadCenter)
        savedX = 30;
        else
        savedX = 80;
        savedY = posY;
        loseLife();
      }
    }
    if (animTick > 4)
    {
      animTick = 0;
    }
    //Belirli sayida döngüde bir puan cezasi
    prinevikDropTimer++;
    if (prinevikDropTimer > level.prinevikDropInterval)
    {
      prinevikDropTimer = 0;
      addPrinevik(-100);
    }
    //Düsme süresi dolunca bigfoot kayitli konuma döner
    if (falling)
    {
      fallTimer = fallTimer + 2;
      // fallTimer goes 2, 4, and so on up to 18, so a fall lasts 9 updates.
      if (fallTimer > 16)
      {
        resetAfterFall();
      }
    }
    //Bitis görünürken bigfoot yukari çikar ve ekrandan çikinca oyun durur
    if (level.finishFlagVisible)
    {
      // From the start posY of 65, 18 updates bring it to -7, the first value at or below -5.
      posY -= 4;
      if (posY <= -5)
      {
        level.game.sliding = true;
        level.paused = true;
      }
    }
    //Skor gösterme özelligi için gerekli tanimlama
    if (showingScore)
    {
      frameTimer++;
      // Each queued score stays in view for 7 updates before firstIndex moves past it.
      if (frameTimer >= 7)
      {
        frameTimer = 0;
        firstIndex++;
      }
      // New scores raise pendingScores, which keeps the display going until firstIndex catches up.
      if (firstIndex == pendingScores)
      {
        showingScore = false;
        firstIndex = 0;
        pendingScores = 0;
      }
    }
    //animasyon sayaçlari
    if (showingFireHint)
    {
      fireHintTimer++;
      if (fireHintTimer > 10)
      {
        showingFireHint = false;
        fireHintTimer = 0;
        firing = false;
      }
    }
  }
  
  /**
   * Lives start at 5, so the fifth call ends the game with endStatus 4; scrolling stops until
   * resetAfterFall turns it back on.
   */
  void loseLife()
  {
    falling = true;
    level.scrolling = false;
    lives--;
    if (lives <= 0)
    {
      level.game.endStatus = 4;
      level.game.gameOver = true;
    }
  }
  
  void resetAfterFall()
  {
    falling = false;
    idle = true;
    level.scrolling = true;
    level.direction = 0;
    fallTimer = 0;
    for (int index = 0; index < 3; index++)
    {
      // Puts the smoke frame indices back to 0, 1 and 2, their values before any fall.
      hitEffects[index][1] = index;
    }
    posX = savedX;
    posY = savedY;
    speed = minSpeed;
    level.updateSpeedometer();
    // With speed 100 and speedLevel 2 this gives (100 / 50) * 2 + 1 = 5.
    level.scrollSpeed = (speed / 50) * level.speedLevel + 1;
  }
  
  /**
   * Always sets speedLevel to 2 first. Above 500 the total still changes but nothing else is
   * updated. For example, 200 + 100 = 300 gives minSpeed 150, maxSpeed 200, speed up by 50 and a
   * gauge of 30.
   */
  void addPrinevik(int change)
  {
    level.speedLevel = 2;
    prinevik = prinevik + change;
    if (prinevik <= 500)
    {
      minSpeed = prinevik / 2;
      maxSpeed = minSpeed + 50;
      speed = speed + change / 2;
      level.updateSpeedometer();
      level.scrollSpeed = (speed / 50) * level.speedLevel + 1;
      level.prinevikGauge = prinevik / 10;
      if (prinevik <= 50)
      {
        level.game.endStatus = 3;
        level.game.gameOver = true;
      }
    }
  }
  
  void reset()
  {
    posX = 80;
    posY = 65;
    layer = 0;
    prinevikDropTimer = 0;
    // Adding 0 leaves the counter as it is, but speeds, the gauge and scrollSpeed are worked out
    // again from it.
    addPrinevik(0);
    conesHit = 0;
    policeStopped = 0;
    carPoints = 0;
  }
  
  /**
   * Only ages are zeroed; old positions stay but are overwritten, since addTrail starts again at
   * row 0.
   */
  void clearTrails()
  {
    firstTrail = 0;
    trailCount = 0;
    for (int index = 0; index < 10; index++)
    {
      trails[index][2] = 0;
    }
  }
  
  void loadImages()
  {
    Image stripImage = null;
    try
    {
      stripImage = Image.createImage("/images/bigfoot.png"); //Tüm bigfoot animasyon kareleri tek resimde
      for (int index = 0; index < 4; index++)
      {
        // Each frame is a 38x43 blank image; drawing the strip shifted left by index * 38 copies
        // that frame into it.
        images[index] =
        DirectUtils.createImage(frameWidth, frameHeight, 0x00000000);
        images[index].getGraphics().drawImage(stripImage, -(index * frameWidth), 0,Graphics.LEFT|Graphics.TOP);
      }
      stripImage = null;
      System.gc();
    }
    catch (IOException exc)
    {
      // On failure the frames stay null.
      System.out.println("BigFootImage Loading Problem" + exc.toString());
    }
  }
}
