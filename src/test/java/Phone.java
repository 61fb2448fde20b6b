import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Player;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts PenguinMidlet in MicroEmulator, headless and in-process (once per JVM: the emulator's
 * state is static), and presses its keys through the emulator's event queue as a user does.
 */
final class Phone {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    static PenguinMidlet midlet;

    static synchronized PenguinMidlet start() {
        if (midlet == null) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "PenguinMidlet"});
            midlet = (PenguinMidlet) MIDletBridge.getCurrentMIDlet();
            waitFor(() -> current() == midlet.gameScreen);
        }
        return midlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /** Presses and releases each key, then waits until the event thread has handled them. */
    static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
        }
        settle();
    }

    /** Waits for the events queued so far and for those they queue in turn (a hideNotify after a setCurrent). */
    static void settle() {
        for (int round = 0; round < 3; round++) {
            CountDownLatch latch = new CountDownLatch(1);
            display().getDisplay().callSerially(latch::countDown);
            try {
                if (!latch.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("event thread stuck");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Moves the main menu's highlight down to the entry. */
    static void choose(int entry) {
        for (int i = 0; i < 3 && midlet.gameScreen.mainIndex != entry; i++) {
            press(DOWN);
        }
    }

    /** Moves the game menu's highlight down to the entry and chooses it. */
    static void entry(int entry) {
        for (int i = 0; i < 7 && midlet.gameScreen.subIndex != entry; i++) {
            press(DOWN);
        }
        press(LEFT_SOFT);
    }

    /** Types the name on NameInputScreen once it shows, and confirms it with the soft key's command. */
    static void typeName(String name) {
        waitFor(() -> current() instanceof NameInputScreen);
        NameInputScreen screen = (NameInputScreen) current();
        screen.setString(name);
        CommandUI ok = (CommandUI) display().getCurrentUI().getCommandsUI().get(0);
        display().commandAction(ok.getCommand(), screen);
    }

    /** Buys game 1 (main entry 0) or 2 (entry 1) through the SMS dialog, the network set to deliver; that game's menu opens. */
    static void buy(int entry) {
        choose(entry);
        press(LEFT_SOFT);
        org.microemu.cldc.sms.Connection.deliver(true);
        try {
            press(LEFT_SOFT);
        } finally {
            org.microemu.cldc.sms.Connection.deliver(false);
        }
    }

    /** From the main menu, opens the game's menu (paid) and starts the game. */
    static void startGame(int entry) {
        buy(entry);
        press(LEFT_SOFT);
    }

    /** Job 7 from a running game: settings' key 5 turns its sound option off and continuing plays no music; on again, it plays. */
    static void checkSoundSetting(IntSupplier option, Player music) {
        GameMenuCanvas menu = midlet.gameScreen;
        for (int off = 1; off >= 0; off--) {
            press(LEFT_SOFT);
            entry(2);
            assertTrue(menu.showSettings);
            press(53, RIGHT_SOFT);
            assertEquals(off, option.getAsInt());
            assertTrue(menu.inMenu);
            entry(1);
            if (off == 1) {
                sleep(300);
                assertEquals(Player.PREFETCHED, music.getState());
            }
        }
        waitFor(() -> music.getState() == Player.STARTED);
    }

    /** Job 8 from a running game: the help's pages, paged down past the last and back up; the right soft key goes back. */
    static void checkHelp(int pages) {
        GameMenuCanvas menu = midlet.gameScreen;
        press(LEFT_SOFT);
        entry(3);
        assertTrue(menu.showHelp);
        for (int i = 0; i < pages; i++) {
            press(i % 2 == 0 ? DOWN : 56);
        }
        assertEquals(pages - 1, menu.helpPage);
        press(UP, 50);
        assertEquals(pages - 3, menu.helpPage);
        press(RIGHT_SOFT);
        assertTrue(menu.inMenu && !menu.showHelp);
        assertEquals(0, menu.helpPage);
    }

    /** Job 9: key info, and the right soft key back. */
    static void checkKeyInfo() {
        GameMenuCanvas menu = midlet.gameScreen;
        entry(4);
        assertTrue(menu.showKeys);
        press(RIGHT_SOFT);
        assertTrue(menu.inMenu && !menu.showKeys);
    }
}
