package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
*
 * Main class of Glog client application
 * @see MIDlet 
*/

public class Glog extends MIDlet
{
	
    private Display display;
    private MainMenu menu;    
    
    
    public Glog()
    {
    	display = Display.getDisplay(this);
    	menu = new MainMenu(display, this);
    }
    
    /***
     * Starts Glog Application
     * Shows the signup screen or the main menu as the home screen
     */
    public void startApp()
    {
        // All initializations are already complete in construction, launch the main menu
        if(menu == null)
        	menu = new MainMenu(display, this);        	
        if (menu != null) 
        {
        	// Each startApp call builds a fresh grid canvas, so resuming after a pause also resets
        	// the selection to the centre cell.
        	menu.createCanvas();
            if(MainMenu.needsSignup())
                menu.showScreen(MainMenu.SIGNUP_SCREEN);
            else
                menu.showScreen(MainMenu.MAIN_MENU);
        } 
        else 
        {
            // The menu could not be created, just print a simple error message
            System.err.println("Cannot load the application!");
        }
    }

    /**
     * Relies on menu being non-null, which the constructor guarantees; only the camera screen
     * releases anything here.
     */
    public void pauseApp() { menu.pauseCurrent(); } // Will be called if the application is paused
    public void destroyApp(boolean unconditional) { } // Will be called if the application is closed

    /**
     * When the user choose exit from the main menu
     */
    public final void exitApp()
    {
        // destroyApp does nothing, so notifyDestroyed alone ends the MIDlet.
        destroyApp(true);
        notifyDestroyed();
    }
}
