import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Jobs 1 to 3: start, the purchase gate, exit. Exit ends the MIDlet, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

    static PenguinMidlet midlet;

    @BeforeClass
    public static void startMidlet() {
        midlet = Phone.start();
    }

    @Test
    public void job1_splashLeadsToMainMenuWhoseHighlightWraps() {
        assertEquals(3, midlet.splashCanvas.stage);
        assertSame(midlet.gameScreen, Phone.current());
        assertTrue(midlet.gameScreen.onMainMenu);
        assertEquals(0, midlet.gameScreen.mainIndex);
        Phone.press(Phone.UP);
        assertEquals(2, midlet.gameScreen.mainIndex);
        Phone.press(56);
        assertEquals(0, midlet.gameScreen.mainIndex);
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, midlet.gameScreen.mainIndex);
        Phone.press(50, 50);
        assertEquals(0, midlet.gameScreen.mainIndex);
    }

    @Test
    public void job2_purchaseGate() throws Exception {
        GameMenuCanvas menu = midlet.gameScreen;
        // Unpaid: the network refuses the SMS, the dialog closes and the main menu stays.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(GameMenuCanvas.dialogVisible);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(GameMenuCanvas.dialogVisible);
        assertTrue(menu.onMainMenu);
        assertFalse(menu.isPaid(1));
        // Cancelled with the right soft key.
        Phone.press(Phone.LEFT_SOFT, Phone.RIGHT_SOFT);
        assertFalse(GameMenuCanvas.dialogVisible);
        assertTrue(menu.onMainMenu);
        // Delivered: game 1's menu opens and the payment is kept.
        Phone.buy(0);
        assertEquals("sms://12345", org.microemu.cldc.sms.Connection.lastDelivered.getAddress());
        assertFalse(GameMenuCanvas.dialogVisible);
        assertFalse(menu.onMainMenu);
        assertTrue(menu.screenFlags[0] && menu.inMenu);
        assertNotNull(midlet.playScreen);
        assertEquals(1, paidRecord());
        // Back to the main menu (the menu's last entry), then game 1 again: no dialog.
        Phone.press(Phone.UP, Phone.LEFT_SOFT);
        assertTrue(menu.onMainMenu);
        Phone.press(Phone.LEFT_SOFT);
        assertFalse(GameMenuCanvas.dialogVisible);
        assertTrue(menu.screenFlags[0] && menu.inMenu);
        Phone.press(Phone.UP, Phone.LEFT_SOFT);
        // Game 2 bought as well: both paid counts 3.
        Phone.buy(1);
        assertTrue(menu.screenFlags[1] && menu.inMenu);
        assertEquals(3, paidRecord());
        assertEquals(3, GameMenuCanvas.paidPoints);
        Phone.press(Phone.UP, Phone.LEFT_SOFT);
        assertTrue(menu.onMainMenu);
    }

    static byte paidRecord() throws Exception {
        return RecordStore.openRecordStore("paypoint", false).getRecord(1)[0];
    }

    @Test
    public void job3_thirdEntryExits() {
        Phone.choose(2);
        Phone.display().keyPressed(Phone.LEFT_SOFT);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
