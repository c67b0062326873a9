package prinevik;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy {
    private Level level = null;  // Parent level reference for shared resources
    private Image[] frameImages = new Image[2];  // Two animation frames cut from the sprite sheet

    int posX, posY;      // Screen position
    int points;          // Points drawn above the enemy
    private int frame;           // Current animation frame index
    private int tick;            // General game-loop tick counter for timing
    private int hitTimer;        // Counter during the debris animation
    private int wobbleTimer;     // Counter for retreat wobble effect
    private int hitCount = 0;    // Number of hits taken while the rider's firing flag is set
    // Dimensions of the enemy hitbox
    private int bodyWidth;
    private int bodyHeight;
    // Horizontal offset from posX to center of body (for collision checks)
    int centerOffset;
    private int gap;             // Calculated vertical gap when checking rider proximity
    private int savedSpeed = 0;  // Speed remembered before landing on rail (to resume later)
    private int offsetIndex;     // Used for lamp sprite offset animation (0 or 1)
    private int animTick;        // Animation frame timer
    int active;                  // Set to 1 on reset
    private int deadTimer;       // Time counter since enemy died (for number display)
    private int effectTimer = 0; // Timer for explosion effect rendering
    int centerOffsetY = 0;
    int layer;           // Draw layer (0 or 1)
    int speed;           // Vertical speed, subtracted from posY on every update

    private boolean crashing;    // Debris animation is running
    boolean stunned;             // Enemy is stunned (shows scratch image)
    private boolean triggered;   // Enemy has spotted the rider and will chase
    private boolean retreating;  // Enemy is backing away from the rider (wobble effect)
    private boolean dead = false;        // Enemy has been killed
    boolean landed;                      // Enemy has landed on the rider's rail
    private boolean bounced = false;     // Enemy bounced off the rider while on the rail
    private boolean movingRight;         // Moving horizontally to the right on rail
    private boolean movingLeft = false;  // Moving horizontally to the left on rail
    boolean onRail;              // Currently positioned on a rail lane
    boolean showLabel;           // Show the number tag above enemy head
    boolean fixedX = false;      // When true, X position is locked during the debris animation

    // Debris crack pieces: {startTick, frameIndex, offsetX, offsetY}
    private int[][] crackPieces = {
            {0, 1, -10, -15},  // Top-left crack piece
            {2, 3, 0,   4},    // Mid-center crack piece
            {3, 2, 10, -10},   // Top-right crack piece
    };

    /**
     * Constructor - initializes enemy hitbox dimensions and loads sprite images.
     */
    public Enemy(Level level, int points) {
        this.level = level;
        this.points       = points;       // Displayed number tag
        // Width 24 and height 40 match the sprite frames, and the offsets 12 and 20 are their
        // halves.
        this.bodyWidth    = 24;           // Collision width of the enemy
        this.centerOffset = 12;           // Horizontal offset to enemy's visual center
        this.bodyHeight   = 40;           // Collision height of the enemy
        this.centerOffsetY = 20;
        this.buildImages();               // Cut the animation frames from the sprite sheet
    }

    /**
     * Renders the enemy (or death state) to screen, including the lamp effect,
     * rail highlight, hit explosion, and debris animations.
     */
    void render(Graphics g, DirectGraphics dg) {
        if (this.dead) {
            // Dead enemy: draw death sprite, then number if still visible
            g.drawImage(level.reversedCarImage, posX, posY, Graphics.TOP | Graphics.LEFT);
            if (this.deadTimer <= 15) {
                // Show the number above the dead sprite
                level.drawText(g, Integer.toString(this.points), posX, posY - 14);
            }
        } else {
            // --- Alive enemy ---
            if (movingLeft) {
                // Draw mirrored sprite when moving left
                dg.drawImage(frameImages[frame], posX, posY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
            } else {
                g.drawImage(frameImages[frame], posX, posY, Graphics.TOP | Graphics.LEFT);
            }

            if (stunned) {
                // Show the scratch image when stunned
                g.drawImage(level.scratchImage, posX + 5, posY, Graphics.TOP | Graphics.LEFT);
            } else {
                // Draw the lamp sprite; animate offset for flickering effect
                if (animTick <= 2) {
                    offsetIndex = 0;
                } else {
                    offsetIndex = 1;
                }
                // The lamp image holds two 20-pixel frames side by side, and this clip plus the
                // offsetIndex*20 shift shows one of them. As animTick cycles 0 to 4, frame 0 shows
                // for 3 updates and frame 1 for 2.
                g.setClip(posX, posY + 12, 20, 15); // Clip to the lamp region

                if (onRail) {
                    // On a rail: draw lamp mirrored to match movement direction
                    if (movingRight) {
                        g.drawImage(level.lampSecondImage, posX - offsetIndex * 20, posY + 12, Graphics.TOP | Graphics.LEFT);
                    } else if (movingLeft) {
                        dg.drawImage(level.lampSecondImage, posX - offsetIndex * 20, posY + 12, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                    }
                } else {
                    // On a lane: draw standard lamp
                    g.drawImage(level.lampImage, posX - offsetIndex * 20, posY + 12, Graphics.TOP | Graphics.LEFT);
                }
            }

            // The clip persists on the Graphics object, so without this reset the highlight, label
            // and splat below would be cut to the lamp box.
            g.setClip(0, 0, level.screenWidth, level.screenHeight); // Reset clip

            if (landed) {
                // Draw the yellow highlight lines
                this.drawHighlight(g);
            }

            if (showLabel) {
                // Show the enemy's number label above its head
                level.drawText(g, Integer.toString(this.points), posX, posY - 14);
            }

            // effectTimer stops at 5 here, so the splat shows for five render calls after each
            // hit, until checkPlayerCollision zeroes it again.
            if (this.hitCount > 0 && this.effectTimer < 5) {
                // Draw the explosion splat and orange hit lines under the enemy
                g.drawImage(level.explosionImage, posX + 7, posY + 35, Graphics.TOP | Graphics.LEFT);
                g.setColor(249, 181, 102); // Orange hit spark color
                g.drawLine(posX + 5,  posY + 35, posX + 7,  posY + 37);
                g.drawLine(posX + 5,  posY + 42, posX + 8,  posY + 40);
                g.drawLine(posX + 17, posY + 35, posX + 16, posY + 36);
                g.drawLine(posX + 16, posY + 40, posX + 17, posY + 42);
                this.effectTimer++;
                if (this.effectTimer > 5) this.effectTimer = 0;
            }
        }

        g.setClip(0, 0, level.screenWidth, level.screenHeight); // Always reset clip after drawing

        if (this.crashing) {
            // Draw the 3 debris crack pieces, each starting at its own tick
            for (int i = 0; i < 3; i++) {
                // The pieces start at hitTimer 0, 2 and 3, which staggers their appearance.
                if (crackPieces[i][0] <= this.hitTimer) {
                    int offX = crackPieces[i][2]; // X offset
                    int offY = crackPieces[i][3]; // Y offset
                    // Each piece is clipped to one 33x33 cell, and shifting the image left by
                    // frameIndex*33 exposes only that frame.
                    g.setClip(posX + offX, posY + offY, 33, 33);
                    g.drawImage(level.crackImage, posX + offX - crackPieces[i][1] * 33, posY + offY, Graphics.TOP | Graphics.LEFT);
                    // Frames advance per render call, not per update, and only when hitTimer is a
                    // multiple of 3. With hitTimer running 1 to 11 that is normally at 3, 6 and 9,
                    // and each step shifts the 33-pixel strip one frame left.
                    if (this.hitTimer % 3 == 0) crackPieces[i][1]++; // Advance frame every 3 ticks
                }
            }
            g.setClip(0, 0, level.screenWidth, level.screenHeight);
        }
    }

    /**
     * Draws yellow highlight lines at the edge of the enemy in its
     * direction of movement.
     */
    void drawHighlight(Graphics g) {
        g.setColor(255, 255, 0); // Yellow color
        // The lines appear only on even ticks, so the highlight blinks.
        if (this.tick % 2 == 0) {
            if (movingRight) {
                // Right edge accent lines for rightward rail movement
                g.drawLine(posX + bodyWidth - 5, posY + 30, posX + bodyWidth,     posY + 10);
                g.drawLine(posX + bodyWidth - 4, posY + 30, posX + bodyWidth,     posY + 10);
                g.drawLine(posX + bodyWidth,     posY + 12, posX + bodyWidth + 2, posY + 18);
                g.drawLine(posX + bodyWidth - 6, posY + 22, posX + bodyWidth - 3, posY + 15);
                g.drawLine(posX + bodyWidth,     posY + 25, posX + bodyWidth - 4, posY + 18);
            } else if (movingLeft) {
                // Left edge accent lines for leftward rail movement
                g.drawLine(posX,     posY + 10, posX + 5,  posY + 30);
                g.drawLine(posX - 1, posY + 10, posX + 5,  posY + 30);
                g.drawLine(posX,     posY + 12, posX - 4,  posY + 16);
                g.drawLine(posX + 4, posY + 20, posX + 10, posY + 25);
                g.drawLine(posX,     posY + 20, posX - 2,  posY + 24);
            }
        }
    }

    /**
     * Checks level objects of types 2, 3, 6, 7 and 8 near this enemy.
     * Type 2 is changed to type 10; the others stun the enemy.
     */
    void checkObstacles() {
        int idx = level.levelIndex;
        while (idx < level.levelEnd) {
            int type = level.levelObjects[idx][0];
            // Only objects with status 1 are checked
            if (level.levelObjects[idx][3] == 1 && !this.stunned) {
                if (type == 2 || type == 3 || type == 6 || type == 7 || type == 8) {
                    int itemX = level.levelObjects[idx][1];
                    int itemY = level.levelObjects[idx][2];
                    // Object coordinates are level-space, so adding scrollY puts Y in screen space
                    // before the 10-pixel test on both axes.
                    if (Math.abs(posX - itemX) <= 10 && Math.abs(posY - (itemY + level.scrollY)) <= 10) {
                        if (type == 2) {
                            // Type 10 no longer matches this check, so each type 2 object is
                            // converted once.
                            level.levelObjects[idx][0] = 10;
                        } else {
                            this.crashing  = true;
                            this.stunned   = true;
                            this.fixedX    = true;  // Lock horizontal movement
                            this.speed     = -level.scrollSpeed;
                        }
                    }
                }
            }
            idx++;
        }
    }

    /**
     * Randomly decides whether to start chasing the rider when not yet engaged.
     */
    void chooseAction() {
        // The roll is drawn on every call, even when the enemy cannot act, and only a roll of 1
        // starts a chase.
        int roll = level.randomInt(2);
        if (!this.crashing && !this.stunned && !this.triggered && !this.dead) {
            switch (roll) {
                case 1:
                    this.triggered = true; // Start actively chasing the rider
                    if (level.rider.posY > this.posY && !this.landed) {
                        // The rider is lower on screen, so speed -1 moves the enemy down toward
                        // it.
                        this.speed = -1; // Drift toward the rider
                    }
            }
        }
    }

    /**
     * Attempts to jump onto the rider's rail when close enough vertically.
     */
    void tryLatch() {
        this.gap = this.posY - level.rider.posY;
        // The enemy latches only while its top is below the rider's top by less than the rider's
        // frame height. Equal posX counts as the rider being on the left.
        if (this.gap > 0 && this.gap < level.rider.frameHeight) {
            this.speed = level.scrollSpeed; // Match scroll speed while on the rail

            if (level.rider.posX > this.posX) {
                this.movingRight = true;  // Rider is to the right, travel rightward
            } else {
                this.movingLeft  = true;  // Rider is to the left, travel leftward
            }
            this.frame  = 1;    // Show the second animation frame
            this.onRail = true; // Now traveling on the rider's rail
        }
    }

    /**
     * Checks for collisions between this enemy and the rider.
     */
    void checkPlayerCollision() {
        if (this.stunned || this.dead) return; // Skip collision if not active

        // Check X overlap between enemy body and rider's collision area
        if (Math.abs(level.rider.posX + level.rider.centerOffset - (this.posX + this.centerOffset)) <= 15) {

            // When the rider's bottom edge is at or above the enemy's top plus 15, the enemy backs
            // off downward.
            if (level.rider.posY + level.rider.frameHeight <= this.posY + 15) {
                // Rider is above the enemy - enemy retreats
                this.retreating = true;
                this.speed      = -1;

            } else if (this.posY + this.bodyHeight <= level.rider.posY + 10) {
                // Enemy is above the rider - compute overlap gap
                int overlap = level.rider.posY + 10 - (this.posY + this.bodyHeight);

                if (overlap <= 5) {
                    this.retreating = true;
                    this.speed      = level.scrollSpeed;

                } else if (overlap < 40) {
                    if (level.rider.firing) {
                        this.hitCount++;
                        this.effectTimer = 0; // Play the explosion effect again for this hit
                        // Contact without firing never clears hitCount. Each update spent in the 6
                        // to 39 pixel band while firing counts one hit, so three overlapping
                        // updates in a row are enough to kill.
                        if (this.hitCount >= 3) {
                            // Enemy dies after 3 hits
                            this.dead      = true;
                            this.speed     = -level.scrollSpeed;
                            this.layer     = 0;
                            this.crashing  = true;
                            level.rider.layer = 1;
                            this.hitCount  = 0;
                            level.rider.policeStopped++;
                        }
                    } else {
                        this.dead = false;
                        level.showFireHint();
                    }
                }

            } else if (!this.landed && !level.rider.falling) {
                // Collision with the rider's body
                this.updateRailState();
            }
        }
    }

    /**
     * Handles rail-state transitions when the enemy collides with the rider's body.
     */
    void updateRailState() {
        if (this.onRail) {
            if (!level.rider.moving && !this.landed) {
                // Rider is not moving - remember speed and mark as landed
                this.savedSpeed = this.speed;
                this.landed     = true;
                level.rider.attacking = false;
                level.rider.layer     = 0;
                this.layer           = 1;

                // Input stays locked until checkRailEnd or resetAfterHit releases it.
                this.level.game.inputLocked = true;
                if (this.level.rider.posX < this.level.roadCenter) {
                    level.direction = 4;
                } else {
                    level.direction = 2;
                }
            } else if (!this.landed && !level.rider.attacking && !this.bounced) {
                // Enemy bounces off with a vertical bounce
                this.level.rider.layer = 1;
                this.layer            = 0;
                this.savedSpeed       = this.speed;
                // Only checkRailEnd or reset() clear bounced, so an enemy bounces at most once per
                // rail stay.
                this.bounced          = true;
                this.posY            -= 10;      // Bounce up slightly
                // tick is 0 to 16 here because update() calls checkPlayerCollision before tick++,
                // so the bounce speed is 3 to 19 pixels upward per update.
                this.speed            = this.tick + 3;
            }

        } else if (level.rider.moving) {
            // Enemy joins the rider's rail and moves in the rider's direction
            this.savedSpeed      = this.speed;
            this.landed          = false;
            level.rider.attacking = true;
            this.triggered       = false;
            this.level.rider.layer = 1;
            level.speedLevel      = 1;
            this.layer           = 0;
            this.onRail          = true;

            if (this.level.rider.movingRight) {
                this.frame      = 1;
                this.movingRight = true;
                this.movingLeft  = false;
            } else if (this.level.rider.movingLeft) {
                this.frame      = 1;
                this.movingRight = false;
                this.movingLeft  = true;
            }
            // Zero speed holds the enemy's screen Y while it travels along the rail.
            this.speed = 0;
        }
    }

    /**
     * Moves the enemy horizontally along the rail or laterally when triggered/retreating.
     */
    void move() {
        if (this.onRail) {
            // On rail, check whether the rail end was reached
            if (this.landed || this.bounced) {
                // Only a landed or bounced enemy can leave the rail here. One that joined a moving
                // rider keeps onRail until resetAfterHit.
                this.checkRailEnd();
            }
            // Adjust horizontal position along the rail
            if (this.movingRight) {
                this.posX += 2;
            } else if (this.movingLeft) {
                this.posX -= 2;
            }
        } else if (this.triggered) {
            // Chasing the rider - check for rail latch
            this.tryLatch();
        } else if (this.retreating) {
            // Wobbling back and forth while retreating from the rider
            this.wobbleTimer += 2;
            // wobbleTimer takes the values 2, 4, 6 ... 14, which gives moves of -2, +2, -2, +2,
            // -2, +2, -2. The wobble ends after seven updates with the enemy 2 pixels left of
            // where it started.
            if (this.wobbleTimer % 4 == 0) {
                this.posX += 2;
            } else {
                this.posX -= 2;
            }
            // Stop wobbling after enough ticks
            if (this.wobbleTimer > 12) {
                this.retreating  = false;
                this.wobbleTimer = 0;
            }
        }
    }

    /**
     * Checks if the enemy has left the lane boundaries.
     * If so, clears all rail state flags and restores the saved speed.
     */
    void checkRailEnd() {
        // Lane boundaries
        int leftLimit  = level.laneLeft + 15;
        // The limits sit 15 pixels inside the lane edges.
        int rightLimit = level.laneRight - 15;

        if (this.posX < leftLimit || this.posX > rightLimit) {
            // Enemy left the rail - restore all state
            this.landed = false;
            this.frame  = 0;
            this.onRail = false;
            this.bounced = false;
            this.posY   -= 10;
            // A savedSpeed of 0, as after a bounce that follows the speed = 0 join, would leave
            // the enemy stalled, so scrollSpeed + 2 is used instead.
            if (this.savedSpeed == 0) {
                this.savedSpeed = level.scrollSpeed + 2; // Fallback speed
            }
            this.speed  = this.savedSpeed;
            this.movingRight = false;
            this.movingLeft  = false;
            this.level.game.inputLocked = false; // Release input lock
        }
    }

    /**
     * Main per-frame update. Moves the enemy, runs the debris animation,
     * object checks, collision detection, and AI decision logic.
     */
    void update() {
        // Positive speed moves the enemy up the screen and negative speed moves it down, so each
        // "-level.scrollSpeed" assignment sends it downward at the scroll rate.
        this.posY -= this.speed;

        if (this.crashing) {
            this.hitTimer++;
            if (!this.fixedX) {
                // Drift away from the road centre
                if (this.posX > level.roadCenter) {
                    this.posX += 2;
                } else {
                    this.posX -= 2;
                }
            }
            // hitTimer passes 10 on the 11th update, so the debris runs for 11 updates.
            if (this.hitTimer > 10) {
                // Debris animation complete - reset state
                this.resetAfterHit();
            }
        }

        if (this.dead || this.showLabel) {
            // Count up the death display timer
            this.deadTimer++;
        }

        if (!this.stunned && !this.dead) {
            this.checkObstacles();      // Check level objects near the enemy
            this.checkPlayerCollision(); // Check for collision with the rider
            this.tick++;

            // Every 16 ticks, make a new AI decision
            if (this.tick > 16) {
                this.tick = 0;
                this.chooseAction();
            }

            // Every 2nd tick, check whether the enemy is still in the lane
            if (this.tick % 2 == 0 && !this.crashing) {
                if (!level.isInLane(posX)) {
                    // Leaving the lane counts in policeStopped just like a kill, and it shows the
                    // number label.
                    this.crashing  = true;
                    this.stunned   = true;
                    this.layer     = 0;
                    level.rider.layer = 1;
                    level.rider.policeStopped++;
                    this.showLabel = true;
                }
            }

            // Advance animation frame timer
            this.animTick++;
            if (this.animTick > 4) this.animTick = 0;

            this.move(); // Update enemy position
        }
    }

    /**
     * Ends the debris animation and resets the movement state.
     */
    void resetAfterHit() {
        // stunned and dead are left set, so the AI and collision block in update() stays off until
        // reset().
        this.crashing  = false;
        this.landed    = false;
        this.onRail    = false;
        this.movingRight = false;
        this.movingLeft  = false;
        this.hitTimer  = 0;
        this.speed     = -level.scrollSpeed;
        this.layer     = 0;
        level.rider.layer = 1;
        level.speedLevel = 2;

        // Restore the initial debris frame indices
        crackPieces[0][1] = 1;
        crackPieces[1][1] = 3;
        crackPieces[2][1] = 2;
        this.level.game.inputLocked = false; // Release input lock
    }

    /**
     * Full reset to the initial spawn state.
     */
    void reset() {
        this.frame     = 0;
        this.tick      = 0;
        this.active    = 1;
        this.posX      = 60;  // Default spawn X
        this.posY      = 115; // Default spawn Y
        this.layer     = 1;
        this.deadTimer = 0;
        this.hitCount  = 0;
        this.showLabel = false;
        this.fixedX    = false;
        this.triggered = false;
        this.speed     = level.scrollSpeed;
        this.dead      = false;
        this.crashing  = false;
        this.bounced   = false;
        this.landed    = false;
        this.onRail    = false;
        this.movingRight = false;
        this.movingLeft  = false;
        this.stunned   = false;
    }

    /**
     * Cuts the two 24x40 animation frames out of sprite sheet 12.
     */
    void buildImages() {
        Image source = level.getImage(12); // Source sprite sheet
        for (int i = 0; i < 2; i++) {
            // Frames are 24x40 like the hitbox, and an ARGB fill of 0 keeps uncovered pixels
            // transparent.
            frameImages[i] = DirectUtils.createImage(24, 40, 0);
            // Copy the source image to the frame's target, offset horizontally
            frameImages[i].getGraphics().drawImage(source, -24 * i, 0, Graphics.TOP | Graphics.LEFT);
        }
        source = null; // Release reference, image rendered into frameImages
        System.gc();   // Hint GC to reclaim memory of the temporary source
    }
}
