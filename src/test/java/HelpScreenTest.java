import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Game 2 in the host: play and its save into record set 2 (job 6), then its side of jobs 12, 7,
 * 8, 9, 10 and 11, in that order; then the rules play rests on, on a screen of its own.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HelpScreenTest {

    static final String NO_RECORD = "\u65e0\u8bb0\u5f55";

    static PenguinMidlet midlet;
    static GameMenuCanvas menu;
    static HelpScreen game;

    @BeforeClass
    public static void buyGame2() {
        midlet = Phone.start();
        menu = midlet.gameScreen;
        Phone.buy(1);
        game = midlet.helpScreen;
    }

    /** Starts game 2 from its menu, with nothing near ahead of the hero. */
    static void start() {
        Phone.entry(0);
        meet(-1);
    }

    /** Pauses with *, moves all things far ahead, puts one of the kind (if any) on the hero, and resumes. */
    static void meet(int kind) {
        Phone.press(42);
        for (int i = 0; i < 3; i++) {
            game.thingX[i] = 10000;
        }
        if (kind < 0) {
            Phone.press(42);
            return;
        }
        game.thingKind[0] = kind;
        game.thingX[0] = HelpScreen.HERO_X + 6;
        game.thingY[0] = game.heroY;
        game.thingH[0] = 10;
        Phone.press(42);
    }

    @Test
    public void a_job6_playThenGameOverSavesIntoRecordSet2() {
        start();
        assertSame(game, Phone.current());
        assertTrue(game.active);
        // The hero sinks, and rises while 5 is held, spending chakra.
        int y = game.heroY;
        Phone.waitFor(() -> game.heroY > y + 10);
        int sunk = game.heroY;
        Phone.display().keyPressed(53);
        Phone.waitFor(() -> game.heroY < sunk - 20);
        Phone.display().keyReleased(53);
        assertTrue(game.chakra < HelpScreen.CHAKRA_MAX);
        // An item eaten adds points and refills the chakra bar; an obstacle ends the game.
        meet(2);
        Phone.waitFor(() -> game.score == HelpScreen.ITEM_POINTS);
        assertEquals(HelpScreen.CHAKRA_MAX, game.chakra);
        meet(0);
        Phone.waitFor(() -> game.gameOver);
        assertEquals(HelpScreen.ITEM_POINTS, game.finalScore);
        Phone.sleep(200);
        assertSame(game, Phone.current());
        // Save: the score beats a row of set 2, so the name is asked and the score ranked.
        Phone.press(Phone.LEFT_SOFT);
        Phone.typeName("\u9e70");
        Phone.waitFor(() -> Phone.current() == menu);
        assertFalse(game.active || game.gameOver);
        assertTrue(menu.inMenu);
        assertEquals(0, menu.screenState);
        menu.scoreBoard.readRecord(2, 1);
        assertEquals("\u9e70", menu.scoreBoard.recordName);
        assertEquals(HelpScreen.ITEM_POINTS, menu.scoreBoard.recordScore);
        menu.scoreBoard.readRecord(2, 2);
        assertEquals(NO_RECORD, menu.scoreBoard.recordName);
        menu.scoreBoard.readRecord(1, 1);
        assertEquals(NO_RECORD, menu.scoreBoard.recordName);
    }

    @Test
    public void b_job12_musicPauseAndTheMenuMidGame() {
        start();
        Phone.waitFor(() -> game.music.getState() == Player.STARTED);
        // Pause holds the frame and stops the music.
        Phone.press(42);
        int time = game.timeLeft;
        Phone.sleep(200);
        assertEquals(time, game.timeLeft);
        Phone.waitFor(() -> game.music.getState() == Player.PREFETCHED);
        Phone.press(42);
        Phone.waitFor(() -> game.timeLeft < time);
        // The menu mid-game keeps the game, continue highlighted; continue resumes it.
        Phone.press(Phone.LEFT_SOFT);
        assertSame(menu, Phone.current());
        assertTrue(game.active && menu.inMenu);
        assertEquals(1, menu.subIndex);
        Phone.waitFor(() -> game.music.getState() == Player.PREFETCHED);
        int held = game.timeLeft;
        Phone.sleep(200);
        assertEquals(held, game.timeLeft);
        Phone.press(Phone.LEFT_SOFT);
        assertSame(game, Phone.current());
        Phone.waitFor(() -> game.timeLeft < held && game.music.getState() == Player.STARTED);
    }

    @Test
    public void c_job7_settingsToggleSound2AndTheMusicFollows() {
        Phone.checkSoundSetting(() -> menu.soundOption2, game.music);
        assertEquals(0, menu.soundOption);
    }

    @Test
    public void d_job8_helpHasThreePages() {
        Phone.checkHelp(3);
    }

    @Test
    public void e_job9_keyInfo() {
        Phone.checkKeyInfo();
    }

    @Test
    public void f_job10_rankingOfRecordSet2() {
        Phone.entry(5);
        assertTrue(menu.showRanking);
        menu.paint(Image.createImage(176, 220).getGraphics());
        menu.scoreBoard.readRecord(2, 1);
        assertEquals(HelpScreen.ITEM_POINTS, menu.scoreBoard.recordScore);
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(menu.inMenu && !menu.showRanking);
    }

    @Test
    public void g_job11_backToMainMenuWhileTheGameRunsClosesTheMusic() {
        assertTrue(game.active);
        Phone.entry(6);
        assertTrue(menu.onMainMenu);
        assertFalse(game.active);
        assertEquals(Player.CLOSED, game.music.getState());
        // Entered again and started, the game plays its tune again.
        Phone.press(Phone.LEFT_SOFT);
        Phone.entry(0);
        Phone.waitFor(() -> midlet.helpScreen.music.getState() == Player.STARTED);
    }

    /** A game 2 screen of the test's own, with nothing ahead of the hero. */
    static HelpScreen newGame() {
        HelpScreen screen = new HelpScreen(midlet.display, midlet);
        screen.initScreen();
        for (int i = 0; i < 3; i++) {
            screen.thingX[i] = 400 + i * 70;
        }
        return screen;
    }

    @Test
    public void rule_liftRisesWhileChakraLastsAndTheHeroSinksWithout() {
        HelpScreen screen = newGame();
        screen.keyPressed(53);
        screen.chakra = 2;
        screen.playFrame();
        assertEquals(96, screen.heroY);
        assertEquals(1, screen.chakra);
        screen.playFrame();
        screen.playFrame();
        assertEquals(0, screen.chakra);
        assertEquals(94, screen.heroY);
        screen.chakra = 10;
        screen.keyReleased(53);
        screen.playFrame();
        assertEquals(96, screen.heroY);
        assertEquals(10, screen.chakra);
        // The hero stays between the bars at the top and the ground.
        screen.heroY = HelpScreen.GROUND_Y - HelpScreen.HERO_H;
        screen.playFrame();
        assertEquals(HelpScreen.GROUND_Y - HelpScreen.HERO_H, screen.heroY);
        assertFalse(screen.gameOver);
    }

    @Test
    public void rule_touchingAnObstacleOrAFlyingThingEndsTheGame() {
        for (int kind = 0; kind <= 1; kind++) {
            HelpScreen screen = newGame();
            screen.score = 150;
            screen.thingKind[1] = kind;
            screen.thingX[1] = HelpScreen.HERO_X + HelpScreen.HERO_W + 2;
            screen.thingY[1] = screen.heroY + 4;
            screen.playFrame();
            assertTrue("kind " + kind, screen.gameOver);
            assertEquals(150, screen.finalScore);
        }
        HelpScreen screen = newGame();
        screen.thingKind[1] = 0;
        screen.thingX[1] = HelpScreen.HERO_X + HelpScreen.HERO_W + 4;
        screen.thingY[1] = screen.heroY + 4;
        screen.playFrame();
        assertFalse(screen.gameOver);
    }

    @Test
    public void rule_theTimeBarRunningOutEndsTheGame() {
        HelpScreen screen = newGame();
        screen.timeLeft = 2;
        screen.playFrame();
        assertFalse(screen.gameOver);
        screen.playFrame();
        assertTrue(screen.gameOver);
    }

    @Test
    public void rule_anItemEatenAddsPointsAndRefillsChakra() {
        HelpScreen screen = newGame();
        screen.chakra = 3;
        screen.thingKind[2] = 2;
        screen.thingX[2] = HelpScreen.HERO_X;
        screen.thingY[2] = screen.heroY;
        screen.playFrame();
        assertEquals(HelpScreen.ITEM_POINTS, screen.score);
        assertEquals(HelpScreen.CHAKRA_MAX, screen.chakra);
        assertTrue(screen.thingX[2] > 176);
        assertFalse(screen.gameOver);
    }
}
