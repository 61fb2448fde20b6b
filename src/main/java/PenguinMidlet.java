import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class PenguinMidlet extends MIDlet{
    Thread splashThread = null;
    Display display = null;
    GameMenuCanvas gameScreen = null;
    PenguinPlayScreen playScreen = null;
    HelpScreen helpScreen = null;
    SplashCanvas splashCanvas = null;
    
    /**
     * Runs before startApp; gameScreen is built here because the splash's last stage switches to
     * it.
     */
    public PenguinMidlet(){
        display = Display.getDisplay(this);
        gameScreen = new GameMenuCanvas(display, this);
        splashCanvas = new SplashCanvas(display, this);
        display.setCurrent(splashCanvas);
        splashThread = new Thread(splashCanvas);
        splashThread .start();
    }
    
    /**
     * Builds the screen; later calls reuse it until going back to the main menu closes its player.
     */
    public final void initPlayScreen(){
        display = Display.getDisplay(this);
        if(playScreen == null || (playScreen.music != null && playScreen.music.getState() == Player.CLOSED))
            playScreen = new PenguinPlayScreen(display, this);
    }

    public final void initHelpScreen(){
        display = Display.getDisplay(this);
        if(helpScreen == null || (helpScreen.music != null && helpScreen.music.getState() == Player.CLOSED))
            helpScreen = new HelpScreen(display, this);
    }

    public final void startApp() {
    }

    public final void destroyApp(boolean value) {
    }

    public final void pauseApp() {
    }
    
    /**
     * Call only after initPlayScreen, since playScreen stays null until then.
     */
    public final void closePlayScreenMusic(){
        playScreen.closePlayer();
    }

    /**
     * Call only after initHelpScreen, since helpScreen stays null until then.
     */
    public final void closeHelpScreenMusic(){
        helpScreen.closePlayer();
        
    }

}
