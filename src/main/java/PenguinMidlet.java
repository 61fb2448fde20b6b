import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class PenguinMidlet extends MIDlet{
    Thread gameThread = null;
    Display display = null;
    GameMenuCanvas gameScreen = null;
    PenguinPlayScreen menuScreen = null;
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
        gameThread = new Thread(splashCanvas);
        gameThread .start();
    }
    
    /**
     * Builds the screen; later calls reuse it until going back to the main menu closes its player.
     */
    public final void initMenu(){
        display = Display.getDisplay(this);
        if(menuScreen == null || (menuScreen.music != null && menuScreen.music.getState() == Player.CLOSED))
            menuScreen = new PenguinPlayScreen(display, this);
    }

    public final void initHelp(){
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
     * Call only after initMenu, since menuScreen stays null until then.
     */
    public final void tickMenu(){
        menuScreen.closePlayer();
    }

    /**
     * Call only after initHelp, since helpScreen stays null until then.
     */
    public final void tickHelp(){
        helpScreen.tick();
        
    }

}
