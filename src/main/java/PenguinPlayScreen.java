/*
 * Runs a one-screen arcade game on a MIDP GameCanvas: objects fall in up to eight slots, the
 * player walks along the ground and fires upward, and shot objects drop to the ground where they
 * can be collected for points. Each paint call both advances and draws one frame, reading the
 * movement and fire flags that keyPressed and keyReleased set, so game speed follows the repaint
 * rate. Slots and bullets live in parallel fixed-size arrays, 8 per slot and 4 per bullet, and
 * slotCount, raised by updateDifficulty as the score grows, limits how many slots are in play.
 * resetGame must run before play, since slotCount is 0 until it does. Game over switches paint and
 * keyPressed to a save menu that uses beatsRanking and the score board on the midlet's gameScreen,
 * with saveScore doing the three-row insert. Music is a MIDI player prepared in the constructor,
 * looped by playerUpdate and started or stopped from paint through updateMusic.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

// 企鹅游戏屏幕类
final public class PenguinPlayScreen extends GameCanvas implements PlayerListener {

    /**
     * @GLOBAL VARIABLES
     */
    Display display = null;
    /**
     * True while a slot is falling and can cost a life; cleared when a bullet knocks it down,
     * which is also what lets the player collect it in the pickup check.
     */
    boolean[] slotActive = new boolean[8];
    /**
     * Marks a slot that was shot or has already cost a life, so one slot takes at most one life
     * while it overlaps the player over several frames.
     */
    boolean[] slotHit = new boolean[8];
    /**
     * Rolled at each spawn. Slots 0 and 4 draw an alternating sprite while it is set, and picking
     * up slot 0 with it set knocks down slots 1 to 3.
     */
    boolean[] slotSpecial = new boolean[8];
    /**
     * Cast from the MIDlet argument; gives access to gameScreen, its score board and its sound
     * option.
     */
    PenguinMidlet midlet = null;
    /**
     * Set true by resetGame and false whenever the game-over menu or saveScore leads back to the
     * main menu.
     */
    public boolean running;
    /**
     * Picks the mirrored player frames; set by the last movement key seen in paint and kept while
     * idle.
     */
    public boolean facingRight = true;
    /**
     * Held between fire key press and release; selects the wing-flapping player frames.
     */
    public boolean firing = false;
    /**
     * Shows the too-low overlay on the game-over screen; while it is set, only -7 has an effect.
     */
    public boolean lowScoreShown;
    public boolean confirmShown;
    /**
     * Canvas size, read once in the constructor after full-screen mode is requested.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Game-over menu choice: 0 saves the score, 1 returns without saving.
     */
    int menuSelection;
    int score = 0;
    /**
     * Slot x in pixels; spawns give multiples of 8 from 24 to 120, or 42.
     */
    int[] slotX = new int[8];
    /**
     * Slot top y. Any value above 176, such as the 210 used to retire a slot, makes paint respawn
     * it on the next frame.
     */
    int[] slotY = new int[8];
    /**
     * Where the points popup of a shot slot is drawn; splashY drops by 1 each frame so the popup
     * rises.
     */
    int[] splashX = new int[8];
    int[] splashY = new int[8];
    /**
     * Per-slot fall speed in pixels per frame, 2 to 4 at spawn, or 5 once knocked down, which
     * makes it fall 5 per frame and excludes it from bullet and player hits.
     */
    int[] slotState = new int[8];
    int[] slotTimer = new int[8];
    Random random;
    /**
     * Scratch value for the score digit being drawn.
     */
    int digit;
    /**
     * Inner loop index of the bullet loop, stepping over the slots.
     */
    int targetIndex;
    /**
     * Loop index kept as a field; paint uses it for the slot loop and then reuses it as the bullet
     * index, so it must not be relied on across those loops.
     */
    int slotIndex;
    int playerX;
    int playerY;
    /**
     * x of the ground strip; resetGame sets 0 and paint does not move it.
     */
    int bgX;
    /**
     * Top of the ground strip. Slots near the ground in the bullet loop raise it, and the player
     * with it, 5 px at a time.
     */
    int groundY;
    boolean movingRight = false;
    boolean movingLeft = false;
    boolean wingFrame;
    /**
     * Last bullet slot used; keyPressed advances it before firing, so it cycles 1, 2, 3, 0.
     */
    int nextBullet = 0;
    int[] bulletX = new int[4];
    int[] bulletY = new int[4];
    /**
     * How many slots this bullet has knocked down; a bullet is not removed on a hit, and the count
     * picks 10, 20, 30 or 40 points.
     */
    int[] bulletHits = new int[4];
    /**
     * Set once a slot has rested on the ground long enough; its sprite then blinks. The draw code
     * reads entries 0 to 3 by slotIndex % 4, so slots 4 to 7 follow the flags of slots 0 to 3.
     */
    boolean[] slotLocked = new boolean[8];
    /**
     * Blink phase per sprite case, flipped each frame a locked slot is drawn.
     */
    boolean[] slotToggle = new boolean[8];
    /**
     * Number of slots processed each frame, 2 to 8 from updateDifficulty; it stays 0 until
     * resetGame runs, so paint moves no slots before then.
     */
    int slotCount;
    /**
     * Points shown in the popup of a knocked-down slot; 0 shows only glyph 10 with no digits.
     */
    int[] hitLevel = new int[8];
    boolean gameOver = false;
    /**
     * One flag shared by all special slots and flipped on each special draw, so two special slots
     * on screen alternate against each other.
     */
    boolean dropToggle = true;
    /**
     * Walk-cycle phase, flipped every frame the player is drawn walking or standing.
     */
    boolean legFrame = true;
    /**
     * Set on releasing a move key; holds the standing frame instead of the walk cycle.
     */
    boolean idle = false;
    boolean paused;
    int lives;
    /**
     * Slot that last touched the player, or -1; paint plays the catch animation on it.
     */
    int hitSlot;
    /**
     * Frames since a slot was knocked down or started its catch animation; reset at spawn.
     */
    int[] frameCount = new int[8];
    /**
     * True from a lost life until the player's hit animation ends; blocks walking meanwhile.
     */
    boolean catching;
    int catchFrame;
    /**
     * Resting-frame counter for a slot held at groundY - 16.
     */
    int[] dropTimer = new int[8];
    /**
     * Sheet for slots, player, digits and icons; stays null if loading fails in the constructor.
     */
    Image spriteSheet;
    Image buttonSheet;
    Image backgroundSheet;

    /**
     * @MYSOUND
     */
    public Player music;

    /**
     * @Constructor
     */
    PenguinPlayScreen(Display display, MIDlet midlet) {
        // Passing false keeps keyPressed and keyReleased called for game keys. initSound runs
        // before the midlet is stored and does not need it. The ground and player y set below are
        // replaced by resetGame.
        super(false);
        this.setFullScreenMode(true);
        this.initSound();
        this.display = display;
        this.midlet = (PenguinMidlet) midlet;
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.random = new Random();
        this.bgX = 0;
        this.groundY = this.screenHeight - 25;
        this.playerX = this.screenWidth / 2;
        this.playerY = this.screenHeight - 40;
        this.score = 0;
        this.lives = 3;
        // A load failure is swallowed, leaving that sheet and any loaded after it null.
        try {
            this.backgroundSheet = Image.createImage("/icons/all2.png");
            this.spriteSheet = Image.createImage("/icons/all.png");
            this.buttonSheet = Image.createImage("/icons/pause.png");
        } catch (Exception ex) {
        }
    }

    /**
     * @Game Paint
     */
    public final void paint(Graphics graphics) {
        // Runs every frame so the music follows pause, game over and the sound option without
        // separate hooks.
        this.updateMusic();
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // All motion happens inside this branch, so pausing or ending the game freezes every slot,
        // bullet and the player.
        if (!this.gameOver && !this.paused) {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            this.drawBackground(graphics, 0, 0);
            this.drawGround(graphics, this.bgX, this.groundY);
            for (this.slotIndex = 0; this.slotIndex < this.slotCount; this.slotIndex++) {
                // Slot retired or fallen off the bottom: respawn it. x is a multiple of 8 from 0
                // to 120, and 0, 8 and 16 are moved to 42.
                if (this.slotY[this.slotIndex] > 176) {
                    this.slotX[this.slotIndex] = Math.abs(this.random.nextInt() % 16);
                    this.slotX[this.slotIndex] *= 8;
                    if (this.slotX[this.slotIndex] < 20) {
                        this.slotX[this.slotIndex] = 42;
                    }
                    if (this.slotX[this.slotIndex] >= 155) {
                        this.slotX[this.slotIndex] = 85;
                    }
                    // Spawning above the top, staggered by index, spreads the slots out: slot 0
                    // starts at -5, slot 3 at -35.
                    this.slotY[this.slotIndex] = -this.slotIndex * 10 - 5;
                    // slotState is added to slotY each frame as fall speed, so higher scores spawn
                    // faster slots: 2 px per frame below 1000 points, rising to 4 px from 3000. 5
                    // marks a knocked-down slot, so no spawn may take it.
                    if (this.score < 1000) {
                        this.slotState[this.slotIndex] = 2;
                    } else if (this.score < 3000) {
                        this.slotState[this.slotIndex] = 3;
                    } else if (this.score < 7000) {
                        this.slotState[this.slotIndex] = 4;
                    } else {
                        this.slotState[this.slotIndex] = 4;
                    }
                    this.slotLocked[this.slotIndex] = false;
                    this.slotHit[this.slotIndex] = false;
                    this.dropToggle = true;
                    // Java's remainder is -1 for negative odd values, so only positive odd draws
                    // make a special slot, about one spawn in four.
                    if (this.random.nextInt() % 2 == 1) {
                        this.slotSpecial[this.slotIndex] = true;
                    } else {
                        this.slotSpecial[this.slotIndex] = false;
                    }
                    this.slotActive[this.slotIndex] = true;
                    this.frameCount[this.slotIndex] = 0;
                    this.dropTimer[this.slotIndex] = 0;
                    this.slotTimer[this.slotIndex] = 0;
                    this.hitLevel[this.slotIndex] = 0;
                } else {
                    // Knocked-down slots snap to groundY - 9 once within 12 px of the ground; all
                    // others fall by their state value. The check after drawing lifts such a slot
                    // from groundY - 9 to groundY - 16, and the next frame's +5 gives groundY -
                    // 11, which is lifted back, so it rests at groundY - 16.
                    if ((this.slotY[this.slotIndex] != this.groundY - 9) || (this.slotState[this.slotIndex] != 5)) {
                        if ((Math.abs(this.slotY[this.slotIndex] - this.groundY) < 12) && (this.slotState[this.slotIndex] == 5)) {
                            this.slotY[this.slotIndex] = this.groundY - 9;
                        } else {
                            this.slotY[this.slotIndex] += this.slotState[this.slotIndex];
                        }
                    } else {
                        this.slotY[this.slotIndex] = this.groundY - 9;
                    }
                }
                // Knocked-down slot: glyph 10 and then the two digits of its points; the
                // post-decrement raises the popup 1 px per frame.
                if (this.slotState[this.slotIndex] == 5) {
                    this.drawDigit(10, graphics, this.splashX[this.slotIndex], this.splashY[this.slotIndex]--);
                    if (this.hitLevel[this.slotIndex] == 10) {
                        this.drawDigit(1, graphics, this.splashX[this.slotIndex] + 8, this.splashY[this.slotIndex]);
                        this.drawDigit(0, graphics, this.splashX[this.slotIndex] + 16, this.splashY[this.slotIndex]);
                    } else if (this.hitLevel[this.slotIndex] == 20) {
                        this.drawDigit(2, graphics, this.splashX[this.slotIndex] + 8, this.splashY[this.slotIndex]);
                        this.drawDigit(0, graphics, this.splashX[this.slotIndex] + 16, this.splashY[this.slotIndex]);
                    } else if (this.hitLevel[this.slotIndex] == 30) {
                        this.drawDigit(3, graphics, this.splashX[this.slotIndex] + 8, this.splashY[this.slotIndex]);
                        this.drawDigit(0, graphics, this.splashX[this.slotIndex] + 16, this.splashY[this.slotIndex]);
                    } else if (this.hitLevel[this.slotIndex] == 40) {
                        this.drawDigit(4, graphics, this.splashX[this.slotIndex] + 8, this.splashY[this.slotIndex]);
                        this.drawDigit(0, graphics, this.splashX[this.slotIndex] + 16, this.splashY[this.slotIndex]);
                    }
                    // The first two frames after a knockdown show splash 6, shifted 10 px left;
                    // after that the sprite depends on slotIndex % 4.
                    if (this.frameCount[this.slotIndex]++ < 2) {
                        this.drawSplash(6, graphics, -10 + this.slotX[this.slotIndex], this.slotY[this.slotIndex]);
                    } else {
                        // A locked slot alternates with sprite 0 on every frame so it blinks
                        // before it retires; a special slot in case 0 alternates sprites 5 and 6
                        // through the shared dropToggle.
                        switch (this.slotIndex % 4) {
                            case 0:
                                if (this.slotSpecial[this.slotIndex]) {
                                    if (this.dropToggle) {
                                        this.drawPenguinSprite(5, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.dropToggle = false;
                                    } else {
                                        this.drawPenguinSprite(6, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.dropToggle = true;
                                    }
                                } else if (this.slotLocked[0]) {
                                    if (this.slotToggle[0]) {
                                        this.drawPenguinSprite(1, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[0] = !this.slotToggle[0];
                                    } else {
                                        this.drawPenguinSprite(0, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[0] = !this.slotToggle[0];
                                    }
                                } else {
                                    this.drawPenguinSprite(1, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                }
                                break;
                            case 1:
                                if (this.slotLocked[1]) {
                                    if (this.slotToggle[1]) {
                                        this.drawPenguinSprite(2, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[1] = !this.slotToggle[1];
                                    } else {
                                        this.drawPenguinSprite(0, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[1] = !this.slotToggle[1];
                                    }
                                } else {
                                    this.drawPenguinSprite(2, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                }
                                break;
                            case 2:
                                if (this.slotLocked[2]) {
                                    if (this.slotToggle[2]) {
                                        this.drawPenguinSprite(3, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[2] = !this.slotToggle[2];
                                    } else {
                                        this.drawPenguinSprite(0, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[2] = !this.slotToggle[2];
                                    }
                                } else {
                                    this.drawPenguinSprite(3, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                }
                                break;
                            case 3:
                                if (this.slotLocked[3]) {
                                    if (this.slotToggle[3]) {
                                        this.drawPenguinSprite(4, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[3] = !this.slotToggle[3];
                                    } else {
                                        this.drawPenguinSprite(0, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                        this.slotToggle[3] = !this.slotToggle[3];
                                    }
                                } else {
                                    this.drawPenguinSprite(4, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex], 0);
                                }
                                break;
                        }
                    }
                } else if (this.catching && this.slotIndex == this.hitSlot) {
                    // Catch animation, drawn at the player rather than the slot. frameCount is
                    // post-incremented in both tests, so from 0 it shows splash 7 twice, splash 8
                    // once, and on the fourth frame retires the slot and clears hitSlot.
                    if (this.frameCount[this.slotIndex]++ < 2) {
                        this.drawSplash(7, graphics, this.slotX[this.slotIndex], -25 + this.playerY);
                    } else if (this.frameCount[this.slotIndex]++ < 4) {
                        this.drawSplash(8, graphics, this.slotX[this.slotIndex], -25 + this.playerY);
                    } else {
                        this.slotY[this.slotIndex] = 210;
                        this.hitSlot = -1;
                    }
                } else {
                    // Falling slot, drawn with drawSplash types 1 to 4 by index.
                    this.drawSplash(this.slotIndex % 4 + 1, graphics, this.slotX[this.slotIndex], this.slotY[this.slotIndex]);
                }
                // Rest position for a knocked-down slot that has reached the ground.
                if ((this.slotState[this.slotIndex] == 5) && (Math.abs(this.slotY[this.slotIndex] - this.groundY) < 17) && !this.slotActive[this.slotIndex]) {
                    this.slotY[this.slotIndex] = this.groundY - 16;
                }
                if (this.slotY[this.slotIndex] == this.groundY - 16) {
                    // Both tests post-increment, so the timer gains 2 per frame: it equals 30 on
                    // the 16th resting frame, which locks the slot, and first exceeds 60 on the
                    // 31st, which retires it.
                    if (this.dropTimer[this.slotIndex]++ == 30) {
                        this.slotLocked[this.slotIndex] = true;
                    }
                    if (this.dropTimer[this.slotIndex]++ > 60) {
                        this.slotY[this.slotIndex] = 210;
                        this.slotSpecial[this.slotIndex] = false;
                    }
                }
                // Pickup: the player's centre (playerX + 15, playerY + 11) and the slot's centre
                // (+6, +6) within 15 px on both axes, for knocked-down slots only. With playerX
                // 80, a slot at x 90 gives |95 - 96| = 1, close enough horizontally.
                if (((Math.abs(this.playerX + 15 - (this.slotX[this.slotIndex] + 6)) < 15) && (Math.abs(this.playerY + 11 - (this.slotY[this.slotIndex] + 6)) < 15)) && !this.slotActive[this.slotIndex]) {
                    // A special slot 0 scores nothing itself but knocks down slots 1, 2 and 3 at
                    // once when they are not already down; each is bumped up 10 px and given popup
                    // position (-1, -1), and none of them scores here.
                    if (this.slotSpecial[0] && (this.slotIndex == 0)) {
                        this.slotY[0] = 210;
                        if (this.slotState[1] != 5) {
                            this.splashX[1] = -1;
                            this.splashY[1] = -1;
                            this.slotY[1] -= 10;
                            this.slotState[1] = 5;
                            this.slotActive[1] = false;
                            this.slotHit[1] = true;
                            this.slotSpecial[1] = false;
                        }
                        if (this.slotState[2] != 5) {
                            this.splashX[2] = -1;
                            this.splashY[2] = -1;
                            this.slotY[2] -= 10;
                            this.slotState[2] = 5;
                            this.slotActive[2] = false;
                            this.slotHit[2] = true;
                            this.slotSpecial[2] = false;
                        }
                        if (this.slotState[3] != 5) {
                            this.splashX[3] = -1;
                            this.splashY[3] = -1;
                            this.slotY[3] -= 10;
                            this.slotState[3] = 5;
                            this.slotActive[3] = false;
                            this.slotHit[3] = true;
                            this.slotSpecial[3] = false;
                        }
                    } else {
                        // Any other pickup retires the slot and adds 10 points, without calling
                        // updateDifficulty.
                        this.slotY[this.slotIndex] = 210;
                        this.score += 10;
                        this.slotSpecial[this.slotIndex] = false;
                    }
                }
                // Player hit: an active falling slot still on screen whose centre x is within 16
                // px of the player's and whose y + 8 is within 8 px of playerY.
                if (((this.slotState[this.slotIndex] != 5) && this.slotActive[this.slotIndex]) && ((this.slotY[this.slotIndex] < 210) && (Math.abs(this.slotX[this.slotIndex] + 7 - (this.playerX + 16)) <= 16)) && (Math.abs(this.slotY[this.slotIndex] + 8 - this.playerY) <= 8)) {
                    // hitSlot is set on every overlapping frame, but slotHit limits the loss to
                    // one life per slot. drawLives at the end of the frame ends the game when
                    // lives reach 0.
                    this.hitSlot = this.slotIndex;
                    if (this.lives == 0) {
                        this.showGameOver();
                    } else if (!this.slotHit[this.slotIndex]) {
                        this.catching = true;
                        this.lives--;
                        this.slotHit[this.slotIndex] = true;
                    }
                }
            }
            // Walking moves 6 px per frame and is frozen while catching. The clamp only applies
            // after overshooting: from x 150 one step gives 156 and the next frame sets 152; from
            // 2 a step gives -4 and then 0.
            if (this.movingRight) {
                if ((this.playerX < 152) && !this.catching) {
                    this.playerX += 6;
                } else if ((this.playerX > 152) && !this.catching) {
                    this.playerX = 152;
                }
                this.facingRight = true;
            } else if (this.movingLeft) {
                if ((this.playerX > 0) && !this.catching) {
                    this.playerX -= 6;
                } else if ((this.playerX < 0) && !this.catching) {
                    this.playerX = 0;
                }
                this.facingRight = false;
            }
            // Frame choice: firing beats catching, which beats walking. Even player types go
            // through the mirror transform when facing right.
            if (this.facingRight) {
                if (this.firing) {
                    if (this.wingFrame) {
                        // Facing right draws through the mirror transform, so these player types
                        // take offsets in the mirrored sheet.
                        this.drawPlayer(8, graphics, this.playerX + 3, this.playerY - 10, Sprite.TRANS_MIRROR);
                        this.wingFrame = false;
                    } else {
                        this.drawPlayer(10, graphics, this.playerX + 3, this.playerY - 10, Sprite.TRANS_MIRROR);
                        this.wingFrame = true;
                    }
                } else if (this.catching) {
                    // catchFrame 0 to 7 draws the hit frame, so it shows for 8 frames; on the 9th
                    // no player is drawn and walking is released.
                    if (this.catchFrame++ < 8) {
                        this.drawPlayer(12, graphics, this.playerX, this.playerY - 10, Sprite.TRANS_MIRROR);
                    } else {
                        this.catching = false;
                        this.catchFrame = 0;
                    }
                } else if (this.legFrame && !this.idle) {
                    // Walking alternates two frames each paint; idle keeps the standing frame.
                    this.drawPlayer(4, graphics, this.playerX, this.playerY, Sprite.TRANS_MIRROR);
                    this.legFrame = false;
                } else {
                    this.drawPlayer(2, graphics, this.playerX, this.playerY, Sprite.TRANS_MIRROR);
                    this.legFrame = true;
                }
            } else {
                if (this.firing) {
                    if (this.wingFrame) {
                        this.drawPlayer(7, graphics, this.playerX + 3, this.playerY - 10, 0);
                        this.wingFrame = false;
                    } else {
                        this.drawPlayer(9, graphics, this.playerX + 3, this.playerY - 10, 0);
                        this.wingFrame = true;
                    }
                } else if (this.catching) {
                    if (this.catchFrame++ < 8) {
                        this.drawPlayer(11, graphics, this.playerX, this.playerY - 10, 0);
                    } else {
                        this.catching = false;
                        this.catchFrame = 0;
                    }
                } else if (this.legFrame && !this.idle) {
                    this.drawPlayer(3, graphics, this.playerX, this.playerY, 0);
                    this.legFrame = false;
                } else {
                    this.drawPlayer(1, graphics, this.playerX, this.playerY, 0);
                    this.legFrame = true;
                }
            }
            // Bullet loop, reusing slotIndex as the bullet index 0 to 3. A bullet between 9 and
            // 180 rises 12 px per frame; any other y parks it at -14, fully above the screen for a
            // 13-px sprite.
            for (this.slotIndex = 0; this.slotIndex < 4; this.slotIndex++) {
                if ((this.bulletY[this.slotIndex] > 9) && (this.bulletY[this.slotIndex] < 180)) {
                    this.bulletY[this.slotIndex] -= 12;
                } else {
                    this.bulletY[this.slotIndex] = -14;
                }
                this.drawBulletSprite(graphics, this.bulletX[this.slotIndex], this.bulletY[this.slotIndex]);
                for (this.targetIndex = 0; this.targetIndex < this.slotCount; this.targetIndex++) {
                    // Hit when the bullet centre (+4, +7) and slot centre (+7, +8) are within 8 px
                    // on both axes and the slot is not already down. The bullet keeps flying, so
                    // it can hit more slots.
                    if (((Math.abs(this.bulletX[this.slotIndex] + 4 - (this.slotX[this.targetIndex] + 7)) <= 8) && (Math.abs(this.bulletY[this.slotIndex] + 7 - (this.slotY[this.targetIndex] + 8)) <= 8)) && (this.slotState[this.targetIndex] != 5)) {
                        // Near the right edge the popup starts 10 px left of the slot; elsewhere
                        // it sits 3 px right of it.
                        if (this.slotX[this.targetIndex] > 148) {
                            this.splashX[this.targetIndex] = this.slotX[this.targetIndex] - 10;
                            this.splashY[this.targetIndex] = this.slotY[this.targetIndex];
                        } else {
                            this.splashX[this.targetIndex] = this.slotX[this.targetIndex] + 3;
                            this.splashY[this.targetIndex] = this.slotY[this.targetIndex];
                        }
                        this.bulletHits[this.slotIndex]++;
                        this.slotY[this.targetIndex] -= 10;
                        this.slotState[this.targetIndex] = 5;
                        this.slotActive[this.targetIndex] = false;
                        this.slotHit[this.targetIndex] = true;
                        // The nth slot hit by one bullet scores 10 times n for n up to 4, so a
                        // bullet that downs three slots earns 10 + 20 + 30 = 60. A fifth hit
                        // knocks the slot down with no points.
                        switch (this.bulletHits[this.slotIndex]) {
                            case 1:
                                this.hitLevel[this.targetIndex] = 10;
                                this.score += 10;
                                this.updateDifficulty();
                                break;
                            case 2:
                                this.hitLevel[this.targetIndex] = 20;
                                this.score += 20;
                                this.updateDifficulty();
                                break;
                            case 3:
                                this.hitLevel[this.targetIndex] = 30;
                                this.score += 30;
                                this.updateDifficulty();
                                break;
                            case 4:
                                this.hitLevel[this.targetIndex] = 40;
                                this.score += 40;
                                this.updateDifficulty();
                                break;
                        }
                    }
                    // Runs for every bullet and slot pair, so one slot can raise the ground and
                    // the player by 5 px up to four times per frame. For example, with groundY 187
                    // a slot at y 180 gives |180 - 197| = 17 < 18, so groundY becomes 182 and
                    // playerY falls by 5 too.
                    if ((Math.abs(this.slotY[this.targetIndex] - this.groundY - 10) < 18)) {
                        this.playerY -= 5;
                        this.groundY -= 5;
                    }
                }
                // Drawn inside the bullet loop, so the score icon and digits are painted four
                // times per frame. Digits are 8 px apart from x 13: 1234 draws 1, 2, 3, 4 at 13,
                // 21, 29, 37. Scores of 100000 or more draw no digits.
                drawScoreIcon(graphics, 1, 2);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                if (this.score < 10) {
                    this.digit = this.score % 10;
                    this.drawDigit(this.digit, graphics, 13, 2);
                } else if ((this.score >= 10) && (this.score < 100)) {
                    this.digit = this.score / 10;
                    this.drawDigit(this.digit, graphics, 13, 2);
                    this.digit = this.score % 10;
                    this.drawDigit(this.digit, graphics, 21, 2);
                } else if ((this.score >= 100) && (this.score < 1000)) {
                    this.digit = this.score / 100;
                    this.drawDigit(this.digit, graphics, 13, 2);
                    this.digit = this.score / 10 % 10;
                    this.drawDigit(this.digit, graphics, 21, 2);
                    this.digit = this.score % 10;
                    this.drawDigit(this.digit, graphics, 29, 2);
                } else if ((this.score >= 1000) && (this.score < 10000)) {
                    this.digit = this.score / 1000;
                    this.drawDigit(this.digit, graphics, 13, 2);
                    this.digit = this.score / 100 % 10;
                    this.drawDigit(this.digit, graphics, 21, 2);
                    this.digit = this.score / 10 % 10;
                    this.drawDigit(this.digit, graphics, 29, 2);
                    this.digit = this.score % 10;
                    this.drawDigit(this.digit, graphics, 37, 2);
                } else if ((this.score >= 10000) && (this.score < 100000)) {
                    this.digit = this.score / 10000;
                    this.drawDigit(this.digit, graphics, 13, 2);
                    this.digit = this.score / 1000 % 10;
                    this.drawDigit(this.digit, graphics, 21, 2);
                    this.digit = this.score / 100 % 10;
                    this.drawDigit(this.digit, graphics, 29, 2);
                    this.digit = this.score / 10 % 10;
                    this.drawDigit(this.digit, graphics, 37, 2);
                    this.digit = this.score % 10;
                    this.drawDigit(this.digit, graphics, 45, 2);
                }
            }
            // Any lives count other than 1 to 3 ends the game here.
            this.drawLives(graphics, this.lives);
            // The ground climbing the screen ends the game once playerY reaches 5 or less.
            if (this.playerY <= 5) {
                this.showGameOver();
            }
        }
        if (this.gameOver) {
            // The translate makes all following coordinates relative to (24, 40), and clearScreen
            // and drawCursor on gameScreen draw through the same translated Graphics.
            graphics.translate(24, 40);
            graphics.setColor(255, 255, 255);
            this.midlet.gameScreen.clearScreen(graphics, 16, 8);
            this.drawOptionBox(graphics, 36, 16);
            graphics.drawString("得分：" + this.score, 30, 40, 20);
            graphics.drawString("保存到本机", 42, 80, 20);
            graphics.drawString("不保存返回", 42, 100, 20);
            // The selected option is redrawn in this colour over its white copy, with the cursor
            // beside it.
            graphics.setColor(180, 158, 10);
            switch (this.menuSelection) {
                case 0:
                    this.midlet.gameScreen.drawCursor(graphics, 25, 84);
                    graphics.drawString("保存到本机", 42, 80, 20);
                    break;
                case 1:
                    this.midlet.gameScreen.drawCursor(graphics, 25, 104);
                    graphics.drawString("不保存返回", 42, 100, 20);
                    break;
            }
            graphics.setColor(255, 255, 255);
            // The too-low message is drawn over the menu, which stays underneath until -7 clears
            // it.
            if (this.lowScoreShown) {
                this.midlet.gameScreen.clearScreen(graphics, 16, 8);
                this.drawOptionBox(graphics, 36, 16);
                graphics.drawString("得分过低不能", 26, 50, 20);
                graphics.drawString("存入排行榜!", 26, 70, 20);
                graphics.drawString("按左键返回！", 30, 95, 20);
            }
            // Undo the translate so the pause panel below uses screen coordinates.
            graphics.translate(-24, -40);
        }
        // Only the pause panel is drawn while paused, since the play branch above is skipped.
        if (this.paused) {
            graphics.setColor(0);
            this.drawPausePanel(graphics, 60, 86);
        }
    }

    /**
     * @Key Pressed
     */
    public final void keyPressed(int keyCode) {
        // During play -4 or 6 and -3 or 4 start walking, -1 or 2 fires, -6 leaves for the menu and
        // # toggles pause; after game over, up and down move the menu and -6 and -7 act on it.
        if (!this.gameOver) {
            // The flags stay set until the matching release, so holding a key keeps the player
            // walking.
            if ((keyCode == -4) || (keyCode == KEY_NUM6)) {
                this.movingRight = true;
                this.idle = false;
            } else if ((keyCode == -3) || (keyCode == KEY_NUM4)) {
                this.movingLeft = true;
                this.idle = false;
            }
            // Each press takes the next of the four bullet slots in a ring, starting at 1 after
            // reset, and overwrites any bullet already there.
            if ((keyCode == -1) || (keyCode == KEY_NUM2)) {
                this.firing = true;
                this.nextBullet++;
                if (this.nextBullet >= 4) {
                    this.nextBullet = 0;
                }
                // Even ring slots fire from playerX + 5 and odd ones from playerX + 17, so
                // successive shots alternate: +17, +5, +17, +5. Resetting bulletHits restarts the
                // points chain for the new bullet.
                if (this.nextBullet % 2 == 0) {
                    this.bulletX[this.nextBullet] = this.playerX + 5;
                    this.bulletY[this.nextBullet] = this.playerY - 5;
                    this.bulletHits[this.nextBullet] = 0;
                } else {
                    this.bulletX[this.nextBullet] = this.playerX + 17;
                    this.bulletY[this.nextBullet] = this.playerY - 5;
                    this.bulletHits[this.nextBullet] = 0;
                }
            }
            // Leaves for the main menu without touching game state, so returnToGame can later show
            // this canvas where it stopped.
            if (keyCode == -6) {
                this.midlet.gameScreen.inMenu = true;
                this.midlet.gameScreen.screenState = 0;
                this.midlet.gameScreen.subIndex = 1;
                this.display.setCurrent(this.midlet.gameScreen);
            }
            // The # key toggles pause.
            if (keyCode == KEY_POUND) {
                if (!this.paused) {
                    this.paused = true;
                } else {
                    this.paused = false;
                }
            }
        }
        if (this.gameOver) {
            // Menu keys only work while neither overlay is up.
            if (!this.lowScoreShown && !this.confirmShown) {
                // The two options wrap around in both directions.
                if ((this.getGameAction(keyCode) == UP) || (keyCode == KEY_NUM2)) {
                    if (this.menuSelection > 0) {
                        this.menuSelection--;
                    } else {
                        this.menuSelection = 1;
                    }
                }
                if (((this.getGameAction(keyCode) == DOWN) || (keyCode == KEY_NUM8))) {
                    if (this.menuSelection < 1) {
                        this.menuSelection++;
                    } else {
                        this.menuSelection = 0;
                    }
                }
                // -7 leaves without saving whatever the selection.
                if (keyCode == -7) {
                    this.running = false;
                    this.midlet.gameScreen.inMenu = true;
                    this.midlet.gameScreen.screenState = 0;
                    this.display.setCurrent(this.midlet.gameScreen);
                }
                if (keyCode == -6) {
                    switch (this.menuSelection) {
                        case 0:
                            // beatsRanking returns true when the score is above at least one
                            // stored score, and then the save is flagged as pending; otherwise the
                            // too-low message is shown.
                            if (this.beatsRanking(this.score)) {
                                this.midlet.gameScreen.actionPending = true;
                            } else {
                                this.lowScoreShown = true;
                            }
                            break;
                        case 1:
                            this.running = false;
                            this.midlet.gameScreen.inMenu = true;
                            this.midlet.gameScreen.screenState = 0;
                            this.display.setCurrent(this.midlet.gameScreen);
                            break;
                    }
                    return;
                }
            } else if (this.lowScoreShown) {
                // Only -7 closes the too-low message, back to the two options.
                if (keyCode == -7) {
                    this.lowScoreShown = false;
                }
            } else if (this.confirmShown && (keyCode == -7)) {
                this.confirmShown = false;
            }
        }
    }

    /**
     * @Key Released
     */
    public final void keyReleased(int keyCode) {
        // Releasing either move key stops that direction and sets idle, even if the other key is
        // still held.
        if ((keyCode == -4) || (keyCode == KEY_NUM6)) {
            this.movingRight = false;
            this.idle = true;
        } else if ((keyCode == -3) || (keyCode == KEY_NUM4)) {
            this.movingLeft = false;
            this.idle = true;
        }
        // Releasing fire returns to the walking frames; bullets already fired keep flying.
        if ((keyCode == -1) || (keyCode == KEY_NUM2)) {
            this.firing = false;
        }

    }

    /**
     * @Game Init
     */
    public final void resetGame() {
        // Puts every per-game value back to its starting state; needed before each game, as paint
        // relies on slotCount and the slot arrays set here.
        this.slotX[0] = 80;
        this.slotX[1] = 80;
        this.slotX[2] = 80;
        this.slotX[3] = 80;
        this.slotX[4] = 80;
        this.slotX[5] = 80;
        this.slotX[6] = 80;
        this.slotX[7] = 80;        
        // 210 is above the respawn limit of 176, so each slot respawns on its first processed
        // frame with a fresh x, speed and special roll.
        this.slotY[0] = 210;
        this.slotY[1] = 210;
        this.slotY[2] = 210;
        this.slotY[3] = 210;
        this.slotY[4] = 210;
        this.slotY[5] = 210;
        this.slotY[6] = 210;
        this.slotY[7] = 210;
        this.splashX[0] = 0;
        this.splashX[1] = 0;
        this.splashX[2] = 0;
        this.splashX[3] = 0;
        this.splashX[4] = 0;
        this.splashX[5] = 0;
        this.splashX[6] = 0;
        this.splashX[7] = 0;
        this.splashY[0] = 0;
        this.splashY[1] = 0;
        this.splashY[2] = 0;
        this.splashY[3] = 0;
        this.splashY[4] = 0;
        this.splashY[5] = 0;
        this.splashY[6] = 0;
        this.splashY[7] = 0;
        // Replaced by the fall speed at spawn.
        this.slotState[0] = 1;
        this.slotState[1] = 1;
        this.slotState[2] = 1;
        this.slotState[3] = 1;
        this.slotState[4] = 1;
        this.slotState[5] = 1;
        this.slotState[6] = 1;
        this.slotState[7] = 1;
        this.movingRight = false;
        this.movingLeft = false;
        this.dropToggle = true;
        // With 0 here the first shot uses bullet slot 1.
        this.nextBullet = 0;
        this.frameCount[0] = 0;
        this.frameCount[1] = 0;
        this.frameCount[2] = 0;
        this.frameCount[3] = 0;
        this.frameCount[4] = 0;
        this.frameCount[5] = 0;
        this.frameCount[6] = 0;
        this.frameCount[7] = 0;
        this.bulletX[0] = 0;
        this.bulletX[1] = 0;
        this.bulletX[2] = 0;
        this.bulletX[3] = 0;
        this.bulletY[0] = 0;
        this.bulletY[1] = 0;
        this.bulletY[2] = 0;
        this.bulletY[3] = 0;
        this.catchFrame = 0;
        this.dropTimer[0] = 0;
        this.dropTimer[1] = 0;
        this.dropTimer[2] = 0;
        this.dropTimer[3] = 0;
        this.dropTimer[4] = 0;
        this.dropTimer[5] = 0;
        this.dropTimer[6] = 0;
        this.dropTimer[7] = 0;
        this.slotTimer[0] = 0;
        this.slotTimer[1] = 0;
        this.slotTimer[2] = 0;
        this.slotTimer[3] = 0;
        this.slotTimer[4] = 0;
        this.slotTimer[5] = 0;
        this.slotTimer[6] = 0;
        this.slotTimer[7] = 0;
        this.bulletHits[0] = 0;
        this.bulletHits[1] = 0;
        this.bulletHits[2] = 0;
        this.bulletHits[3] = 0;
        this.facingRight = true;
        this.firing = false;
        this.idle = true;
        this.wingFrame = true;
        this.catching = false;
        this.bgX = 0;
        // Ground and player start 21 and 38 px above the bottom edge.
        this.groundY = this.screenHeight - 21;
        this.playerX = this.screenWidth / 2;
        this.menuSelection = 0;
        this.lowScoreShown = false;
        this.confirmShown = false;
        this.playerY = this.screenHeight - 38;
        // Starts with two slots in play; updateDifficulty raises it as the score grows.
        this.slotCount = 2;
        this.score = 0;
        this.hitSlot = -1;
        this.lives = 3;
        this.paused = false;
        this.gameOver = false;
        this.slotActive[0] = true;
        this.slotActive[1] = true;
        this.slotActive[4] = true;
        this.slotActive[5] = true;
        this.slotActive[6] = true;
        this.slotActive[7] = true;
        this.slotActive[2] = true;
        this.slotActive[3] = true;
        // slotLocked and hitLevel are not listed here; each spawn clears them.
        this.slotHit[0] = false;
        this.slotHit[1] = false;
        this.slotHit[2] = false;
        this.slotHit[3] = false;
        this.slotHit[4] = false;
        this.slotHit[5] = false;
        this.slotHit[6] = false;
        this.slotHit[7] = false;
        this.slotSpecial[0] = false;
        this.slotSpecial[1] = false;
        this.slotSpecial[4] = false;
        this.slotSpecial[5] = false;        
        this.slotSpecial[2] = false;
        this.slotSpecial[3] = false;
        this.slotSpecial[6] = false;
        this.slotSpecial[7] = false;
        // running is set before the first repaint is requested.
        this.running = true;
        this.repaint();
    }

    /**
     * @Return to Game
     */
    public final void returnToGame() {
        // Shows this canvas again without resetting, so a game left with -6 continues from the
        // same state.
        this.display.setCurrent(this);
    }

    /**
     * @GameOver state
     */
    public final void showGameOver() {
        // Only sets the flag; the next paint stops the music through updateMusic and draws the
        // menu, and keyPressed switches to menu keys.
        this.gameOver = true;
    }

    /**
     * @Difficulty Levels
     */
    public final void updateDifficulty() {
        // Thresholds on the current score; called after each bullet hit. For example, at 4990 a
        // 10-point hit gives 5000 and slotCount becomes 4. Pickup points do not call it, so the
        // count catches up on the next bullet hit.
        if (this.score < 2000) {
            this.slotCount = 2;
        } else if (this.score < 5000) {
            this.slotCount = 3;
        } else if (this.score < 20000) {
            this.slotCount = 4;
        } else if (this.score < 30000) {
            this.slotCount = 5;
        } else if (this.score < 50000) {
            this.slotCount = 6;
        } else {
            this.slotCount = 8;               
        }
    }

    /**
     * @Draw Lives
     */
    public final void drawLives(Graphics graphics, int livesCount) {
        // Coins are drawn right to left from x 118, 10 px apart.
        switch (livesCount) {
            case 1:
                this.drawCoin(graphics, 118, 2);
                return;
            case 2:
                this.drawCoin(graphics, 118, 2);
                this.drawCoin(graphics, 108, 2);
                return;
            case 3:
                this.drawCoin(graphics, 118, 2);
                this.drawCoin(graphics, 108, 2);
                this.drawCoin(graphics, 98, 2);
                return;
            default:
                this.showGameOver();
                return;
        }
    }

    /**
     * @Save Score
     */
    public final void saveScore(int score) {
        // Shows name entry when the score beats or ties a row of the three-row board and shifts
        // lower rows down; each readRecord(1, n) is followed by reads of recordName and
        // recordScore, taken as row n's entry.
        NameInputScreen nameScreen = new NameInputScreen();
        try {
            Thread.sleep(800L);
        } catch (Exception ex) {
        }
        this.midlet.gameScreen.scoreBoard.readRecord(1, 1);
        if (this.midlet.gameScreen.scoreBoard.recordScore < score) {
            this.display.setCurrent(nameScreen);
            // Blocks the calling thread, polling every millisecond, until the name screen sets
            // done.
            while (!nameScreen.done) {
                try {
                    Thread.sleep(1L);
                } catch (Exception ex) {
                }
            }
            // Beating row 1: row 1 is kept before it is overwritten, then rows 1 and 2 each move
            // down one and the old row 3 is dropped. With rows 500, 300, 100 and a score of 600,
            // the board becomes 600, 500, 300.
            String row1Name = this.midlet.gameScreen.scoreBoard.recordName;
            int row1Score = this.midlet.gameScreen.scoreBoard.recordScore;
            this.midlet.gameScreen.scoreBoard.writeRecord(1, 1, nameScreen.name, score);
            this.midlet.gameScreen.scoreBoard.readRecord(1, 2);
            String row2Name = this.midlet.gameScreen.scoreBoard.recordName;
            int row2Score = this.midlet.gameScreen.scoreBoard.recordScore;
            this.midlet.gameScreen.scoreBoard.writeRecord(1, 2, row1Name, row1Score);
            this.midlet.gameScreen.scoreBoard.writeRecord(1, 3, row2Name, row2Score);
            nameScreen.done = false;
        } else if (this.midlet.gameScreen.scoreBoard.recordScore == score) {
            // Tie with row 1: the new entry goes to row 2 below the existing one, and the old row
            // 2 moves to row 3. With 500, 300, 100 and a score of 500, the board becomes 500, new
            // 500, 300.
            this.display.setCurrent(nameScreen);
            while (!nameScreen.done) {
                try {
                    Thread.sleep(1L);
                } catch (Exception ex) {
                }
            }
            this.midlet.gameScreen.scoreBoard.readRecord(1, 2);
            String row2Name = this.midlet.gameScreen.scoreBoard.recordName;
            int row2Score = this.midlet.gameScreen.scoreBoard.recordScore;
            this.midlet.gameScreen.scoreBoard.writeRecord(1, 3, row2Name, row2Score);
            this.midlet.gameScreen.scoreBoard.writeRecord(1, 2, nameScreen.name, score);
            nameScreen.done = false;
        } else {
            this.midlet.gameScreen.scoreBoard.readRecord(1, 2);
            // Below row 1: compare with row 2. A higher score takes row 2 and pushes the old row 2
            // to row 3.
            if (this.midlet.gameScreen.scoreBoard.recordScore < score) {
                this.display.setCurrent(nameScreen);
                while (!nameScreen.done) {
                    try {
                        Thread.sleep(1L);
                    } catch (Exception ex) {
                    }
                }
                String row2Name = this.midlet.gameScreen.scoreBoard.recordName;
                int row2Score = this.midlet.gameScreen.scoreBoard.recordScore;
                this.midlet.gameScreen.scoreBoard.writeRecord(1, 2, nameScreen.name, score);
                this.midlet.gameScreen.scoreBoard.writeRecord(1, 3, row2Name, row2Score);
                nameScreen.done = false;
            } else if (this.midlet.gameScreen.scoreBoard.recordScore == score) {
                // Tie with row 2: the new entry replaces row 3.
                this.display.setCurrent(nameScreen);
                while (!nameScreen.done) {
                    try {
                        Thread.sleep(1L);
                    } catch (Exception ex) {
                    }
                }
                this.midlet.gameScreen.scoreBoard.writeRecord(1, 3, nameScreen.name, score);
                nameScreen.done = false;
            } else {
                // Below row 2: only a score above row 3 replaces it; a tie or a lower score saves
                // nothing and shows no name screen.
                this.midlet.gameScreen.scoreBoard.readRecord(1, 3);
                if (this.midlet.gameScreen.scoreBoard.recordScore < score) {
                    this.display.setCurrent(nameScreen);
                    while (!nameScreen.done) {
                        try {
                            Thread.sleep(1L);
                        } catch (Exception ex) {
                        }
                    }
                    this.midlet.gameScreen.scoreBoard.writeRecord(1, 3, nameScreen.name, score);
                    nameScreen.done = false;
                }
            }
        }
        // Every path ends the game and returns to the main menu.
        this.running = false;
        this.midlet.gameScreen.screenState = 0;
        this.gameOver = false;
        this.midlet.gameScreen.inMenu = true;        
        this.display.setCurrent(this.midlet.gameScreen);
    }

    /**
     * @Check Score: true when the score beats one of the three stored records
     */
    public final boolean beatsRanking(int score) {
        // Reads rows 1 to 3 in turn and stops at the first the score exceeds; equal scores do not
        // count. With rows 500, 300, 100, a score of 100 returns false and 101 returns true.
        this.midlet.gameScreen.scoreBoard.readRecord(1, 1);
        if (this.midlet.gameScreen.scoreBoard.recordScore >= score) {
            this.midlet.gameScreen.scoreBoard.readRecord(1, 2);
            if (this.midlet.gameScreen.scoreBoard.recordScore >= score) {
                this.midlet.gameScreen.scoreBoard.readRecord(1, 3);
                if (this.midlet.gameScreen.scoreBoard.recordScore >= score) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @Clip Image Region
     */
    public final void drawClippedImage(Graphics graphics, int destX, int destY, Image sprite, int srcX, int srcY, int width, int height, int anchor) {
        // Clips to the destination rectangle and shifts the whole sheet so that its (srcX, srcY)
        // lands on (destX, destY). For example, the coin at (118, 2) draws the sheet at (-1, -39)
        // and only 9 by 9 pixels show. An anchor of 0 means top left.
        // The clip is then reset to the full canvas, which the next draw relies on.
        graphics.setClip(destX, destY, width, height);
        graphics.drawImage(sprite, destX - srcX, destY - srcY, anchor);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * @Draw Image Region
     */
    public final void drawRotatedImage(Graphics graphics, int destX, int destY, Image sprite, int srcX, int srcY, int width, int height, int anchor, int direction) {
        // Like drawClippedImage, but the whole sheet goes through the transform before the offset,
        // so srcX and srcY address the transformed sheet; a direction of 0 behaves like
        // drawClippedImage.
        graphics.setClip(destX, destY, width, height);
        graphics.drawRegion(sprite, 0, 0, sprite.getWidth(), sprite.getHeight(), direction, destX - srcX, destY - srcY, anchor);
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * @Draw Coin
     */
    public final void drawCoin(Graphics graphics, int destX, int destY) {
        // 9 by 9 icon, drawn once per remaining life.
        this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 119, 41, 9, 9, 0);
    }

    /**
     * @Draw Bullet
     */
    public final void drawBulletSprite(Graphics graphics, int destX, int destY) {
        // 9 by 13 sprite drawn at each bullet's top left, parked bullets included.
        this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 92, 50, 9, 13, 0);
    }

    /**
     * @Draw Digit
     */
    public final void drawDigit(int type, Graphics graphics, int destX, int destY) {
        // Types 0 to 9 are the glyphs the score drawing passes for each decimal digit; 10 is the 8
        // by 8 glyph placed before points popups. Any other type draws nothing.
        switch (type) {
            case 0:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 103, 41, 8, 9, 0);
                return;
            case 1:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 79, 32, 8, 9, 0);
                return;
            case 2:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 86, 32, 8, 9, 0);
                return;
            case 3:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 94, 32, 8, 9, 0);
                return;
            case 4:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 102, 32, 8, 9, 0);
                return;
            case 5:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 110, 32, 8, 9, 0);
                return;
            case 6:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 118, 32, 8, 9, 0);
                return;
            case 7:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 79, 41, 8, 9, 0);
                return;
            case 8:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 87, 41, 8, 9, 0);
                return;
            case 9:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 95, 41, 8, 9, 0);
                return;
            case 10:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 111, 41, 8, 8, 0);
        }
    }

    /**
     * @Draw Score Icon
     */
    public final void drawScoreIcon(Graphics graphics, int destX, int destY) {
        // Icon drawn left of the score digits.
        this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 102, 60, 9, 12, 0);
    }

    /**
     * @Draw Splash
     */
    public final void drawSplash(int type, Graphics graphics, int destX, int destY) {
        // paint uses types 1 to 4 for falling slots, 6 for the knockdown frames and 7 and 8 for
        // the catch animation; unmatched types draw nothing.
        switch (type) {
            case 1:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 84, 16, 13, 16, 0);
                return;
            case 2:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 114, 0, 13, 16, 0);
                return;
            case 3:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 99, 0, 13, 16, 0);
                return;
            case 4:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 99, 16, 13, 16, 0);
                return;
            case 5:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 113, 16, 15, 16, 0);
                return;
            case 6:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 81, 0, 18, 14, 0);
                return;
            case 7:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 54, 15, 22, 17, 0);
                return;
            case 8:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 26, 16, 25, 17, 0);
        }
    }

    /**
     * @Draw Penguin Sprite
     */
    public final void drawPenguinSprite(int type, Graphics graphics, int destX, int destY, int direction) {
        // Only types 7 to 18 pass direction on; types 0 to 6, the ones paint uses, ignore it.
        switch (type) {
            case 0:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 0, 0, 13, 13, 0);
                return;
            case 1:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 111, 60, 9, 12, 0);
                return;
            case 2:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 116, 50, 12, 10, 0);
                return;
            case 3:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 103, 50, 13, 10, 0);
                return;
            case 4:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 120, 60, 8, 12, 0);
                return;
            case 5:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 117, 74, 11, 11, 0);
                return;
            case 6:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 117, 85, 11, 11, 0);
                return;
            case 7:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 60, 111, 12, 9, 0, direction);
                return;
            case 8:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 50, 116, 10, 12, 0, direction);
                return;
            case 9:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 50, 103, 10, 13, 0, direction);
                return;
            case 10:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 60, 120, 12, 8, 0, direction);
                return;
            case 11:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 111, 175, 9, 12, 0, direction);
                return;
            case 12:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 116, 187, 12, 10, 0, direction);
                return;
            case 13:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 103, 187, 13, 10, 0, direction);
                return;
            case 14:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 120, 175, 8, 12, 0, direction);
                return;
            case 15:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 175, 8, 12, 9, 0, direction);
                return;
            case 16:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 187, 2, 10, 12, 0, direction);
                return;
            case 17:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 187, 15, 10, 13, 0, direction);
                return;
            case 18:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 175, 0, 12, 8, 0, direction);
        }
    }

    /**
     * @Draw Player
     */
    public final void drawPlayer(int type, Graphics graphics, int destX, int destY, int direction) {
        // Odd types draw unflipped; even types take direction, which paint sets to TRANS_MIRROR
        // when facing right.
        switch (type) {
            case 1:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 82, 72, 31, 23, 0);
                return;
            case 2:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 15, 72, 31, 23, 0, direction);
                return;
            case 3:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 52, 38, 24, 24, 0);
                return;
            case 4:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 52, 38, 24, 24, 0, direction);
                return;
            case 5:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 0, 69, 32, 27, 0);
                return;
            case 6:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 96, 69, 32, 27, 0, direction);
                return;
            case 7:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 32, 65, 24, 32, 0);
                return;
            case 8:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 72, 65, 24, 32, 0, direction);
                return;
            case 9:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 58, 62, 25, 34, 0);
                return;
            case 10:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 45, 62, 25, 34, 0, direction);
                return;
            case 11:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 26, 38, 26, 24, 0);
                return;
            case 12:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 76, 38, 26, 24, 0, direction);
                return;
            case 13:
                this.drawClippedImage(graphics, destX, destY, this.spriteSheet, 0, 37, 26, 25, 0);
                return;
            case 14:
                this.drawRotatedImage(graphics, destX, destY, this.spriteSheet, 102, 37, 26, 25, 0, direction);
        }
    }

    /**
     * @Draw Background
     */
    public final void drawBackground(Graphics graphics, int destX, int destY) {
        // The 176 by 208 region starts at row 24 of the sheet, below the 23-row strip used for the
        // ground.
        this.drawClippedImage(graphics, destX, destY, this.backgroundSheet, 0, 24, 176, 208, 0);
    }

    /**
     * @Draw Ground
     */
    public final void drawGround(Graphics graphics, int destX, int destY) {
        // The top 23 rows of the background sheet, drawn at groundY so the strip climbs with the
        // ground.
        this.drawClippedImage(graphics, destX, destY, this.backgroundSheet, 0, 0, 176, 23, 0);
    }

    /**
     * @Draw Option Box
     */
    public final void drawOptionBox(Graphics graphics, int destX, int destY) {
        // Joins a 27-px left piece and a 28-px piece from x 51 into one box 55 px wide.
        this.drawClippedImage(graphics, destX, destY, this.buttonSheet, 0, 0, 27, 18, 0);
        this.drawClippedImage(graphics, destX + 27, destY, this.buttonSheet, 51, 0, 28, 18, 0);
    }

    /**
     * @Draw Pause Panel
     */
    public final void drawPausePanel(Graphics graphics, int destX, int destY) {
        // A 3-px left edge followed by the 52-px piece from x 27, 55 px in all.
        this.drawClippedImage(graphics, destX, destY, this.buttonSheet, 0, 0, 3, 18, 0);
        this.drawClippedImage(graphics, destX + 3, destY, this.buttonSheet, 27, 0, 52, 18, 0);
    }

    /**
     * @Close Player
     */
    public final void closePlayer() {
        // A closed player cannot be started again, so later start attempts fail inside their catch
        // blocks.
        if (this.music != null) {
            this.music.close();
        }
    }

    /**
     * @Loop Music
     */
    public final void playerUpdate(Player player, String state, Object value) {
        // Restarting on end of media loops the tune while sound option 0 is selected.
        if ((this.midlet.gameScreen.soundOption == 0) && state.equals(END_OF_MEDIA)) {
            try {
                player.start();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @Start Music
     */
    public final void startMusic() {
        // start resumes a stopped player from where it stopped; failures are ignored.
        if (this.midlet.gameScreen.soundOption == 0) {
            try {
                this.music.start();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @Stop Music
     */
    public final void stopMusic() {
        // Stopping leaves the player prefetched, which lets updateMusic restart it later.
        if ((this.midlet.gameScreen.soundOption == 0) && (this.music != null)) {
            try {
                this.music.stop();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * @Update Music
     */
    private void updateMusic() {
        // A prefetched player is started only during active play.
        if ((this.midlet.gameScreen.soundOption == 0) && (this.music != null) && (this.music.getState() == Player.PREFETCHED)) {
            // Stopping returns a started player to PREFETCHED, so the first frame after a pause
            // ends resumes the tune here.
            if (!this.gameOver && !this.paused) {
                this.startMusic();
            }
        }
        if ((this.midlet.gameScreen.soundOption != 0) && (this.music != null) && (this.music.getState() == Player.STARTED)) {
            this.stopMusic();
        }
        // Runs on every frame in game over or pause; stopMusic itself acts only with sound option
        // 0.
        if (this.gameOver || this.paused) {
            this.stopMusic();
        }
    }

    /**
     * @Init Sound
     */
    private void initSound() {
        // If createPlayer fails, music stays null and the exception is swallowed, so the game runs
        // silent.
        try {
            this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/1.mid"), "audio/midi");
            this.music.addPlayerListener(this);
            // Realizing and prefetching up front puts the player in PREFETCHED, the state
            // updateMusic waits for before starting it.
            this.music.realize();
            this.music.prefetch();
            // 100 is the top of the VolumeControl range of 0 to 100. A player may offer no
            // volume control, and then keeps its own level.
            VolumeControl volControl = (VolumeControl) this.music.getControl("VolumeControl");
            if (volControl != null) {
                volControl.setLevel(100);
            }
        } catch (MediaException ex) {
        } catch (IOException ex1) {
        }
    }

    /**
     * @Hide Notify
     */
    public final void hideNotify() {
    	// Called when the canvas is hidden. During play this leaves for the menu as the -6 key
    	// does; during game over the same -6 confirms the selected option instead.
    	this.keyPressed(-6);
    }
}
