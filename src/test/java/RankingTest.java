import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Game 1's ranking: empty at first start (job 10), a game over saved with a name (job 5), and the rules of saveScore. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RankingTest {

    static final String NO_RECORD = "\u65e0\u8bb0\u5f55";

    static PenguinMidlet midlet;
    static GameMenuCanvas menu;
    static PenguinPlayScreen game;

    @BeforeClass
    public static void buyGame1() {
        midlet = Phone.start();
        menu = midlet.gameScreen;
        Phone.buy(0);
        game = midlet.playScreen;
    }

    static void assertRows(int set, Object... rows) {
        for (int row = 1; row <= 3; row++) {
            menu.scoreBoard.readRecord(set, row);
            assertEquals("row " + row, rows[2 * row - 2], menu.scoreBoard.recordName);
            assertEquals("row " + row, rows[2 * row - 1], menu.scoreBoard.recordScore);
        }
    }

    /** Starts a game from its menu, gives it the score and no lives left, and waits for its game-over panel. */
    static void playTo(int score) {
        Phone.entry(0);
        Phone.press(35);
        game.score = score;
        game.lives = 0;
        Phone.press(35);
        Phone.waitFor(() -> game.gameOver);
    }

    @Test
    public void a_job10_rankingShowsThreeEmptyRowsAtFirstStart() {
        Phone.entry(4);
        assertTrue(menu.showRanking);
        menu.paint(Image.createImage(176, 220).getGraphics());
        assertRows(1, NO_RECORD, 0, NO_RECORD, 0, NO_RECORD, 0);
        assertRows(2, NO_RECORD, 0, NO_RECORD, 0, NO_RECORD, 0);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(menu.showRanking);
        assertTrue(menu.inMenu);
    }

    @Test
    public void b_job5_gameOverSavesTheScoreWithAName() {
        playTo(30);
        Phone.press(Phone.LEFT_SOFT);
        Phone.typeName("\u4f01\u9e45");
        Phone.waitFor(() -> Phone.current() == menu);
        assertTrue(menu.inMenu);
        assertFalse(game.running);
        assertRows(1, "\u4f01\u9e45", 30, NO_RECORD, 0, NO_RECORD, 0);
        // The next game over, after a save, shows its panel again: a lower score gets the
        // too-low message, closed by the right soft key; the right soft key then leaves.
        playTo(0);
        Phone.sleep(500);
        assertSame(game, Phone.current());
        assertTrue(game.gameOver && game.running);
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(game.lowScoreShown);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(game.lowScoreShown);
        assertSame(game, Phone.current());
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(menu, Phone.current());
        assertRows(1, "\u4f01\u9e45", 30, NO_RECORD, 0, NO_RECORD, 0);
        // After leaving, too, the next game over waits for the player.
        playTo(10);
        Phone.sleep(500);
        assertSame(game, Phone.current());
        Phone.press(Phone.LEFT_SOFT);
        Phone.typeName("B");
        Phone.waitFor(() -> Phone.current() == menu);
        assertRows(1, "\u4f01\u9e45", 30, "B", 10, NO_RECORD, 0);
    }

    /** Ranks the score from rows A 30, B 20, C 10 as saveScore does, naming it N. */
    static void save(int score) throws Exception {
        menu.scoreBoard.writeRecord(1, 1, "A", 30);
        menu.scoreBoard.writeRecord(1, 2, "B", 20);
        menu.scoreBoard.writeRecord(1, 3, "C", 10);
        Thread saving = new Thread(() -> game.saveScore(score));
        saving.start();
        if (game.beatsRanking(score)) {
            Phone.typeName("N");
        }
        saving.join(20000);
        assertFalse(saving.isAlive());
        Phone.settle();
    }

    @Test
    public void c_rankingRules() throws Exception {
        save(40);
        assertRows(1, "N", 40, "A", 30, "B", 20);
        save(30);
        assertRows(1, "A", 30, "N", 30, "B", 20);
        save(25);
        assertRows(1, "A", 30, "N", 25, "B", 20);
        save(20);
        assertRows(1, "A", 30, "B", 20, "N", 20);
        save(15);
        assertRows(1, "A", 30, "B", 20, "N", 15);
        save(5);
        assertRows(1, "A", 30, "B", 20, "C", 10);
        save(10);
        assertRows(1, "A", 30, "B", 20, "C", 10);
    }
}
