import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

// 飞行游戏屏幕类: game 2. The hero rides an eagle; key 5 spends chakra on the eagle's lift, and
// without it the hero sinks. Obstacles rise from the ground ahead and things fly through the
// sky: touching any ends the game, and so does the time bar running out. Eaten items add points
// and refill the chakra bar. Drawn with Graphics primitives; there is no art for this game.
final public class HelpScreen extends GameCanvas {

    static final int GROUND_Y = 200;
    static final int TOP_Y = 22;
    static final int HERO_X = 30;
    static final int HERO_W = 22;
    static final int HERO_H = 16;
    static final int THING_W = 14;
    static final int CHAKRA_MAX = 60;
    static final int TIME_MAX = 1200;
    static final int ITEM_POINTS = 50;

    Display display = null;
    PenguinMidlet midlet = null;
    Random random = new Random();
    /**
     * True from start to the end of the game, also while its menu is open; GameMenuCanvas.run
     * repaints the screen while it is set.
     */
    public boolean active;
    boolean gameOver;
    int finalScore;
    boolean paused;
    boolean lifting;
    boolean lowScoreShown;
    int menuSelection;
    int score;
    int heroY;
    int chakra;
    /**
     * Frames left on the time bar, one used per frame played.
     */
    int timeLeft;
    /**
     * Three things come from ahead. Kind 0 is an obstacle standing on the ground, kind 1 a thing
     * flying through the sky, kind 2 an item to eat.
     */
    int[] thingKind = new int[3];
    int[] thingX = new int[3];
    int[] thingY = new int[3];
    int[] thingH = new int[3];
    public Player music;

    HelpScreen(Display display, MIDlet midlet) {
        super(false);
        this.setFullScreenMode(true);
        this.display = display;
        this.midlet = (PenguinMidlet) midlet;
        try {
            this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/sound/1.mid"), "audio/midi");
            this.music.setLoopCount(-1);
            this.music.realize();
            this.music.prefetch();
        } catch (MediaException ex) {
        } catch (IOException ex1) {
        }
    }

    /**
     * A new game: full chakra and time bars, no score, the hero mid-air.
     */
    public final void initScreen() {
        this.heroY = 100;
        this.chakra = CHAKRA_MAX;
        this.timeLeft = TIME_MAX;
        this.score = 0;
        this.finalScore = 0;
        this.gameOver = false;
        this.lowScoreShown = false;
        this.menuSelection = 0;
        this.lifting = false;
        this.paused = false;
        for (int i = 0; i < 3; i++) {
            this.spawnThing(i, 176 + i * 70);
        }
    }

    /**
     * Starts or resumes play and its music; the caller makes the screen current.
     */
    public final void startScreen() {
        this.paused = false;
        this.updateMusic();
    }

    /**
     * Stops the music while the game-2 menu is drawn over the game.
     */
    public final void stopMusic() {
        if ((this.music != null) && (this.music.getState() == Player.STARTED)) {
            try {
                this.music.stop();
            } catch (MediaException ex) {
            }
        }
    }

    /**
     * Closes the music player when the player goes back to the main menu.
     */
    public final void closePlayer() {
        if (this.music != null) {
            this.music.close();
        }
    }

    /**
     * The music plays while the game runs with sound on (soundOption2 0), and stops on pause, game
     * over and a sound setting of off.
     */
    private void updateMusic() {
        if ((this.midlet.gameScreen.soundOption2 == 0) && !this.gameOver && !this.paused) {
            if ((this.music != null) && (this.music.getState() == Player.PREFETCHED)) {
                try {
                    this.music.start();
                } catch (MediaException ex) {
                }
            }
        } else {
            this.stopMusic();
        }
    }

    final void spawnThing(int i, int x) {
        this.thingKind[i] = Math.abs(this.random.nextInt() % 3);
        this.thingX[i] = x;
        switch (this.thingKind[i]) {
            case 0:
                this.thingH[i] = 30 + Math.abs(this.random.nextInt() % 60);
                this.thingY[i] = GROUND_Y - this.thingH[i];
                break;
            default:
                this.thingH[i] = 10;
                this.thingY[i] = TOP_Y + Math.abs(this.random.nextInt() % (GROUND_Y - TOP_Y - 30));
                break;
        }
    }

    /**
     * One frame of play: lift or sink, the time bar, and the things moving in from the right.
     */
    final void playFrame() {
        if (this.lifting && (this.chakra > 0)) {
            this.heroY -= 4;
            this.chakra--;
        } else {
            this.heroY += 2;
        }
        this.heroY = Math.max(TOP_Y, Math.min(GROUND_Y - HERO_H, this.heroY));
        for (int i = 0; i < 3; i++) {
            // Flying things come twice as fast as the rest.
            this.thingX[i] -= (this.thingKind[i] == 1) ? 6 : 3;
            if (this.thingX[i] < -THING_W) {
                this.spawnThing(i, this.thingX[i] + 210);
            }
            boolean touching = (this.thingX[i] < HERO_X + HERO_W) && (HERO_X < this.thingX[i] + THING_W)
                    && (this.thingY[i] < this.heroY + HERO_H) && (this.heroY < this.thingY[i] + this.thingH[i]);
            if (touching && (this.thingKind[i] == 2)) {
                this.score += ITEM_POINTS;
                this.chakra = CHAKRA_MAX;
                this.spawnThing(i, this.thingX[i] + 210);
            } else if (touching) {
                this.showGameOver();
            }
        }
        if (--this.timeLeft <= 0) {
            this.showGameOver();
        }
    }

    final void showGameOver() {
        this.gameOver = true;
        this.finalScore = this.score;
        this.menuSelection = 0;
    }

    public final void paint(Graphics g) {
        if (!this.gameOver && !this.paused) {
            this.playFrame();
        }
        this.updateMusic();
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0x6fb7ff);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x3c8c28);
        g.fillRect(0, GROUND_Y, 176, 220 - GROUND_Y);
        for (int i = 0; i < 3; i++) {
            g.setColor(this.thingKind[i] == 0 ? 0x7a4a1e : (this.thingKind[i] == 1 ? 0x303030 : 0xffd800));
            if (this.thingKind[i] == 2) {
                g.fillArc(this.thingX[i], this.thingY[i], THING_W, this.thingH[i], 0, 360);
            } else {
                g.fillRect(this.thingX[i], this.thingY[i], THING_W, this.thingH[i]);
            }
        }
        // The eagle under the hero, and its water column while the lift works.
        if (this.lifting && (this.chakra > 0)) {
            g.setColor(0x1e50ff);
            g.fillRect(HERO_X + 8, this.heroY + HERO_H, 6, 10);
        }
        g.setColor(0x8b5a2b);
        g.fillTriangle(HERO_X, this.heroY + 8, HERO_X + HERO_W, this.heroY + 8, HERO_X + 11, this.heroY + HERO_H);
        g.setColor(0xff8c00);
        g.fillRect(HERO_X + 7, this.heroY, 8, 8);
        // Time bar, chakra bar and score along the top.
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, TOP_Y);
        g.setColor(0xd02020);
        g.fillRect(2, 2, 70 * this.timeLeft / TIME_MAX, 7);
        g.setColor(0x1e50ff);
        g.fillRect(2, 12, 70 * this.chakra / CHAKRA_MAX, 7);
        g.setColor(0);
        g.drawRect(2, 2, 70, 7);
        g.drawRect(2, 12, 70, 7);
        g.drawString("得分：" + this.score, 80, 4, 20);
        if (this.gameOver) {
            this.drawGameOver(g);
        } else if (this.paused) {
            g.setColor(0);
            g.fillRect(58, 98, 60, 22);
            g.setColor(0xffffff);
            g.drawString("暂停", 88, 102, 17);
        }
    }

    /**
     * The game-over panel: the score with save and leave, or the too-low message over it.
     */
    final void drawGameOver(Graphics g) {
        g.setColor(0);
        g.fillRect(24, 50, 128, 120);
        g.setColor(0xffffff);
        if (this.lowScoreShown) {
            g.drawString("得分过低不能", 40, 80, 20);
            g.drawString("存入排行榜!", 40, 100, 20);
            g.drawString("按左键返回！", 40, 125, 20);
            return;
        }
        g.drawString("得分：" + this.finalScore, 40, 70, 20);
        g.drawString("保存到本机", 52, 110, 20);
        g.drawString("不保存返回", 52, 130, 20);
        g.setColor(180, 158, 10);
        this.midlet.gameScreen.drawCursor(g, 35, 114 + this.menuSelection * 20);
        g.drawString(this.menuSelection == 0 ? "保存到本机" : "不保存返回", 52, 110 + this.menuSelection * 20, 20);
    }

    public final void keyPressed(int keyCode) {
        if (!this.gameOver) {
            if (keyCode == KEY_NUM5) {
                this.lifting = true;
            }
            // The * key toggles pause.
            if (keyCode == KEY_STAR) {
                this.paused = !this.paused;
            }
            // Opens the game-2 menu with continue highlighted; active stays true.
            if (keyCode == -6) {
                this.midlet.gameScreen.inMenu = true;
                this.midlet.gameScreen.screenState = 0;
                this.midlet.gameScreen.subIndex = 1;
                this.display.setCurrent(this.midlet.gameScreen);
            }
        } else if (this.lowScoreShown) {
            if (keyCode == -7) {
                this.lowScoreShown = false;
            }
        } else {
            if ((this.getGameAction(keyCode) == UP) || (keyCode == KEY_NUM2) || (this.getGameAction(keyCode) == DOWN) || (keyCode == KEY_NUM8)) {
                this.menuSelection = 1 - this.menuSelection;
            }
            if ((keyCode == -7) || ((keyCode == -6) && (this.menuSelection == 1))) {
                this.active = false;
                this.midlet.gameScreen.inMenu = true;
                this.midlet.gameScreen.screenState = 0;
                this.display.setCurrent(this.midlet.gameScreen);
            } else if (keyCode == -6) {
                // Saving needs a score above a row of record set 2; the worker then calls
                // submitScore.
                if (this.beatsRanking(this.finalScore)) {
                    this.midlet.gameScreen.actionPending = true;
                } else {
                    this.lowScoreShown = true;
                }
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if (keyCode == KEY_NUM5) {
            this.lifting = false;
        }
    }

    /**
     * True when the score is above at least one row of record set 2.
     */
    final boolean beatsRanking(int score) {
        for (int row = 1; row <= 3; row++) {
            this.midlet.gameScreen.scoreBoard.readRecord(2, row);
            if (this.midlet.gameScreen.scoreBoard.recordScore < score) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ranks the score into record set 2 as PenguinPlayScreen.saveScore does into set 1: it takes
     * the first row whose score is lower, or the row after one it ties, with a name asked on
     * NameInputScreen; the rows below shift down and the last drops. Then the game stops on the
     * game-2 menu.
     */
    public final void submitScore(int score) {
        ScoreBoard board = this.midlet.gameScreen.scoreBoard;
        int row = 1;
        board.readRecord(2, row);
        while ((row <= 3) && (board.recordScore > score)) {
            if (++row <= 3) {
                board.readRecord(2, row);
            }
        }
        if ((row <= 3) && (board.recordScore == score)) {
            row++;
        }
        if (row <= 3) {
            NameInputScreen nameScreen = new NameInputScreen();
            this.display.setCurrent(nameScreen);
            while (!nameScreen.done) {
                try {
                    Thread.sleep(1L);
                } catch (Exception ex) {
                }
            }
            for (int r = 3; r > row; r--) {
                board.readRecord(2, r - 1);
                board.writeRecord(2, r, board.recordName, board.recordScore);
            }
            board.writeRecord(2, row, nameScreen.name, score);
        }
        this.active = false;
        this.gameOver = false;
        this.midlet.gameScreen.screenState = 0;
        this.midlet.gameScreen.inMenu = true;
        this.display.setCurrent(this.midlet.gameScreen);
    }
}
