/*
 * Runs a timed splash sequence. A background thread calls repaint every two seconds, and each
 * paint draws the current stage's image centred on white, then advances the stage. The logo, frame
 * and start images appear in turn. The fourth paint drops the images and switches the display to
 * the menu canvas, so the midlet must be a PenguinMidlet whose gameScreen already exists.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends GameCanvas implements Runnable {

    Display display;
    Image startImage = null;
    Image logoImage = null;
    Image frameImage = null;
    MIDlet midlet;
    int width;
    int height;
    int stage = 0;

    public SplashCanvas(Display display, MIDlet midlet) {
        super(false);
        setFullScreenMode(true);
        this.display = display;
        this.midlet = midlet;
        width = getWidth();
        height = getHeight();
        stage = 0;
        try {
            startImage = Image.createImage("/icons/start.png");
            logoImage = Image.createImage("/m.png");
            // frameImage refers to the same logo image, so stages 0 and 1 draw the same picture.
            frameImage = logoImage;
        } catch (Exception e) {
        }
        // The stage only changes inside paint, so the pace depends on these repaints being
        // painted.
        new Thread(this).start();
    }

    /**
     * A repaint every 2 seconds keeps each stage on screen for about that long; the loop ends once
     * the last stage has left the splash.
     */
    public void run() {
        while (isShown() || stage < 3) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ie) {
            }
            repaint();
        }
    }

    public void paint(Graphics g) {
        // Stages 0 to 2 draw and then increment. Stage 3 does not increment, so any further
        // repaint while still at 3 calls setCurrent again.
        switch (stage) {
            case 0:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, width, height);
                g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                stage++;
                return;
            case 1:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, width, height);
                g.drawImage(frameImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                stage++;
                return;
            case 2:
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, width, height);
                g.drawImage(startImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                stage++;
                return;
            case 3:
                // The images are nulled before System.gc so that their memory can be reclaimed
                // once the menu takes over.
                logoImage = null;
                frameImage = null;
                startImage = null;
                System.gc();
                display.setCurrent(((PenguinMidlet) midlet).gameScreen);
                break;
            default:
                break;
        }
    }
}
