/*
 * Runs one stage of a top-down scrolling road game. It builds per-stage tables of roadside scenery
 * and road obstacles and scrolls them down the screen. It spawns and moves up to three enemy cars
 * and one chaser, resolves their collisions with the rider, the obstacles and each other, and
 * paints each frame with a HUD. update() advances the simulation one tick and paintFrame() draws
 * it; culling and the visible-window indexes (levelIndex, levelEnd, groundIndex) are advanced
 * while painting, so the collision checks in update() use the window found by the previous paint.
 * World objects have negative y values and appear at oy + scrollY, so a growing scrollY moves
 * everything down the screen.
 */
package prinevik;

import com.nokia.mid.ui.DirectGraphics;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level
{
    /**
     * Shared by all text drawn here; type-9 markers switch between the two to make a pulsing
     * question mark.
     */
    static final Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    static final Font fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Only read through randomInt, which strips the sign so spawn choices are never negative.
     */
    private Random random = new Random();
    /**
     * All images are filled by loadImages inside one try block, so if any load throws, that image
     * and every image after it in that method stay null.
     */
    private Image backgroundImage;
    private Image treeImage;
    private Image tunnelImage;
    Image trapImage;
    private Image lifeImage = null;
    private Image coneImage;
    private Image barricadeImage;
    private Image bottleImage;
    private Image puddleImage;
    private Image tireImage;
    Image crackImage = null;
    private Image brokenConeImage;
    private Image sparkImage;
    private Image rockImage = null;
    /**
     * Replaced by a new Enemy on every loadLevel call; paintActors, update and checkChaserHit
     * dereference it with no null check, so loadLevel must run before any of them.
     */
    private Enemy chaser = null;
    /**
     * Vertical phase of the lane stripes; update keeps it in 0..29 so the 30-pixel stripe pattern
     * repeats without a visible jump.
     */
    private int roadOffset;
    /**
     * scrollY value at which scrolling stops and the finish flag appears; set per stage in
     * loadLevel as a multiple of screenHeight.
     */
    private int maxScroll = 0;
    /**
     * Rows are {type, x, y} plus a fourth sprite-cell column for tunnel pieces (type 11); type 1
     * uses treeImage and type 13 rockImage through getImage.
     */
    private int[][] groundObjects;
    private int groundCount;
    /**
     * Number of enemy slots with a non-zero mode; new enemies spawn only while it is 0, and it
     * drops when paintEnemies culls a car.
     */
    private int enemyCount;
    /**
     * 0 or 1 in practice: raised by updateSpawnTimers after chaser.reset() and lowered when
     * paintActors culls the chaser off screen.
     */
    private int chaserCount;
    /**
     * Alternates 0/1 per checkerboard column so the two finish-flag rows swap black and white.
     */
    private int stripeParity;
    /**
     * First groundObjects row worth drawing; paintGroundObjects moves it forward as rows fall
     * below the screen.
     */
    private int groundIndex;
    /**
     * Scratch value reused by both object painters and overwritten for every row.
     */
    private int objectScreenY;
    /**
     * Score value of the most recently spawned enemy; a single field, so every live enemy awards
     * and displays this same value.
     */
    private int rewardScore;
    private int chaserSpawnDelay;
    private int spawnDelay = 0;
    /**
     * Objects whose screen y is above -40 are not yet drawn, and actors above it are deactivated;
     * 40 covers the tallest sprite (44-pixel cars) closely enough that they slide in rather than
     * pop.
     */
    private int cullTop = -40;
    /**
     * Lamp overlay cell for type-0 cars: cell 0 while wheelFrame is 0..3, cell 1 while it is 4..6.
     */
    private int lampFrame;
    private int wheelFrame;
    /**
     * Shared by every car in mode 2; it climbs by 2 per tick and flips the car's x by ±2 on
     * alternate ticks.
     */
    private int stepCounter;
    /**
     * Age of the smoke cloud; rises by 2 per tick while smokeActive and ends the cloud once it
     * passes 16.
     */
    private int smokeTimer;
    /**
     * Age of the smoke trail behind cars in modes 3 to 5; raised once per tick for each such car
     * and reset to 0 by spawnEnemy.
     */
    private int smokeAge;
    /**
     * Cycles 0..8; 0..3 and 4..8 pick the two halves of the blinking markers and traps, and values
     * 0, 4 and 8 show the cone spark.
     */
    private int flashFrame = 0;
    /**
     * Tip of the speedometer needle; the needle always ends at the hub (14, 112), and
     * updateSpeedometer moves the tip around the dial.
     */
    private int indicatorX = 6;
    private int indicatorY = 110;
    private int chaserSpawnTimer;
    private int spawnTimer = 0;
    /**
     * Set when a car is rammed (mode 4) or shot out (mode 5); while true, smokeTimer advances and
     * mode-5 cars steer off the road.
     */
    private boolean smokeActive;
    /**
     * One flag for all cars: true after a firing hit and false after a non-firing contact, and it
     * gates the explosion overlay for any car with a non-zero hit count.
     */
    private boolean riderHitting = false;
    /**
     * Rows are {start time, sprite cell, x offset, y offset}: a cloud appears once smokeTimer
     * reaches its start time and shows the 33-pixel cell at that index in smokeImage.
     */
    private int[][] smokeClouds = {{0, 0, -4, 0}, {0, 0, 0, 15}, {2, 0, -11, 16}, {3, 1, -15, -18}, {3, 2, 0, 35},
        {4, 1, 16, 18}, {5, 2, -14, -10}, {5, 2, 26, 20}, {6, 3, 20, 0}, {7, 3, 21, -6}};
    /**
     * Same layout as smokeClouds but timed by smokeAge, for the two puffs that follow a crashed
     * car.
     */
    private int[][] smokeTrails = {{0, 2, -10, -15}, {2, 3, 0, 4}};
    GameScreen game = null;
    BigFoot rider = null;
    Image threeWheelImage;
    Image smokeImage;
    Image explosionImage;
    Image lampImage;
    Image policeImage;
    Image scratchImage;
    Image lampSecondImage;
    Image reversedCarImage;
    Image tireTrackImage;
    Image armorImage = null;
    /**
     * Rows are {type, x, y, active} plus a count column for type 6; only rows with active equal to
     * 1 can collide, and rows with active 0 are skipped when painting.
     */
    int[][] levelObjects;
    // columns: type, x, y, speed, mode, reward, hit count
    int[][] enemies = {{0, 0, 0, 0, 0, -100, 0}, {1, 0, 0, 0, 0, 100, 0}, {2, 0, 0, 0, 0, 200, 0}};
    /**
     * Size of one cell in threeWheelImage and of the enemy hit box; enemyOffsetX/Y are half of it
     * and mark the car centre in the collision tests.
     */
    int enemyWidth = 22;
    int enemyHeight = 44;
    int enemyOffsetX = 11;
    int enemyOffsetY = 22;
    int prinevikDropInterval = 0;
    int briefingEndX = 0;
    /**
     * Height in pixels of the green bar on the HUD (0..48); loadLevel starts it at 20.
     */
    int prinevikGauge = 0;
    /**
     * Cars left of x = 65 are drawn unflipped and steer left; at 65 or right of it they are
     * mirrored and steer right.
     */
    int roadCenter = 65;
    /**
     * laneLeft and laneRight bound isInLane, and steerEnemy lets cars drift 10 pixels past the
     * left bound and 15 past the right one.
     */
    int laneLeft = 20;
    int laneRight = 90;
    int policePoints = 0;
    /**
     * Loops over enemies stop at this count, so it must not exceed the 3 rows in the enemies
     * table.
     */
    int enemyCapacity = 3;
    /**
     * loadLevel turns this into scrollSpeed as 2 * speedLevel + 1, so the default 2 gives 5 pixels
     * per tick.
     */
    int speedLevel = 2;
    /**
     * Counts fire hints given; reset() does not clear it, so at most two hints appear for the life
     * of this Level.
     */
    int fireHintsShown = 0;
    int screenWidth;
    int screenHeight;
    int scrollSpeed;
    int direction;
    int scrollY;
    int conePoints;
    int levelIndex;
    int levelEnd;
    int targetScore;
    int levelLength = 0;
    String briefingText = null;
    /**
     * While true, each tick adds scrollSpeed to scrollY; it is cleared at the finish line and
     * during a ram (mode 4) and set again by resetSmoke and reset.
     */
    boolean scrolling = true;
    /**
     * Lets findHitObject raise game.showBeer only the first time the rider passes a bottle without
     * touching it.
     */
    boolean firstBeerPending = true;
    boolean finishFlagVisible = false;
    boolean paused = false;

    /**
     * Order matters: loadLevel needs the images and screen size, it creates the chaser the
     * painters use, and updateSpeedometer reads the rider, so the rider must exist before it.
     */
    public Level(GameScreen game)
    {
        this.game = game;
        screenWidth = game.screenWidth;
        screenHeight = game.screenHeight;
        loadImages();
        loadLevel();
        rider = new BigFoot(this);
        updateSpeedometer();
    }

    /**
     * Paints back to front: road, obstacles, cars, rider and chaser, then trees, rocks and tunnels
     * over them, so an actor passing under a tunnel is hidden; the hint and HUD come last.
     */
    void paintFrame(Graphics g, DirectGraphics p)
    {
        paintBackground(g, p);
        paintLevelObjects(g, p);
        paintEnemies(g, p);
        paintActors(g, p);
        paintGroundObjects(g, p);
        if(rider.showingFireHint)
            rider.drawFireHint(g);
        paintHud(g, p);
    }

    /**
     * Draws in two passes, layer 0 then layer 1, so whichever of rider and chaser is on layer 0 is
     * covered by the one on layer 1; within a pass the rider is drawn under the chaser.
     */
    void paintActors(Graphics g, DirectGraphics p)
    {
        for(int i = 0; i < 2; i++)
        {
            if(rider.layer == i)
                rider.draw(g, p);
            if(chaser.active == 0 || chaser.layer != i)
                continue;
            chaser.render(g, p);
            // The chaser is culled here, during painting, once it leaves the band between cullTop
            // and the bottom edge; this frees updateSpawnTimers to bring it back.
            if(chaser.posY < cullTop || chaser.posY > screenHeight)
            {
                chaser.active = 0;
                chaserCount--;
            }
        }

    }

    /**
     * Draws each cloud whose start time smokeTimer has reached, clipping to one 33x33 cell and
     * shifting the strip left by cell * 33 so only that cell shows. Because smokeTimer goes 0, 2,
     * ... 16, the cell index moves on only at 0, 6 and 12, and each call at those values advances
     * it again. A cloud starting at 5, for example, first appears at timer 6 and advances at 6 and
     * 12.
     */
    void paintSmokeCloud(Graphics g, int x, int y)
    {
        for(int i = 0; i < 10; i++)
            if(smokeClouds[i][0] <= smokeTimer)
            {
                int cx = smokeClouds[i][2];
                int cy = smokeClouds[i][3];
                g.setClip(x + cx, y + cy, 33, 33);
                g.drawImage(smokeImage, (x + cx) - smokeClouds[i][1] * 33, y + cy, Graphics.TOP | Graphics.LEFT);
                if(smokeTimer % 3 == 0)
                    smokeClouds[i][1]++;
            }

        // Restores the full-screen clip so later drawing is not cut to the last cloud cell.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * The grey rectangle from x 29, 87 pixels wide, is the road; the side strip is tiled down both
     * edges in 23-pixel steps, mirrored on the right with DirectGraphics.
     */
    void paintBackground(Graphics g, DirectGraphics p)
    {
        g.setColor(117, 116, 115);
        g.fillRect(29, 0, 87, screenHeight);
        for(int i = 0; i < 6; i++)
        {
            g.drawImage(backgroundImage, 0, i * 23, Graphics.TOP | Graphics.LEFT);
            p.drawImage(backgroundImage, 116, i * 23, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        }

        g.setColor(255, 255, 255);
        // Seven 18-pixel stripes 30 pixels apart start one step above the top, so as roadOffset
        // grows from 0 to 29 a new stripe slides in before the lowest one leaves.
        for(int i = 0; i < 7; i++)
            g.fillRect(70, (-1 + i) * 30 + roadOffset, 4, 18);

        // The finish flag is a two-row checkerboard of eight 11-pixel squares (88 pixels) across
        // the road at the top of the screen.
        if(finishFlagVisible)
        {
            for(int i = 0; i < 8; i++)
            {
                stripeParity = i % 2;
                if(stripeParity == 0)
                    g.setColor(255, 255, 255);
                else
                    g.setColor(0, 0, 0);
                g.fillRect(29 + i * 11, 0, 11, 11);
                if(stripeParity == 0)
                    g.setColor(0, 0, 0);
                else
                    g.setColor(255, 255, 255);
                g.fillRect(29 + i * 11, 11, 11, 11);
            }

        }
        if(rider.attacking)
            rider.drawTrails(g);
    }

    /**
     * Walks the obstacle table from levelIndex and relies on rows being ordered from nearest to
     * farthest: the first row still above cullTop ends the loop and becomes levelEnd, the bound
     * used by findHitObject and checkObstacles. Rows already below the screen move levelIndex
     * forward. Example with scrollY 260: a cone at y -200 draws at 60, while one at y -320 is at
     * -60, above cullTop, so painting stops there.
     */
    void paintLevelObjects(Graphics g, DirectGraphics p)
    {
        for(int i = levelIndex; i < levelLength; i++)
        {
            // Column 3 is the active flag; inactive rows are neither drawn nor collidable, but
            // they do not stop the scan.
            if(levelObjects[i][3] == 0)
                continue;
            int type = levelObjects[i][0];
            int ox = levelObjects[i][1];
            int oy = levelObjects[i][2];
            objectScreenY = oy + scrollY;
            if(objectScreenY < cullTop)
            {
                levelEnd = i;
                return;
            }
            if(objectScreenY > screenHeight)
            {
                levelIndex = i;
                continue;
            }
            // Type 9 has no image; it is a yellow question mark whose font flips between medium
            // and large as flashFrame crosses 4.
            if(type == 9)
            {
                if(flashFrame < 4)
                    g.setFont(fontMedium);
                else
                    g.setFont(fontLarge);
                g.setColor(204, 204, 0);
                g.drawString("?", ox, objectScreenY, Graphics.TOP | Graphics.LEFT);
                continue;
            }
            Image img = getImage(type);
            // Traps are two 9x12 cells side by side; the second half of the flashFrame cycle
            // shifts the image 9 pixels left to show the right-hand cell.
            if(type == 8)
                if(flashFrame < 4)
                {
                    g.setClip(ox, objectScreenY, 9, 12);
                    g.drawImage(img, ox, objectScreenY, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                } else
                {
                    g.setClip(ox, objectScreenY, 9, 12);
                    g.drawImage(img, ox - 9, objectScreenY, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
            else
            if(type == 6)
            {
                // Column 4 holds the number of tyres, drawn in a row 6 pixels apart; a count of 4
                // at x 35 covers x 35 to 53 plus the last tyre's width.
                int count = levelObjects[i][4];
                for(int j = 0; j < count; j++)
                    g.drawImage(img, ox + 6 * j, objectScreenY, Graphics.TOP | Graphics.LEFT);

            } else
            {
                g.drawImage(img, ox, objectScreenY, Graphics.TOP | Graphics.LEFT);
                // The spark overlay shows on 3 of the 9 flashFrame values (0, 4 and 8).
                if(type == 2 && flashFrame % 4 == 0)
                    g.drawImage(sparkImage, ox - 2, objectScreenY, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Reached only when no row lay above cullTop, so every row up to the end is in the
        // collision window.
        levelEnd = levelLength;

    }

    /**
     * Works like paintSmokeCloud but is timed by smokeAge and draws only the two trailing puffs.
     */
    void paintSmokeTrail(Graphics g, int x, int y)
    {
        for(int i = 0; i < 2; i++)
            if(smokeTrails[i][0] <= smokeAge)
            {
                int tx = smokeTrails[i][2];
                int ty = smokeTrails[i][3];
                g.setClip(x + tx, y + ty, 33, 33);
                g.drawImage(smokeImage, (x + tx) - smokeTrails[i][1] * 33, y + ty, Graphics.TOP | Graphics.LEFT);
                if(smokeAge % 3 == 0)
                    smokeTrails[i][1]++;
            }

        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws every enemy slot with a non-zero mode; the mode decides the sprite. Modes 4 and 5 show
     * the wrecked car, mirrored on the right half, with the reward value above it. Other modes
     * show the cell of threeWheelImage chosen by the car type. Cars are culled here rather than in
     * update, once their y leaves the band from cullTop to the bottom edge.
     */
    private void paintEnemies(Graphics g, DirectGraphics p)
    {
        for(int i = 0; i < enemyCapacity; i++)
        {
            int mode = enemies[i][4];
            if(mode == 0)
                continue;
            int type = enemies[i][0];
            int ex = enemies[i][1];
            int ey = enemies[i][2];
            int speed = enemies[i][3];
            if(mode == 4 || mode == 5)
            {
                if(ex < roadCenter)
                    g.drawImage(reversedCarImage, ex, ey, Graphics.TOP | Graphics.LEFT);
                else
                    p.drawImage(reversedCarImage, ex, ey, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                // While the smoke lasts, a shot-out car is pushed one pixel outward and one pixel
                // up per paint, so it leaves the road.
                if(mode == 5 && smokeActive)
                {
                    paintSmokeCloud(g, ex, ey);
                    steerEnemy(i, ex, 1);
                }
                // Every wreck shows rewardScore, the value of the latest spawn, not a value stored
                // in its own row.
                drawText(g, Integer.toString(rewardScore), ex, ey - 10);
            } else
            {
                g.setClip(ex, ey, enemyWidth, enemyHeight);
                // Each car type is one 22-pixel-wide cell, so type 2 shifts the sheet 44 pixels
                // left inside the clip.
                g.drawImage(threeWheelImage, ex - type * enemyWidth, ey, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
                // Only type 0 has the blinking lamp overlay, a 20x15 cell placed 20 pixels below
                // the car top.
                if(type == 0)
                {
                    if(wheelFrame <= 3)
                        lampFrame = 0;
                    else
                        lampFrame = 1;
                    g.setClip(ex, ey + 20, 20, 15);
                    g.drawImage(lampImage, ex - lampFrame * 20, ey + 20, Graphics.TOP | Graphics.LEFT);
                    g.setClip(0, 0, screenWidth, screenHeight);
                }
            }
            // Mode 3 (hit an obstacle or the chaser) adds the scratch mark and, for the first 16
            // ticks of smokeAge, the trailing smoke.
            if(mode == 3)
            {
                g.drawImage(scratchImage, ex, ey - 2, Graphics.TOP | Graphics.LEFT);
                if(smokeAge <= 15)
                    paintSmokeTrail(g, ex, ey);
            } else
            if(mode != 5 && enemies[i][6] > 0 && riderHitting)
            {
                g.drawImage(explosionImage, ex + 7, ey + 35, Graphics.TOP | Graphics.LEFT);
                g.setColor(249, 181, 102);
                g.drawLine(ex + 5, ey + 35, ex + 7, ey + 37);
                g.drawLine(ex + 5, ey + 42, ex + 8, ey + 40);
                g.drawLine(ex + 17, ey + 35, ex + 16, ey + 36);
                g.drawLine(ex + 16, ey + 40, ex + 17, ey + 42);
            }
            if(ey < cullTop || ey > screenHeight)
            {
                enemies[i][4] = 0;
                enemyCount--;
            }
        }

    }

    /**
     * Leaves the font and colour set to medium white, so any later drawing that does not set its
     * own colour uses white.
     */
    void drawText(Graphics g, String text, int x, int y)
    {
        g.setFont(fontMedium);
        g.setColor(255, 255, 255);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Moves the car one pixel toward the nearer road edge per call and stops at x 10 on the left
     * or 105 on the right; a dir of 1 also lifts it one pixel.
     */
    private void steerEnemy(int idx, int ex, int dir)
    {
        if(ex <= roadCenter)
        {
            if(enemies[idx][1] > laneLeft - 10)
            {
                enemies[idx][1]--;
                if(dir == 1)
                    enemies[idx][2]--;
            }
        } else
        if(enemies[idx][1] < laneRight + 15)
        {
            enemies[idx][1]++;
            if(dir == 1)
                enemies[idx][2]--;
        }
    }

    /**
     * Spawns happen only while nothing of that kind is on the road. When the count is 0 the timer
     * starts, a delay of 0..9 is drawn on its first tick, and the spawn fires once the timer
     * passes 5 + delay for cars or 25 + delay for the chaser. Example: a car delay of 3 makes the
     * spawn fire on the ninth tick with no car on the road.
     */
    private void updateSpawnTimers()
    {
        if(enemyCount == 0)
        {
            if(spawnTimer == 0)
                spawnDelay = randomInt(10);
            spawnTimer++;
            if(spawnTimer > 5 + spawnDelay)
            {
                spawnEnemy();
                spawnTimer = 0;
            }
        }
        if(chaserCount == 0)
        {
            if(chaserSpawnTimer == 0)
                chaserSpawnDelay = randomInt(10);
            chaserSpawnTimer++;
            if(chaserSpawnTimer > 25 + chaserSpawnDelay)
            {
                chaser.reset();
                chaserCount++;
                chaserSpawnTimer = 0;
            }
        }
    }

    /**
     * Takes the first slot whose mode is 0 and does nothing when all are busy. The car enters at y
     * 110 in the left (x 35) or right (x 90) lane, moving up the screen at the current
     * scrollSpeed.
     */
    private void spawnEnemy()
    {
        int startX = 0;
        int slot = -1;
        for(int i = 0; i < enemyCapacity; i++)
            if(enemies[i][4] == 0)
            {
                slot = i;
                break;
            }

        if(slot == -1)
            return;
        if(randomInt(2) == 0)
            startX = 35;
        else
            startX = 90;
        int type = randomInt(3);
        enemies[slot][0] = type;
        enemies[slot][1] = startX;
        enemies[slot][2] = 110;
        enemies[slot][3] = scrollSpeed;
        enemies[slot][4] = 1;
        // The reward is read from the template row indexed by the car type, which spawning never
        // overwrites in column 5, and is scaled by stage: type 2 on stage 3 gives 200 * 3 = 600,
        // and type 0 gives a negative value.
        rewardScore = enemies[type][5] * game.stage;
        enemies[slot][6] = 0;
        // Restarts the shared trail timer and sets both trail puffs back to their starting cells 0
        // and 2, matching the initial table.
        smokeAge = 0;
        smokeTrails[0][1] = 0;
        smokeTrails[1][1] = 2;
        enemyCount++;
    }

    /**
     * Same window scheme as paintLevelObjects, with groundIndex as the lower bound; the scan
     * breaks at the first row above cullTop, so it assumes rows are ordered from nearest to
     * farthest.
     */
    private void paintGroundObjects(Graphics g, DirectGraphics p)
    {
        for(int i = groundIndex; i < groundCount; i++)
        {
            int type = groundObjects[i][0];
            int ox = groundObjects[i][1];
            int oy = groundObjects[i][2];
            Image img = getImage(type);
            objectScreenY = oy + scrollY;
            if(objectScreenY < cullTop)
                break;
            if(objectScreenY > screenHeight)
            {
                groundIndex = i;
                continue;
            }
            // Tunnel rows pick one of three 106x28 cells from tunnelImage using column 3; the
            // stage tables stack them 27 pixels apart, with cell 2 at the near end and cell 0 at
            // the far end.
            if(type == 11)
            {
                int col = groundObjects[i][3];
                g.setClip(ox, objectScreenY, 106, 28);
                g.drawImage(tunnelImage, ox - col * 106, objectScreenY, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, screenWidth, screenHeight);
            } else
            {
                g.drawImage(img, ox, objectScreenY, Graphics.TOP | Graphics.LEFT);
            }
        }

    }

    /**
     * Returns the index of the first active obstacle in the collision window whose anchor lies
     * within a per-type box around (x, y), or -1 if there is none. Type-9 markers are tested
     * against the rider's centre instead, with 20 pixels across and 5 down. Example with scrollY
     * 260: a cone at (70, -200) sits at screen y 60, and the point (80, 55) is 5 away vertically
     * (limit 10) and 10 away horizontally (limit 20), so it hits.
     */
    int findHitObject(int x, int y)
    {
        int hitW = 0;
        int searchRange = 0;
        for(int i = levelIndex; i < levelEnd; i++)
        {
            if(levelObjects[i][3] != 1)
                continue;
            int type = levelObjects[i][0];
            int ox = levelObjects[i][1];
            int oy = levelObjects[i][2];
            if(type == 2)
            {
                hitW = 20;
                searchRange = 10;
            } else
            if(type == 3)
            {
                hitW = 15;
                searchRange = 10;
            } else
            if(type == 4)
            {
                hitW = 15;
                searchRange = 10;
            } else
            if(type == 5)
            {
                hitW = 20;
                searchRange = 5;
            } else
            if(type == 6)
            {
                hitW = 10;
                searchRange = 10;
            } else
            if(type == 7)
            {
                hitW = 10;
                searchRange = 10;
            } else
            if(type == 8)
            {
                hitW = 10;
                searchRange = 10;
            }
            if(type == 9)
            {
                if(Math.abs((rider.posX + rider.centerOffset) - ox) < 20 && Math.abs((rider.posY + rider.centerOffsetY) - (oy + scrollY)) < 5)
                    return i;
                continue;
            }
            // The vertical test comes first; a row that fails it is skipped before the horizontal
            // width is checked.
            if(Math.abs(y - (oy + scrollY)) > searchRange)
                continue;
            if(Math.abs(x - ox) <= hitW)
                return i;
            // Reached only when a bottle is level with the point but missed sideways, so the beer
            // hint fires the first time the rider passes beside one.
            if(type == 4 && firstBeerPending)
            {
                firstBeerPending = false;
                game.showBeer = true;
            }
        }

        return -1;
    }

    /**
     * Tests one car against the obstacles in the collision window, with a fixed 20-pixel
     * horizontal and 10-pixel vertical reach. A cone is not removed: its row changes type and
     * stays active, so it can still collide. Barricades, tyres, cracks and traps instead put the
     * car in mode 3 and reverse its speed, so it falls back down at scroll speed.
     */
    void checkObstacles(int idx)
    {
        int ex = enemies[idx][1];
        int ey = enemies[idx][2];
        for(int i = levelIndex; i < levelEnd; i++)
        {
            int type = levelObjects[i][0];
            if(levelObjects[i][3] != 1)
                continue;
            switch(type)
            {
            default:
                break;

            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                int oX = levelObjects[i][1];
                int oY = levelObjects[i][2];
                if(Math.abs(ex - oX) <= 20 && Math.abs(ey - (oY + scrollY)) <= 10)
                {
                    if(type == 2)
                    {
                        levelObjects[i][0] = 10; //kiriltiginda type degisiyor
                    } else
                    {
                        enemies[idx][4] = 3;
                        enemies[idx][3] = -scrollSpeed;
                    }
                }
                break;
            }
        }

    }

    /**
     * Both bounds are inclusive: x 20 and x 90 count as in lane, 19 and 91 do not.
     */
    boolean isInLane(int px)
    {
        if(px >= laneLeft && px <= laneRight)
            return true;
        return false;
    }

    /**
     * The shift pair clears the sign bit, so the remainder lies in 0..range-1; a range of 0 would
     * throw ArithmeticException.
     */
    int randomInt(int range)
    {
        return (random.nextInt() << 1 >>> 1) % range;
    }

    /**
     * Draws life icons 9 pixels apart at the top left, the gauge at the top right and a
     * speedometer dial at the bottom left.
     */
    void paintHud(Graphics g, DirectGraphics p)
    {
        for(int i = 0; i < rider.lives; i++)
            g.drawImage(lifeImage, 1 + 9 * i, 2, Graphics.TOP | Graphics.LEFT);

        int bx = 113;
        int by = 2;
        g.setColor(255, 255, 255);
        g.fillRoundRect(bx, by, 14, 54, 5, 5);
        g.setColor(0, 0, 0);
        g.fillRoundRect(bx + 2, by + 1, 10, 52, 5, 5);
        g.setColor(137, 240, 53);
        // The bar grows upward from the bottom of a 48-pixel well: a gauge of 20 starts at y 2 + 4
        // + 28 = 34 and ends at 54.
        g.fillRect(bx + 3, by + 4 + (48 - prinevikGauge), 8, prinevikGauge);
        g.setColor(255, 255, 0);
        g.fillArc(0, 98, 30, 30, 0, 360);
        g.setColor(0, 0, 0);
        g.fillArc(1, 99, 28, 28, 0, 360);
        g.setColor(255, 255, 0);
        g.setColor(255, 255, 255);
        // Nine tick marks around the dial, running clockwise from lower left to lower right.
        g.drawLine(4, 120, 6, 118);
        g.drawLine(2, 113, 4, 113);
        g.drawLine(3, 107, 6, 108);
        g.drawLine(6, 101, 8, 103);
        g.drawLine(14, 100, 14, 103);
        g.drawLine(23, 101, 21, 103);
        g.drawLine(26, 107, 23, 108);
        g.drawLine(25, 113, 27, 113);
        g.drawLine(25, 120, 23, 118);
        g.setColor(255, 0, 0);
        g.drawLine(indicatorX, indicatorY, 14, 112);
        g.setColor(233, 163, 37);
        g.fillArc(12, 111, 5, 5, 0, 360);
    }

    /**
     * Maps rider.speed onto the dial in 50-unit bands, and an exact multiple of 50 gets its own
     * tip between the bands on either side. Example: 175 falls in the 150..199 band and gives (11,
     * 103), left of the top; 200 gives (14, 103), straight up; 400 or more gives (23, 118), lower
     * right.
     */
    void updateSpeedometer()
    {
        if(rider.speed < 50)
        {
            indicatorX = 6;
            indicatorY = 115;
        } else
        if(rider.speed == 50)
        {
            indicatorX = 6;
            indicatorY = 112;
        } else
        if(rider.speed < 100)
        {
            indicatorX = 6;
            indicatorY = 111;
        } else
        if(rider.speed == 100)
        {
            indicatorX = 6;
            indicatorY = 109;
        } else
        if(rider.speed < 150)
        {
            indicatorX = 8;
            indicatorY = 106;
        } else
        if(rider.speed == 150)
        {
            indicatorX = 8;
            indicatorY = 104;
        } else
        if(rider.speed < 200)
        {
            indicatorX = 11;
            indicatorY = 103;
        } else
        if(rider.speed == 200)
        {
            indicatorX = 14;
            indicatorY = 103;
        } else
        if(rider.speed < 250)
        {
            indicatorX = 17;
            indicatorY = 104;
        } else
        if(rider.speed == 250)
        {
            indicatorX = 19;
            indicatorY = 105;
        } else
        if(rider.speed < 300)
        {
            indicatorX = 21;
            indicatorY = 106;
        } else
        if(rider.speed == 300)
        {
            indicatorX = 22;
            indicatorY = 108;
        } else
        if(rider.speed < 350)
        {
            indicatorX = 24;
            indicatorY = 111;
        } else
        if(rider.speed == 350)
        {
            indicatorX = 25;
            indicatorY = 112;
        } else
        if(rider.speed < 400)
        {
            indicatorX = 24;
            indicatorY = 115;
        } else
        {
            indicatorX = 23;
            indicatorY = 118;
        }
    }

    /**
     * One game tick. Spawns come first, then the animation counters wrap (wheelFrame 0..6,
     * flashFrame 0..8). Next comes scrolling, then the rider's update, which runs after scrollY
     * changes, so it sees this tick's positions. The smoke timer, the enemies and finally the
     * chaser follow. Nothing moves while paused.
     */
    void update()
    {
        if(paused)
            return;
        updateSpawnTimers();
        wheelFrame++;
        if(wheelFrame > 6)
            wheelFrame = 0;
        flashFrame++;
        if(flashFrame > 8)
            flashFrame = 0;
        if(scrolling)
        {
            scrollY += scrollSpeed;
            // Reaching maxScroll shows the finish flag and stops scrolling.
            if(scrollY >= maxScroll)
            {
                finishFlagVisible = true;
                scrolling = false;
            }
            roadOffset += scrollSpeed;
            // Keeps roadOffset below 30; at speed 5 it runs 0, 5 ... 25, then 30 wraps to 0. A
            // step large enough to reach 60 would not wrap here.
            if(roadOffset / 30 == 1)
                roadOffset = 0;
        }
        rider.update();
        if(smokeActive)
        {
            // The timer reaches 16 on the eighth tick and is over 16 on the ninth, where
            // resetSmoke ends the cloud and resumes scrolling.
            smokeTimer += 2;
            if(smokeTimer > 16)
                resetSmoke();
        }
        updateEnemies();
        if(chaser.active != 0)
            chaser.update();
    }

    /**
     * Moves each live car by its mode. Mode 2 wobbles sideways while sliding down one pixel per
     * tick and returns to mode 1 after seven ticks (stepCounter 2 to 14). Modes 3 to 5 age the
     * trail smoke and move only while the road scrolls. Mode 1 is tested against obstacles and the
     * chaser before it moves.
     */
    private void updateEnemies()
    {
        for(int i = 0; i < enemyCapacity; i++)
        {
            int mode = enemies[i][4];
            if(mode == 0)
                continue;
            // The mode 2 trace: stepCounter 2, 6 and 10 move x +2, and 4, 8 and 12 move it -2; 14
            // ends the wobble, leaving the car at its start x.
            if(mode == 2)
            {
                stepCounter += 2;
                if(stepCounter % 4 == 0)
                    enemies[i][1] -= 2;
                else
                    enemies[i][1] += 2;
                if(stepCounter > 12)
                {
                    stepCounter = 0;
                    enemies[i][4] = 1;
                }
                // In mode 2 the speed is -1, so subtracting it moves the car down one pixel per
                // tick.
                enemies[i][2] -= enemies[i][3];
            } else
            if(mode == 3 || mode == 4 || mode == 5)
            {
                smokeAge++;
                if(scrolling)
                    enemies[i][2] -= enemies[i][3];
            } else
            {
                checkObstacles(i);
                checkChaserHit(i);
                enemies[i][2] -= enemies[i][3];
            }
            // Runs for every live mode; checkRiderHit itself ignores cars in modes 4 and 5.
            checkRiderHit(i);
        }

    }

    /**
     * Only a chaser that is active and has onRail set can knock a car into mode 3; it must be
     * within 20 pixels across and 25 down of the car's centre.
     */
    void checkChaserHit(int idx)
    {
        int ex = enemies[idx][1];
        int ey = enemies[idx][2];
        if(chaser.active != 0 && Math.abs((chaser.posX + chaser.centerOffset) - (ex + enemyOffsetX)) <= 20 && Math.abs((chaser.posY + chaser.centerOffsetY) - (ey + enemyOffsetY)) <= 25
                && chaser.onRail)
        {
            enemies[idx][4] = 3;
            enemies[idx][3] = -scrollSpeed;
        }
    }

    /**
     * After a 20-pixel horizontal test of centres, the car's height against the rider decides the
     * outcome. A car whose top is no more than 20 pixels above the rider's bottom, or lower, is
     * bumped (mode 2). Otherwise, if its bottom is more than 10 pixels below the rider's top, it
     * is rammed (mode 4). Failing that, if it is within 40 pixels above, it can be shot. Example
     * with rider y 60 and frameHeight 40: car y 85 is bumped, y 50 gives dUp 24 and a ram, and y
     * 10 gives dUp -16, inside the firing zone.
     */
    void checkRiderHit(int idx)
    {
        int ex = enemies[idx][1];
        int ey = enemies[idx][2];
        if(Math.abs((rider.posX + rider.centerOffset) - (ex + enemyOffsetX)) <= 20)
        {
            int dUp = (ey + enemyHeight) - rider.posY - 10;
            int dDown = ey + 15 - (rider.posY + rider.frameHeight);
            int mode = enemies[idx][4];
            if(mode == 4 || mode == 5)
                return;
            if(ey >= (rider.posY + rider.frameHeight) - 20)
            {
                enemies[idx][4] = 2;
                enemies[idx][3] = -1;
            } else
            if(dUp > 0)
            {
                enemies[idx][4] = 4;
                enemies[idx][3] = -scrollSpeed;
                // A ram halts the road, records the rider's position in savedX and savedY, pays
                // rewardScore and starts the smoke; resetSmoke later resumes scrolling.
                scrolling = false;
                rider.savedX = rider.posX;
                rider.savedY = rider.posY;
                rider.carPoints += rewardScore;
                smokeActive = true;
                rider.showBubble = true;
            } else
            if(Math.abs(dUp) <= 40)
            {
                if(rider.firing)
                {
                    // Three firing contacts on three ticks, counted in column 6, shoot the car out
                    // (mode 5); the count then goes back to 0, so the explosion overlay stops for
                    // that car.
                    enemies[idx][6]++;
                    riderHitting = true;
                    if(enemies[idx][6] >= 3)
                    {
                        enemies[idx][4] = 5;
                        enemies[idx][3] = -scrollSpeed;
                        rider.carPoints += rewardScore;
                        smokeActive = true;
                        enemies[idx][6] = 0;
                    }
                } else
                {
                    riderHitting = false;
                    showFireHint();
                }
            }
        }
    }

    /**
     * Offered only on stage 1, only while no hint is showing, and at most twice.
     */
    void showFireHint()
    {
        if(game.stage == 1 && fireHintsShown < 2 && !rider.showingFireHint)
        {
            fireHintsShown++;
            rider.showingFireHint = true;
        }
    }

    /**
     * Ends the cloud and gives the road back to scrolling; resetting every cloud's cell lets the
     * next cloud start from its first cells.
     */
    void resetSmoke()
    {
        smokeActive = false;
        smokeTimer = 0;
        scrolling = true;
        rider.showBubble = false;
        // restart every cloud at its initial animation frame
        smokeClouds[2][1] = 0;
        smokeClouds[1][1] = 0;
        smokeClouds[0][1] = 0;
        smokeClouds[5][1] = 1;
        smokeClouds[3][1] = 1;
        smokeClouds[7][1] = 2;
        smokeClouds[6][1] = 2;
        smokeClouds[4][1] = 2;
        smokeClouds[9][1] = 3;
        smokeClouds[8][1] = 3;
    }

    /**
     * Rebuilds the stage from its tables and a new chaser, clears the window indexes, the counts
     * and every enemy slot, then resets the rider. loadLevel computes scrollSpeed from speedLevel
     * before speedLevel is set back to 2 here.
     */
    void reset()
    {
        loadLevel();
        paused = false;
        scrollY = 0;
        speedLevel = 2;
        enemyCount = 0;
        chaserCount = 0;
        levelIndex = 0;
        groundIndex = 0;
        for(int i = 0; i < enemyCapacity; i++)
            enemies[i][4] = 0;

        rider.reset();
        finishFlagVisible = false;
        scrolling = true;
    }

    /**
     * Sets the stage constants, scenery and obstacle tables from game.stage. Stages 1, 2 and 3
     * differ in length (50, 60 or 70 screen heights), point values and target score. A stage
     * outside 1..3 changes no table and only replaces the chaser, scrollSpeed and gauge. The
     * tables are array literals, so each call builds new copies, and objects knocked out earlier
     * come back.
     */
    void loadLevel()
    {
        if(game.stage == 1)
        {
            // With a 128-pixel screen, for example, this is 6400, past the last stage-1 scenery at
            // y -6378, so the whole table scrolls on before the flag shows.
            maxScroll = screenHeight * 50;
            conePoints = 50;
            policePoints = 250;
            targetScore = 3000;
            prinevikDropInterval = 500;
            // briefingEndX and briefingText are only stored here for other classes to read.
            briefingEndX = -550;
            briefingText = new String("Sarhos surucu durdurulamiyor. Polis araclarini dinlemiyor ve ates ediyor. Simdi de Sirkeci istikametine dogru ilerliyor.");
            // Ground rows: type 1 uses treeImage, 0x0d (13) rockImage and 11 a tunnel piece with a
            // cell column. Hex literals such as 0xfffffff6 are negative ints (-10 here), which
            // puts the object partly off the left edge.
            int groundData[][] = {
                {
                    1, 0, 120
                }, {
                    1, 100, 97
                }, {
                    1, 100, 89
                }, {
                    1, 0, 80
                }, {
                    1, 0, 75
                }, {
                    0x0d, 0, 60
                }, {
                    1, 100, 45
                }, {
                    1, 100, 33
                }, {
                    1, 0, 12
                }, {
                    1, 0, -20
                }, {
                    1, 100, -100
                }, {
                    1, 0, -149
                }, {
                    1, 100, -220
                }, {
                    1, 0, -240
                }, {
                    1, 100, -290
                }, {
                    1, 0, -300
                }, {
                    1, 100, -310
                }, {
                    1, 100, -360
                }, {
                    0x0d, 4, -420
                }, {
                    0x0d, 0, -450
                }, {
                    1, 0, -500
                }, {
                    1, 100, -520
                }, {
                    1, 0xfffffff6, -550
                }, {
                    0x0d, 112, -560
                }, {
                    1, 110, -600
                }, {
                    1, 0xfffffffa, -678
                }, {
                    1, 110, -690
                }, {
                    1, 4, -850
                }, {
                    0x0d, 2, -870
                }, {
                    0x0d, 4, -920
                }, {
                    0x0d, 113, -950
                }, {
                    1, 102, -1000
                }, {
                    1, 2, -1200
                }, {
                    1, 0, -1345
                }, {
                    1, 104, -1380
                }, {
                    1, 100, -1420
                }, {
                    1, 100, -1510
                }, {
                    1, 100, -1553
                }, {
                    1, 6, -1563
                }, {
                    1, 104, -1590
                }, {
                    1, 3, -1590
                }, {
                    1, 3, -1695
                }, {
                    1, 5, -1703
                }, {
                    1, 5, -1780
                }, {
                    1, 100, -1800
                }, {
                    1, 2, -1835
                }, {
                    1, 102, -1868
                }, {
                    1, 100, -1964
                }, {
                    1, 103, -2068
                }, {
                    1, 106, -2076
                }, {
                    1, 0, -2103
                }, {
                    1, 3, -2165
                }, {
                    1, 100, -2175
                }, {
                    11, 20, -2210, 2
                }, {
                    11, 20, -2237, 1
                }, {
                    11, 20, -2264, 1
                }, {
                    11, 20, -2291, 1
                }, {
                    11, 20, -2318, 1
                }, {
                    11, 20, -2345, 1
                }, {
                    11, 20, -2372, 1
                }, {
                    11, 20, -2399, 0
                }, {
                    1, 110, -2476
                }, {
                    1, 106, -2520
                }, {
                    1, 0xfffffffe, -2545
                }, {
                    1, 0xfffffffe, -2570
                }, {
                    1, 100, -2634
                }, {
                    1, 0, -2682
                }, {
                    1, 103, -2707
                }, {
                    0x0d, 0, -2415
                }, {
                    0x0d, 5, -2534
                }, {
                    1, 2, -2756
                }, {
                    1, 101, -2789
                }, {
                    0x0d, 0, -2815
                }, {
                    0x0d, 2, -2845
                }, {
                    0x0d, 3, -2860
                }, {
                    1, 101, -3025
                }, {
                    1, 5, -3102
                }, {
                    1, 104, -3150
                }, {
                    1, 4, -3195
                }, {
                    1, 5, -3289
                }, {
                    1, 100, -3334
                }, {
                    1, 2, -3376
                }, {
                    1, 2, -3390
                }, {
                    1, 4, -3459
                }, {
                    1, 0, -3498
                }, {
                    1, 105, -3512
                }, {
                    1, 107, -3643
                }, {
                    1, 5, -3678
                }, {
                    1, 104, -3702
                }, {
                    1, 0, -3778
                }, {
                    1, 105, -3846
                }, {
                    1, 4, -3900
                }, {
                    1, 102, -4104
                }, {
                    1, 2, -4167
                }, {
                    1, 100, -4305
                }, {
                    1, 108, -4392
                }, {
                    1, 4, -4478
                }, {
                    1, 106, -4517
                }, {
                    1, 0xffffffff, -4613
                }, {
                    1, 100, -4690
                }, {
                    1, 2, -4786
                }, {
                    1, 100, -4900
                }, {
                    1, 105, -5003
                }, {
                    1, 3, -5076
                }, {
                    0x0d, 0, -5110
                }, {
                    0x0d, 113, -5153
                }, {
                    1, 2, -5204
                }, {
                    1, 3, -5234
                }, {
                    1, 103, -5295
                }, {
                    1, 6, -5330
                }, {
                    1, 2, -5450
                }, {
                    1, 105, -5578
                }, {
                    1, 0xfffffffe, -5673
                }, {
                    1, 100, -5723
                }, {
                    1, 4, -5850
                }, {
                    1, 102, -5925
                }, {
                    1, 5, -5945
                }, {
                    1, 101, -6000
                }, {
                    0x0d, 0, -6125
                }, {
                    1, 2, -6198
                }, {
                    1, 103, -6239
                }, {
                    0x0d, 114, -6289
                }, {
                    1, 4, -6378
                }
            };
            groundCount = groundData.length;
            groundObjects = groundData;
            // Dropping the local reference leaves groundObjects as the table's only holder before
            // the collection hint.
            groundData = null;
            System.gc();
            // Obstacle rows are {type, x, y, active}, and type 6 adds a tyre count; every row
            // starts active, and the first row, at y -23, already starts on screen.
            int objectData[][] = {
                {
                    6, 35, -23, 1, 4
                }, {
                    2, 70, -200, 1
                }, {
                    2, 70, -220, 1
                }, {
                    2, 70, -240, 1
                }, {
                    3, 70, -640, 1
                }, {
                    3, 95, -640, 1
                }, {
                    7, 75, -660, 1
                }, {
                    4, 38, -889, 1
                }, {
                    5, 76, -1023, 1
                }, {
                    6, 40, -1405, 1, 3
                }, {
                    4, 78, -1810, 1
                }, {
                    8, 28, -2590, 1
                }, {
                    8, 38, -2590, 1
                }, {
                    8, 48, -2590, 1
                }, {
                    8, 58, -2590, 1
                }, {
                    5, 32, -2934, 1
                }, {
                    6, 85, -3230, 1, 3
                }, {
                    4, 83, -3530, 1
                }, {
                    2, 35, -3810, 1
                }, {
                    2, 45, -3830, 1
                }, {
                    2, 55, -3850, 1
                }, {
                    2, 70, -3870, 1
                }, {
                    4, 86, -4200, 1
                }, {
                    3, 32, -4545, 1
                }, {
                    3, 58, -4545, 1
                }, {
                    7, 30, -4570, 1
                }, {
                    8, 38, -4815, 1
                }, {
                    8, 48, -4815, 1
                }, {
                    8, 58, -4815, 1
                }, {
                    2, 55, -5210, 1
                }, {
                    2, 85, -5210, 1
                }, {
                    2, 70, -5230, 1
                }, {
                    2, 70, -5270, 1
                }, {
                    5, 37, -5420, 1
                }, {
                    9, 54, -5510, 1
                }, {
                    7, 35, -5745, 1
                }, {
                    5, 45, -5900, 1
                }, {
                    6, 75, -6140, 1, 5
                }, {
                    3, 84, -6278, 1
                }, {
                    7, 74, -6300, 1
                }
            };
            // levelLength bounds paintLevelObjects, while the visible window is set later by
            // painting.
            levelLength = objectData.length;
            levelObjects = objectData;
        } else
        if(game.stage == 2)
        {
            maxScroll = screenHeight * 60;
            conePoints = 100;
            policePoints = 350;
            targetScore = 4000;
            prinevikDropInterval = 400;
            briefingEndX = -350;
            // Same row formats and ordering rules as stage 1, over 60 screen heights.
            briefingText = new String("Sarhos surucu onune gelen araca carpti. Zincirleme kazalar olustu.");
            int groundData[][] = {
                {
                    1, 0, 110
                }, {
                    0x0d, 110, 110
                }, {
                    0x0d, 0, 90
                }, {
                    1, 105, 80
                }, {
                    1, 0, 63
                }, {
                    0x0d, 110, 54
                }, {
                    1, 4, 25
                }, {
                    1, 2, -10
                }, {
                    1, 115, -30
                }, {
                    1, 2, -75
                }, {
                    0x0d, 115, -100
                }, {
                    1, 102, -143
                }, {
                    1, 2, -185
                }, {
                    0x0d, 0, -200
                }, {
                    0x0d, 3, -210
                }, {
                    1, 0, -255
                }, {
                    1, 5, -310
                }, {
                    1, 105, -340
                }, {
                    1, 100, -360
                }, {
                    0x0d, 115, -391
                }, {
                    1, 6, -482
                }, {
                    0x0d, 0, -500
                }, {
                    1, 6, -567
                }, {
                    1, 0, -575
                }, {
                    11, 20, -620, 2
                }, {
                    11, 20, -647, 1
                }, {
                    0x0d, 0, -650
                }, {
                    11, 20, -674, 1
                }, {
                    11, 20, -701, 1
                }, {
                    0x0d, 0, -710
                }, {
                    11, 20, -728, 1
                }, {
                    11, 20, -755, 1
                }, {
                    11, 20, -782, 1
                }, {
                    11, 20, -809, 1
                }, {
                    0x0d, 2, -820
                }, {
                    11, 20, -836, 0
                }, {
                    1, 100, -875
                }, {
                    1, 2, -900
                }, {
                    1, 0, -930
                }, {
                    1, 5, -950
                }, {
                    0x0d, 2, -1000
                }, {
                    1, 105, -1000
                }, {
                    1, 6, -1080
                }, {
                    1, 2, -1095
                }, {
                    1, 100, -1100
                }, {
                    1, 0, -1200
                }, {
                    1, 100, -1300
                }, {
                    1, 5, -1400
                }, {
                    0x0d, 2, -1500
                }, {
                    0x0d, 0, -1520
                }, {
                    0x0d, 5, -1550
                }, {
                    1, 3, -1730
                }, {
                    1, 115, -1830
                }, {
                    0x0d, 3, -1850
                }, {
                    1, 4, -1920
                }, {
                    1, 0, -1950
                }, {
                    1, 113, -2000
                }, {
                    1, 5, -2089
                }, {
                    1, 6, -2100
                }, {
                    1, 105, -2250
                }, {
                    1, 100, -2276
                }, {
                    1, 106, -2290
                }, {
                    0x0d, 3, -2450
                }, {
                    0x0d, 2, -2470
                }, {
                    0x0d, 0, -2490
                }, {
                    1, 106, -2550
                }, {
                    0x0d, 3, -2670
                }, {
                    1, 7, -2700
                }, {
                    1, 7, -2790
                }, {
                    1, 108, -2850
                }, {
                    1, 0, -2920
                }, {
                    1, 105, -3100
                }, {
                    0x0d, 2, -3230
                }, {
                    1, 7, -3480
                }, {
                    1, 3, -3500
                }, {
                    1, 103, -3690
                }, {
                    1, 105, -3710
                }, {
                    1, 0, -3835
                }, {
                    1, 100, -3910
                }, {
                    11, 20, -4130, 2
                }, {
                    11, 20, -4157, 1
                }, {
                    11, 20, -4184, 1
                }, {
                    11, 20, -4211, 1
                }, {
                    11, 20, -4238, 1
                }, {
                    11, 20, -4265, 1
                }, {
                    11, 20, -4292, 1
                }, {
                    11, 20, -4319, 0
                }, {
                    1, 3, -4378
                }, {
                    1, 100, -4396
                }, {
                    1, 4, -4450
                }, {
                    1, 7, -4465
                }, {
                    1, 104, -4503
                }, {
                    1, 5, -4613
                }, {
                    0x0d, 3, -4708
                }, {
                    1, 104, -4735
                }, {
                    1, 2, -4814
                }, {
                    1, 104, -4913
                }, {
                    1, 104, -4936
                }, {
                    1, 101, -5000
                }, {
                    1, 0, -5087
                }, {
                    1, 100, -5100
                }, {
                    0x0d, 0, -5215
                }, {
                    1, 100, -5230
                }, {
                    1, 4, -5310
                }, {
                    1, 2, -5420
                }, {
                    1, 105, -5475
                }, {
                    1, 1, -5524
                }, {
                    1, 102, -5630
                }, {
                    1, 4, -5745
                }, {
                    1, 0, -5763
                }, {
                    1, 3, -5772
                }, {
                    1, 1, -5792
                }, {
                    1, 102, -5824
                }, {
                    0x0d, 0, -5843
                }, {
                    0x0d, 112, -5936
                }, {
                    1, 2, -6000
                }, {
                    1, 102, -6100
                }, {
                    1, 102, -6100
                }, {
                    1, 100, -6130
                }, {
                    1, 106, -6150
                }, {
                    1, 100, -6178
                }, {
                    0x0d, 112, -6215
                }, {
                    1, 104, -6376
                }, {
                    1, 4, -6380
                }, {
                    1, 5, -6450
                }, {
                    0x0d, 112, -6498
                }, {
                    1, 0, -6512
                }, {
                    1, 1, -6579
                }, {
                    1, 104, -6690
                }, {
                    1, 1, -6792
                }, {
                    1, 100, -6847
                }, {
                    0x0d, 112, -6894
                }, {
                    0x0d, 4, -6923
                }, {
                    1, 2, -6935
                }, {
                    1, 4, -6973
                }, {
                    1, 100, -7055
                }, {
                    1, 103, -7083
                }, {
                    1, 2, -7139
                }, {
                    1, 4, -7246
                }, {
                    1, 105, -7385
                }, {
                    1, 0, -7390
                }, {
                    1, 5, -7450
                }, {
                    1, 104, -7534
                }, {
                    0x0d, 0, -7589
                }, {
                    1, 104, -7627
                }, {
                    1, 0, -7654
                }
            };
            groundCount = groundData.length;
            groundObjects = groundData;
            groundData = null;
            System.gc();
            int objectData[][] = {
                {
                    3, 85, -15, 1
                }, {
                    7, 80, -30, 1
                }, {
                    3, 32, -200, 1
                }, {
                    3, 58, -200, 1
                }, {
                    5, 35, -546, 1
                }, {
                    4, 38, -960, 1
                }, {
                    6, 75, -1130, 1, 3
                }, {
                    2, 36, -1260, 1
                }, {
                    2, 45, -1280, 1
                }, {
                    2, 54, -1300, 1
                }, {
                    7, 33, -1330, 1
                }, {
                    5, 56, -1600, 1
                }, {
                    8, 28, -1815, 1
                }, {
                    8, 38, -1815, 1
                }, {
                    8, 48, -1815, 1
                }, {
                    3, 70, -2000, 1
                }, {
                    3, 96, -2000, 1
                }, {
                    7, 75, -2020, 1
                }, {
                    2, 55, -2250, 1
                }, {
                    2, 79, -2250, 1
                }, {
                    2, 67, -2270, 1
                }, {
                    5, 80, -2467, 1
                }, {
                    4, 82, -2634, 1
                }, {
                    7, 72, -2710, 1
                }, {
                    6, 32, -2830, 1, 5
                }, {
                    2, 45, -3000, 1
                }, {
                    2, 55, -3020, 1
                }, {
                    2, 65, -3040, 1
                }, {
                    2, 75, -3060, 1
                }, {
                    5, 25, -3240, 1
                }, {
                    3, 30, -3570, 1
                }, {
                    3, 55, -3570, 1
                }, {
                    3, 85, -3800, 1
                }, {
                    7, 75, -3820, 1
                }, {
                    8, 32, -4020, 1
                }, {
                    8, 42, -4020, 1
                }, {
                    8, 52, -4020, 1
                }, {
                    8, 62, -4020, 1
                }, {
                    6, 70, -4530, 1, 4
                }, {
                    4, 40, -4790, 1
                }, {
                    2, 85, -5012, 1
                }, {
                    2, 65, -5035, 1
                }, {
                    2, 85, -5055, 1
                }, {
                    5, 80, -5340, 1
                }, {
                    5, 40, -5370, 1
                }, {
                    9, 85, -5425, 1
                }, {
                    6, 40, -5614, 1, 3
                }, {
                    3, 55, -5850, 1
                }, {
                    3, 80, -5850, 1
                }, {
                    3, 105, -5850, 1
                }, {
                    4, 80, -6200, 1
                }, {
                    2, 65, -6530, 1
                }, {
                    2, 65, -6560, 1
                }, {
                    2, 65, -6590, 1
                }, {
                    5, 75, -6800, 1
                }, {
                    8, 75, -6925, 1
                }, {
                    8, 85, -6925, 1
                }, {
                    8, 95, -6925, 1
                }, {
                    8, 105, -6925, 1
                }, {
                    3, 30, -7010, 1
                }, {
                    3, 55, -7010, 1
                }, {
                    7, 30, -7030, 1
                }, {
                    2, 60, -7250, 1
                }, {
                    2, 68, -7280, 1
                }, {
                    2, 76, -7310, 1
                }, {
                    6, 40, -7545, 1, 2
                }
            };
            levelLength = objectData.length;
            levelObjects = objectData;
        } else
        if(game.stage == 3)
        {
            maxScroll = screenHeight * 70;
            conePoints = 150;
            policePoints = 500;
            targetScore = 5000;
            prinevikDropInterval = 300;
            briefingEndX = -400;
            // Same row formats as the other stages, over 70 screen heights, with three tunnels.
            briefingText = new String("Sarhos surucu araci yolda birakarak ormana daldi. Polis heryerde onu ariyor.");
            int groundData[][] = {
                {
                    0x0d, 113, 88
                }, {
                    1, 0, 60
                }, {
                    1, 102, 45
                }, {
                    0x0d, 2, 25
                }, {
                    0x0d, 0, 15
                }, {
                    1, 2, 0
                }, {
                    1, 3, -15
                }, {
                    0x0d, 113, -62
                }, {
                    1, 5, -80
                }, {
                    1, 3, -158
                }, {
                    0x0d, 113, -211
                }, {
                    1, 110, -229
                }, {
                    1, 0, -250
                }, {
                    1, 2, -260
                }, {
                    1, 3, -275
                }, {
                    1, 0, -294
                }, {
                    0x0d, 114, -305
                }, {
                    1, 0, -379
                }, {
                    0x0d, 2, -395
                }, {
                    1, 105, -420
                }, {
                    1, 102, -440
                }, {
                    0x0d, 112, -486
                }, {
                    1, 104, -500
                }, {
                    1, 2, -590
                }, {
                    1, 0, -615
                }, {
                    1, 4, -630
                }, {
                    1, 2, -650
                }, {
                    1, 2, -672
                }, {
                    0x0d, 2, -700
                }, {
                    1, 3, -735
                }, {
                    1, 0, -756
                }, {
                    1, 106, -770
                }, {
                    1, 103, -789
                }, {
                    1, 109, -800
                }, {
                    0x0d, 114, -915
                }, {
                    1, 5, -1020
                }, {
                    1, 112, -1040
                }, {
                    1, 0, -1089
                }, {
                    1, 3, -1211
                }, {
                    1, 105, -1235
                }, {
                    1, 109, -1398
                }, {
                    0x0d, 112, -1455
                }, {
                    1, 3, -1503
                }, {
                    11, 20, -1560, 2
                }, {
                    11, 20, -1587, 1
                }, {
                    11, 20, -1614, 1
                }, {
                    11, 20, -1641, 1
                }, {
                    11, 20, -1668, 1
                }, {
                    11, 20, -1695, 1
                }, {
                    11, 20, -1722, 1
                }, {
                    11, 20, -1749, 1
                }, {
                    11, 20, -1776, 1
                }, {
                    11, 20, -1803, 0
                }, {
                    1, 0, -1900
                }, {
                    1, 100, -1905
                }, {
                    1, 3, -1923
                }, {
                    1, 100, -1934
                }, {
                    1, 0, -1945
                }, {
                    1, 100, -1963
                }, {
                    1, 0, -1972
                }, {
                    1, 0, -1993
                }, {
                    0x0d, 113, -2025
                }, {
                    0x0d, 114, -2040
                }, {
                    1, 103, -2100
                }, {
                    0x0d, 113, -2132
                }, {
                    1, 0, -2300
                }, {
                    1, 103, -2415
                }, {
                    1, 2, -2560
                }, {
                    1, 0, -2582
                }, {
                    1, 100, -2634
                }, {
                    1, 105, -2687
                }, {
                    0x0d, 6, -2745
                }, {
                    0x0d, 2, -2782
                }, {
                    0x0d, 4, -2795
                }, {
                    1, 104, -2830
                }, {
                    1, 100, -2891
                }, {
                    0x0d, 5, -2903
                }, {
                    1, 5, -3105
                }, {
                    1, 102, -3182
                }, {
                    1, 106, -3217
                }, {
                    1, 5, -3267
                }, {
                    1, 0, -3281
                }, {
                    0x0d, 2, -3295
                }, {
                    0x0d, 6, -3325
                }, {
                    1, 0, -3369
                }, {
                    1, 4, -3392
                }, {
                    0x0d, 2, -3427
                }, {
                    1, 0, -3465
                }, {
                    0x0d, 0, -3498
                }, {
                    1, 0, -3574
                }, {
                    1, 0, -3634
                }, {
                    1, 100, -3659
                }, {
                    0x0d, 113, -3690
                }, {
                    0x0d, 3, -3725
                }, {
                    1, 6, -3742
                }, {
                    1, 2, -3776
                }, {
                    1, 112, -3803
                }, {
                    1, 100, -3825
                }, {
                    1, 105, -3846
                }, {
                    1, 4, -3910
                }, {
                    11, 20, -3985, 2
                }, {
                    11, 20, -4012, 1
                }, {
                    11, 20, -4039, 1
                }, {
                    11, 20, -4066, 1
                }, {
                    1, 0xfffffff6, -4075
                }, {
                    11, 20, -4093, 1
                }, {
                    11, 20, -4120, 1
                }, {
                    1, 0xfffffff4, -4135
                }, {
                    11, 20, -4147, 1
                }, {
                    0x0d, 0, -4162
                }, {
                    11, 20, -4174, 1
                }, {
                    1, 0xfffffff5, -4194
                }, {
                    11, 20, -4201, 1
                }, {
                    11, 20, -4228, 1
                }, {
                    0x0d, 1, -4241
                }, {
                    11, 20, -4255, 1
                }, {
                    11, 20, -4282, 1
                }, {
                    11, 20, -4309, 0
                }, {
                    1, 5, -4472
                }, {
                    1, 103, -4486
                }, {
                    0x0d, 113, -4500
                }, {
                    0x0d, 112, -4527
                }, {
                    1, 103, -4592
                }, {
                    1, 0xfffffffe, -4621
                }, {
                    1, 6, -4648
                }, {
                    1, 3, -4670
                }, {
                    1, 106, -4672
                }, {
                    1, 3, -4703
                }, {
                    1, 0xffffffff, -4735
                }, {
                    0x0d, 4, -4745
                }, {
                    1, 105, -4792
                }, {
                    1, 1, -4840
                }, {
                    1, 105, -4863
                }, {
                    1, 108, -4871
                }, {
                    1, 102, -4913
                }, {
                    0x0d, 4, -4947
                }, {
                    1, 0, -5012
                }, {
                    1, 5, -5076
                }, {
                    1, 105, -5082
                }, {
                    0x0d, 112, -5100
                }, {
                    0x0d, 114, -5123
                }, {
                    0x0d, 5, -5151
                }, {
                    1, 3, -5246
                }, {
                    1, 0xfffffffe, -5278
                }, {
                    1, 3, -5289
                }, {
                    0x0d, 1, -5299
                }, {
                    1, 1, -5334
                }, {
                    1, 5, -5356
                }, {
                    1, 2, -5380
                }, {
                    1, 102, -5393
                }, {
                    0x0d, 2, -5430
                }, {
                    1, 0, -5520
                }, {
                    1, 100, -5560
                }, {
                    0x0d, 115, -5713
                }, {
                    1, 4, -5715
                }, {
                    0x0d, 0xffffffff, -5748
                }, {
                    1, 3, -5810
                }, {
                    1, 0, -5835
                }, {
                    1, 110, -5840
                }, {
                    1, 100, -5855
                }, {
                    0x0d, 113, -5887
                }, {
                    1, 105, -5910
                }, {
                    1, 110, -5943
                }, {
                    1, 0xffffffff, -6003
                }, {
                    1, 3, -6045
                }, {
                    1, 5, -6081
                }, {
                    1, 110, -6103
                }, {
                    1, 3, -6156
                }, {
                    1, 0, -6184
                }, {
                    1, 0xfffffffe, -6275
                }, {
                    1, 100, -6290
                }, {
                    1, 100, -6387
                }, {
                    1, 5, -6395
                }, {
                    0x0d, 1, -6434
                }, {
                    1, 0xffffffff, -6467
                }, {
                    1, 104, -6497
                }, {
                    1, 2, -6540
                }, {
                    1, 102, -6600
                }, {
                    1, 4, -6650
                }, {
                    1, 102, -6654
                }, {
                    1, 108, -6698
                }, {
                    0x0d, 2, -6705
                }, {
                    0x0d, 0xffffffff, -6735
                }, {
                    1, 2, -6792
                }, {
                    0x0d, 112, -6825
                }, {
                    0x0d, 113, -6871
                }, {
                    1, 0, -6960
                }, {
                    1, 100, -7001
                }, {
                    0x0d, 112, -7093
                }, {
                    1, 113, -7106
                }, {
                    11, 20, -7210, 2
                }, {
                    11, 20, -7237, 1
                }, {
                    11, 20, -7264, 1
                }, {
                    11, 20, -7291, 1
                }, {
                    11, 20, -7318, 1
                }, {
                    11, 20, -7345, 1
                }, {
                    11, 20, -7372, 1
                }, {
                    11, 20, -7399, 1
                }, {
                    11, 20, -7426, 1
                }, {
                    11, 20, -7453, 1
                }, {
                    11, 20, -7480, 0
                }, {
                    1, 0, -7810
                }, {
                    1, 101, -7894
                }, {
                    0x0d, 0, -7904
                }, {
                    1, 5, -8000
                }, {
                    0x0d, 0, -8067
                }, {
                    0x0d, 113, -8100
                }, {
                    1, 0xffffffff, -8167
                }, {
                    1, 4, -8188
                }, {
                    0x0d, 112, -8256
                }, {
                    1, 108, -8405
                }, {
                    0x0d, 2, -8470
                }, {
                    1, 103, -8500
                }, {
                    0x0d, 114, -8562
                }, {
                    1, 3, -8600
                }, {
                    1, 0xffffffff, -8625
                }, {
                    1, 5, -8652
                }, {
                    1, 108, -8730
                }, {
                    0x0d, 2, -8823
                }, {
                    0x0d, 4, -8845
                }, {
                    1, 2, -8900
                }, {
                    1, 105, -8915
                }
            };
            groundCount = groundData.length;
            groundObjects = groundData;
            groundData = null;
            System.gc();
            int objectData[][] = {
                {
                    5, 35, -200, 1
                }, {
                    3, 20, -530, 1
                }, {
                    3, 40, -530, 1
                }, {
                    3, 60, -530, 1
                }, {
                    6, 75, -840, 1, 4
                }, {
                    2, 45, -1050, 1
                }, {
                    2, 50, -1070, 1
                }, {
                    2, 55, -1090, 1
                }, {
                    2, 65, -1110, 1
                }, {
                    7, 30, -1115, 1
                }, {
                    5, 83, -1200, 1
                }, {
                    5, 30, -1300, 1
                }, {
                    3, 50, -1450, 1
                }, {
                    3, 70, -1450, 1
                }, {
                    4, 85, -1850, 1
                }, {
                    2, 75, -2250, 1
                }, {
                    2, 95, -2250, 1
                }, {
                    7, 80, -2285, 1
                }, {
                    6, 25, -2500, 1, 4
                }, {
                    5, 54, -2745, 1
                }, {
                    2, 65, -2930, 1
                }, {
                    2, 65, -2950, 1
                }, {
                    2, 65, -2970, 1
                }, {
                    2, 50, -2990, 1
                }, {
                    2, 80, -2990, 1
                }, {
                    4, 35, -3150, 1
                }, {
                    3, 75, -3380, 1
                }, {
                    3, 95, -3380, 1
                }, {
                    7, 80, -3398, 1
                }, {
                    5, 43, -3550, 1
                }, {
                    8, 28, -3656, 1
                }, {
                    8, 38, -3656, 1
                }, {
                    8, 48, -3656, 1
                }, {
                    8, 58, -3656, 1
                }, {
                    7, 30, -3800, 1
                }, {
                    6, 35, -4365, 1, 4
                }, {
                    3, 50, -4560, 1
                }, {
                    3, 70, -4560, 1
                }, {
                    5, 56, -4713, 1
                }, {
                    2, 85, -4850, 1
                }, {
                    2, 75, -4865, 1
                }, {
                    7, 75, -4875, 1
                }, {
                    2, 65, -4880, 1
                }, {
                    2, 75, -4895, 1
                }, {
                    2, 85, -4910, 1
                }, {
                    4, 33, -5200, 1
                }, {
                    5, 80, -5476, 1
                }, {
                    6, 33, -5570, 1, 3
                }, {
                    3, 70, -5690, 1
                }, {
                    3, 90, -5690, 1
                }, {
                    7, 30, -5842, 1
                }, {
                    5, 78, -5950, 1
                }, {
                    4, 47, -6100, 1
                }, {
                    6, 25, -6347, 1, 4
                }, {
                    3, 32, -6589, 1
                }, {
                    3, 52, -6589, 1
                }, {
                    5, 52, -6800, 1
                }, {
                    4, 52, -7690, 1
                }, {
                    2, 55, -7865, 1
                }, {
                    2, 75, -7865, 1
                }, {
                    2, 65, -7885, 1
                }, {
                    2, 55, -7905, 1
                }, {
                    2, 75, -7905, 1
                }, {
                    3, 75, -8210, 1
                }, {
                    3, 95, -8210, 1
                }, {
                    8, 76, -8440, 1
                }, {
                    8, 86, -8440, 1
                }, {
                    8, 96, -8440, 1
                }, {
                    8, 106, -8440, 1
                }
            };
            levelLength = objectData.length;
            levelObjects = objectData;
        }
        // A new chaser is made for every load with the stage's policePoints, so reset() also
        // discards the old one.
        chaser = new Enemy(this, policePoints);
        // Enemies spawned later copy this speed, and wrecks fall back at its negative.
        scrollSpeed = 2 * speedLevel + 1;
        prinevikGauge = 20;
    }

    /**
     * All images load in one try block; a missing file stops the remaining loads and only prints a
     * message, leaving those images null for later draws.
     */
    void loadImages()
    {
        try
        {
            backgroundImage = Image.createImage("/images/bg1.png");
            treeImage = Image.createImage("/images/agac.png");
            smokeImage = Image.createImage("/images/duman.png");
            coneImage = Image.createImage("/images/koni.png");
            barricadeImage = Image.createImage("/images/barikat.png");
            bottleImage = Image.createImage("/images/bira.png");
            puddleImage = Image.createImage("/images/subirik.png");
            trapImage = Image.createImage("/images/kapan.png");
            tireImage = Image.createImage("/images/teker.png");
            crackImage = Image.createImage("/images/catlak.png");
            brokenConeImage = Image.createImage("/images/konipatla.png");
            explosionImage = Image.createImage("/images/patlam.png");
            threeWheelImage = Image.createImage("/images/3araba.png");
            lampImage = Image.createImage("/images/lamba.png");
            lampSecondImage = Image.createImage("/images/lamba2.png");
            scratchImage = Image.createImage("/images/cizik.png");
            reversedCarImage = Image.createImage("/images/tersarab.png");
            tunnelImage = Image.createImage("/images/tunelfinal.png");
            tireTrackImage = Image.createImage("/images/lastikizi.png");
            policeImage = Image.createImage("/images/polis.png");
            rockImage = Image.createImage("/images/tas.png");
            sparkImage = Image.createImage("/images/parla.png");
            armorImage = Image.createImage("/images/zirh.png");
            lifeImage = Image.createImage("/images/life.png");
        }
        catch(IOException e)
        {
            System.out.println("LevelImage Loading Problem" + e.toString());
        }
    }

    /**
     * Maps the type codes used in both tables to images; codes with no case, such as 9, return
     * null, so type 9 is drawn as text instead.
     */
    Image getImage(int type)
    {
        Image result = null;
        switch(type)
        {
        default:
            break;

        case 1:
            result = treeImage;
            break;

        case 2:
            result = coneImage;
            break;

        case 3:
            result = barricadeImage;
            break;

        case 4:
            result = bottleImage;
            break;

        case 5:
            result = puddleImage;
            break;

        case 6:
            result = tireImage;
            break;

        case 7:
            result = crackImage;
            break;

        case 8:
            result = trapImage;
            break;

        // Code 10 has no row in the stage tables; it is the type a cone row takes after a car hits
        // it.
        case 10:
            result = brokenConeImage;
            break;

        case 11:
            result = tunnelImage;
            break;

        case 12:
            result = policeImage;
            break;

        case 13:
            result = rockImage;
            break;
        }
        return result;
    }
}
