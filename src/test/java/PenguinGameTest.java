/*
 * Drives game 1 through the emulated phone and checks its scoring, lives, pause and difficulty
 * rules. buyGame1 starts the MIDlet once and buys game 1. The lettered tests then share that host
 * in name order: a ends on the game-over panel, b leaves from it, and f expects the game b
 * restarted to still be running. The rule tests build a separate screen with newGame and play one
 * frame per paint into an offscreen 176 by 220 image. They set the slot, bullet and score fields
 * directly before each frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Game 1 in the host: play (job 4), music (12), settings (7), help (8), key info (9) and back to
 * the main menu (11), in that order; then the rules that play rests on, on a screen of its own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenguinGameTest {

    static PenguinMidlet midlet;
    static GameMenuCanvas menu;
    static PenguinPlayScreen game;

    @BeforeClass
    public static void buyGame1() {
        midlet = Phone.start();
        menu = midlet.gameScreen;
        // Buying game 0 is what leaves midlet.playScreen set, so game is read only after the
        // purchase.
        Phone.buy(0);
        game = midlet.playScreen;
    }

    /** Pauses with #, makes the change on the held frame, and resumes. */
    static void whilePaused(Runnable change) {
        // Key 35 is #, and a second press resumes, so change always acts on a frame that is not
        // being played.
        Phone.press(35);
        change.run();
        Phone.press(35);
    }

    @Test
    public void a_job4_playFromTheMenuToGameOver() {
        Phone.entry(0);
        assertSame(game, Phone.current());
        // Leaves fall.
        Phone.waitFor(() -> game.slotY[0] > 20);
        // A move.
        int x = game.playerX;
        Phone.display().keyPressed(Phone.LEFT);
        Phone.waitFor(() -> game.playerX < x - 12);
        Phone.display().keyReleased(Phone.LEFT);
        // A shot that scores: a leaf above the player, then key 2.
        whilePaused(() -> {
            // These offsets put leaf 0 in the path of the shot fired with key 2 (code 50); slot 1
            // is parked above the screen so it cannot touch the player meanwhile.
            game.slotX[0] = game.playerX + 14;
            game.slotY[0] = game.playerY - 60;
            game.slotY[1] = -100;
        });
        Phone.press(50);
        Phone.waitFor(() -> game.score == 10);
        // Each falling leaf on the player costs a life; with none left, the game ends on its panel.
        for (int lives = 2; lives >= 0; lives--) {
            whilePaused(() -> {
                // State 2, active and not hit make leaf 1 a falling leaf; 8 above the player, it
                // touches the player on the next frame.
                game.slotX[1] = game.playerX + 9;
                game.slotY[1] = game.playerY - 8;
                game.slotState[1] = 2;
                game.slotActive[1] = true;
                game.slotHit[1] = false;
            });
            // The count is copied into an effectively final local for the lambda; from 3 lives the
            // loop waits for 2, then 1, then 0.
            int left = lives;
            Phone.waitFor(() -> game.lives == left);
        }
        Phone.waitFor(() -> game.gameOver);
        // Game over keeps running true and the screen current; leaving it takes the right soft key
        // pressed in b.
        assertTrue(game.running);
        assertSame(game, Phone.current());
        // Game over stops the music.
        Phone.waitFor(() -> game.music.getState() == Player.PREFETCHED);
    }

    @Test
    public void b_job12_musicPlaysWhileTheGameRuns() {
        // Starts from the game-over panel left by a; the right soft key returns to the menu and
        // clears running.
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.current());
        assertFalse(game.running);
        Phone.entry(0);
        Phone.waitFor(() -> game.music.getState() == Player.STARTED);
        Phone.press(35);
        Phone.waitFor(() -> game.music.getState() == Player.PREFETCHED);
        Phone.press(35);
        Phone.waitFor(() -> game.music.getState() == Player.STARTED);
        // The menu opened mid-game keeps the game, with continue highlighted, and stops the music.
        Phone.press(Phone.LEFT_SOFT);
        assertSame(menu, Phone.current());
        assertTrue(menu.inMenu && game.running);
        assertEquals(1, menu.subIndex);
        Phone.waitFor(() -> game.music.getState() == Player.PREFETCHED);
        Phone.press(Phone.LEFT_SOFT);
        assertSame(game, Phone.current());
        Phone.waitFor(() -> game.music.getState() == Player.STARTED);
    }

    @Test
    public void c_job7_settingsToggleSoundAndTheMusicFollows() {
        Phone.checkSoundSetting(() -> menu.soundOption, game.music);
    }

    @Test
    public void d_job8_helpHasFivePages() {
        Phone.checkHelp(5);
    }

    @Test
    public void e_job9_keyInfo() {
        Phone.checkKeyInfo();
    }

    @Test
    public void f_job11_backToMainMenuWhileTheGameRunsClosesTheMusic() {
        assertTrue(game.running);
        Phone.entry(6);
        assertTrue(menu.onMainMenu);
        assertFalse(game.running);
        assertEquals(Player.CLOSED, game.music.getState());
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(menu.screenFlags[0] && menu.inMenu);
        // The menu's last entry has index 6, the entry used above to go back to the main menu.
        assertEquals(6, menu.gameMenu.length - 1);
        // With no game running, entry 5 also leads back to the main menu, and the music player
        // stays closed.
        Phone.entry(5);
        assertTrue(menu.onMainMenu);
        assertEquals(Player.CLOSED, midlet.playScreen.music.getState());
        // Entered again and started, the game plays its tune again.
        Phone.press(Phone.LEFT_SOFT);
        Phone.entry(0);
        Phone.waitFor(() -> midlet.playScreen.music.getState() == Player.STARTED);
    }

    /** A game 1 screen of the test's own, driven one frame per paint. */
    static PenguinPlayScreen newGame() {
        PenguinPlayScreen screen = new PenguinPlayScreen(midlet.display, midlet);
        screen.resetGame();
        // One paint plays the first frame, so every rule starts from a screen that has already run
        // once.
        screen.paint(Image.createImage(176, 220).getGraphics());
        return screen;
    }

    static void frame(PenguinPlayScreen screen) {
        screen.paint(Image.createImage(176, 220).getGraphics());
    }

    @Test
    public void rule_oneShotChainScores10To40AndNothingForAFifthHit() {
        PenguinPlayScreen screen = newGame();
        screen.score = 20000;
        screen.updateDifficulty();
        assertEquals(5, screen.slotCount);
        // At score 20000 there are five slots; all five are stacked on one spot so that a single
        // bullet passes through every one in the same frame.
        for (int i = 0; i < 5; i++) {
            screen.slotX[i] = 47;
            screen.slotY[i] = 85;
        }
        screen.bulletX[0] = 50;
        screen.bulletY[0] = 100;
        screen.bulletHits[0] = 0;
        frame(screen);
        // 20000 + 10 + 20 + 30 + 40 = 20100: each of the first four hits scores 10 more than the
        // last, and the fifth scores nothing.
        assertEquals(20100, screen.score);
        assertEquals(40, screen.hitLevel[3]);
        assertEquals(0, screen.hitLevel[4]);
    }

    @Test
    public void rule_aLeafSpawnedFrom7000PointsFallsAndCanBeShot() {
        PenguinPlayScreen screen = newGame();
        screen.score = 7000;
        // Leaf 0 below the screen and slot 1 above it, so this frame brings in leaf 0 anew at 7000
        // points.
        screen.slotY[0] = 210;
        screen.slotY[1] = -100;
        frame(screen);
        screen.slotX[0] = 47;
        screen.slotY[0] = 85;
        screen.bulletX[0] = 50;
        screen.bulletY[0] = 100;
        screen.bulletHits[0] = 0;
        frame(screen);
        assertEquals(7010, screen.score);
    }

    @Test
    public void rule_collectingAShotLeafAdds10() {
        PenguinPlayScreen screen = newGame();
        screen.slotY[1] = -100;
        screen.slotX[0] = screen.playerX + 9;
        screen.slotY[0] = 176;
        // State 5 with slotActive false is a leaf already shot; touching the player collects it
        // for 10 points.
        screen.slotState[0] = 5;
        screen.slotActive[0] = false;
        screen.slotSpecial[0] = false;
        frame(screen);
        assertEquals(10, screen.score);
        // A leaf still falling is not collected: it costs a life instead.
        screen.slotX[1] = screen.playerX + 9;
        screen.slotY[1] = screen.playerY - 10;
        frame(screen);
        assertEquals(10, screen.score);
        assertEquals(2, screen.lives);
    }

    @Test
    public void rule_theGroundRisingToTheTopEndsTheGame() {
        PenguinPlayScreen screen = newGame();
        screen.slotY[1] = -100;
        screen.playerY = 24;
        screen.groundY = 41;
        screen.slotY[0] = 45;
        frame(screen);
        // From playerY 24 with the ground at 41, one frame leaves the player at 4, and the game
        // ends.
        assertEquals(4, screen.playerY);
        assertTrue(screen.gameOver);
    }

    @Test
    public void rule_pauseHoldsTheFrame() {
        PenguinPlayScreen screen = newGame();
        int y = screen.slotY[0];
        screen.keyPressed(35);
        frame(screen);
        frame(screen);
        assertEquals(y, screen.slotY[0]);
        screen.keyPressed(35);
        frame(screen);
        // The two paused frames leave the leaf in place; the first frame after resuming drops it
        // by 2.
        assertEquals(y + 2, screen.slotY[0]);
    }

    @Test
    public void rule_difficultySteps() {
        PenguinPlayScreen screen = newGame();
        // Each pair is a score and the slot count it must give, taken on both sides of each step:
        // 2 below 2000, 3 from 2000, 4 from 5000, 5 from 20000, 6 from 30000 and 8 from 50000.
        int[][] steps = {{1999, 2}, {2000, 3}, {4999, 3}, {5000, 4}, {19999, 4}, {20000, 5}, {29999, 5}, {30000, 6}, {49999, 6}, {50000, 8}};
        for (int[] step : steps) {
            screen.score = step[0];
            screen.updateDifficulty();
            assertEquals("score " + step[0], step[1], screen.slotCount);
        }
    }
}
