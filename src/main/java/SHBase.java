import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class SHBase extends MIDlet {
      Display display;
      GameCanvas engine;
    
    /**
        * Initialises the MIDlet
        */
    public SHBase() {
          this.display = Display.getDisplay(this);
          this.engine = new GameCanvas(this.display,this);
      }
    
    /**
        * Called when the MIDlet is started.
        */
    public void startApp() throws MIDletStateChangeException {
         // Menu texts are loaded before the engine starts so they are in place when the first
         // screen is drawn.
         SpeedballMenu.loadMenuTexts();
         this.engine.start();
      }
    
    /**
        * Called when the MIDlet is paused.
        */
    public void pauseApp() { this.engine.pause(); this.notifyPaused();}
    
    /**
        * Called to signal the MIDlet to terminate.
        */
    public void destroyApp(boolean unconditional) throws MIDletStateChangeException{ 
       engine.saveOnExit();
       }
    
    public void exit() 
    {
       try{
          
          // destroyApp runs first so a season in progress is saved before the MIDlet tells the
          // platform it is destroyed; any failure is logged instead of thrown.
          this.destroyApp(false);
          this.notifyDestroyed();
           
       }catch(Exception e) {
          GameUtils.logException(e);
       }       
    }

}
