import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * J2ME MIDlet subclass that acts as the entry point for the game application.
 */
public final class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;

    /**  The main game canvas. */
    public GameCanvas canvas;
    /**  The display of the mobile device. */
    public Display display;


    /**
     *  Invoked on launch of the application.
     */
    public GameMIDlet() {
        instance = this;
        display = Display.getDisplay(this);
        // Must run before anything plays sound or vibrates, because it also stores this MIDlet for
        // GameUtil.vibrateDevice and restartMusic.
        GameUtil.loadMusic(this);
        canvas = new GameCanvas(this);
        display.setCurrent(canvas);
        // serviceRepaints blocks until this first paint is done, so a frame is on screen before
        // records and level resources load.
        canvas.repaint();
        canvas.serviceRepaints();
        GameCanvas.loadRecords();
        LevelLoader.loadResources(this);

        GameCanvas.suspended = false;

        GameCanvas.introPhase = false;
        canvas.startRenderThread();
        canvas.returnToMenu(false);
        GameCanvas.suspended = false;
    }


    public void idle() {}


    /**
     *  Start the application.
     */
    protected void startApp() {}


    /**
     *  Pause the application.
     */
    protected void pauseApp() {}


    /**
     *  Destroy the application.
     *
     *@param  unconditional  true if the application must terminate, false otherwise.
     */
    protected void destroyApp(boolean unconditional) {}




    /**
     *  Causes the device to vibrate if vibration is enabled.
     *
     *@param  d  not used
     *@param  m  milliseconds to vibrate for
     */
    public void vibrate(int d, int m) {
        // d is ignored; nothing happens at all while vibration is switched off.
        if (GameUtil.vibrationOn) {
            try {
                Display.getDisplay(this).vibrate(m);
            } catch (IllegalStateException e) {
                // vibration not possible right now; ignored
            } catch (Exception e) {
                // vibration not supported; ignored
            }
        }
    }
}
