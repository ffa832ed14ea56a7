/*
 * Keeps the application's screens and switches between them by integer id, building each screen on
 * first request and reusing it after that. showScreen records the id it was given, and
 * pauseCurrent uses that id to release a player. leaveScreen runs the hideScreen cleanup and then
 * disposeScreen, which drops the cached reference so the screen is built again next time.
 * createCanvas must run before the other screens are shown, because several of them are handed
 * menuCanvas when they are built.
 */
package main;

import album.AlbumCanvas;

import cameraUI.CameraCanvas;

import community.CommunityScreen;

import dalveRel.FriendsCanvas;

import inbox.InboxCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import mediaCapture.CaptureCanvas;

import preference.PreferenceStore;
import preference.SetupWizard;

import rssfeeds.EventsView;

import signup.SignupScreen;

/**
 * Manages the various Glog screens
 * @see GridMenuCanvas
 */
public final class MainMenu {

    /**
     * Ids 1 to 9 equal the grid index + 1 and the number printed in each label; MAIN_MENU and
     * SIGNUP_SCREEN have no grid cell.
     */
    public static final int MAIN_MENU = 0;
    public static final int COMMUNITY_SCREEN = 1;
    public static final int ALBUM_SCREEN = 2;
    public static final int FRIENDS_SCREEN = 3;
    public static final int INBOX_SCREEN = 4;
    public static final int CAMERA_SCREEN = 5;
    public static final int SETTINGS_SCREEN = 6;
    public static final int EVENTS_SCREEN = 7;
    public static final int RECORDER_SCREEN = 8;
    public static final int EXIT_SCREEN = 9;
    public static final int SIGNUP_SCREEN = 10;

    private FriendsCanvas friendsScreen = null;
    public SetupWizard settingsScreen = null;
    private GridMenuCanvas menuCanvas = null;
    private InboxCanvas inboxScreen = null;
    private CommunityScreen communityScreen = null;
    private SignupScreen signupScreen = null;
    private CameraCanvas cameraScreen = null;
    
    private AlbumCanvas albumScreen = null;
    private EventsView rssScreen = null;
    private CaptureCanvas mediaScreen = null;

    private Display display;
    private Glog midlet;

    /**
     * The last id given to showScreen, which pauseCurrent reads to decide what to release.
     */
    private int screenId; // Sometimes we need to keep track of where we are

    /**
     * Entry i labels grid cell i, and its leading number is the key that opens it in
     * GridMenuCanvas.keyPressed.
     */
    private final String[] menuLabels = {
    	"(1) My Community",
        "(2) My Album",
        "(3) My Friends",
        "(4) My Inbox",
        "(5) My Camera",
        "(6) My Settings",
        "(7) My Live Events",
        "(8) My Recorder",
        "(9) Exit"
    };

    /**
     * Image resources under /chat/, in the same order as menuLabels; the grid reads nine entries
     * from each array.
     */
    private final String[] iconNames = {
    	"community.png",
        "album.png",
        "messaging.png",
        "inbox.png",
        "camera.png",
        "customize.png",
        "rss.png",
        "multimedia.png",
        "exit.png"
    };

    public MainMenu(Display display, Glog midlet) 
    {
        this.midlet = midlet;
        this.display = display;
        this.screenId = 0;
    }

    // Lets us lazy load the menu
    public final void createCanvas()
    {
    	// Each call builds a new grid canvas and replaces any earlier one; the canvas calls
    	// getIconName and getLabel while it is being built.
    	menuCanvas = new GridMenuCanvas(display, midlet, this);
    }
    
    /**
     * There is no bounds check, so an index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
     */
    public final String getIconName(int index) { return iconNames[index]; }
    public final String getLabel(int index) { return menuLabels[index]; }

    public final void showScreen(int screenId) {
        // The id is stored even for values that no case handles.
        this.screenId = screenId;

        // Construct and show the new screen
        switch (screenId) {
            case MAIN_MENU:
                // Unlike returnToMenu, this path does not build a missing canvas; it only logs.
                if(menuCanvas != null)
                {
                	menuCanvas.clearAnimationFlags();
                	display.setCurrent(menuCanvas);
                }
                else
                {
                	System.err.println("FATAL ERROR: MAIN MENU DEAD!! ...");
                }
                break;
            case COMMUNITY_SCREEN:
                if(communityScreen == null)
                {
                	// The community screen is built once, but prepare runs on every visit.
                	communityScreen = new CommunityScreen(display, menuCanvas, this);
                }
                if(communityScreen != null)
                {
                	communityScreen.prepare();
                	display.setCurrent(communityScreen);
                }
                break;
            case SIGNUP_SCREEN:
                if(signupScreen == null)
                {
                    signupScreen = new SignupScreen(display, this);
                }
                if(signupScreen != null)
                {
                    display.setCurrent(signupScreen);
                }
                break;
            case ALBUM_SCREEN:
                if(albumScreen == null)
                {
                	albumScreen = new AlbumCanvas(display, menuCanvas, this);
                }
                if(albumScreen != null)
                {
                	// A new PreferenceStore is read on each visit, so the album opens for
                	// whichever user is stored at that moment.
                	PreferenceStore prefs = new PreferenceStore();
                	albumScreen.showUser(prefs.getUsername());
                	display.setCurrent(albumScreen);
                }
                break;
            case FRIENDS_SCREEN:
                if(friendsScreen == null)
                {
                    // Friends, inbox and events load their data only when they are first built;
                    // later visits show what was loaded then.
                    friendsScreen = new FriendsCanvas(display, menuCanvas, this);
                    friendsScreen.loadFriends();
                }
                if(friendsScreen != null)
                {
                    display.setCurrent(friendsScreen);
                }
                break;
            case INBOX_SCREEN:
                if(inboxScreen == null)
                {
                    inboxScreen = new InboxCanvas(display, menuCanvas, this);
                    inboxScreen.refreshMessages();
                }
                if(inboxScreen != null)
                {
                    display.setCurrent(inboxScreen);
                }
                break;
            case CAMERA_SCREEN:
                if(cameraScreen == null)
                {
                	cameraScreen = new CameraCanvas(this, this.display);
                }
                if(cameraScreen != null)
                {
                	// No setCurrent is called here, unlike the other cases; only
                	// setVideoShown(false) and initPlayer run, on every visit.
                	cameraScreen.setVideoShown(false);
                	cameraScreen.initPlayer();
                }
                break;
            case SETTINGS_SCREEN:
                if(settingsScreen == null)
                {
                    settingsScreen = new SetupWizard(display, this);
                }
                if(settingsScreen != null)
                {
                    display.setCurrent(settingsScreen);
                }
                break;
            case RECORDER_SCREEN:
                if(mediaScreen == null)
                {
                	mediaScreen = new CaptureCanvas(this, display);
                }
                if(mediaScreen != null)
                {
                	display.setCurrent(mediaScreen);
                }
                break;
            case EVENTS_SCREEN:
            	if(rssScreen == null)
            	{
            		rssScreen = new EventsView(display, menuCanvas, this);
                    rssScreen.loadEvents();
            	}
            	if(rssScreen != null)
            	{
            		display.setCurrent(rssScreen);
            	}
            	break;
            case EXIT_SCREEN:
                // Choosing Exit ends the MIDlet instead of showing a screen.
                midlet.exitApp();
                break;
            default:
                break;
        }
    }

    /**
     * Sign-up is needed when the stored user is "guest" or the stored password is shorter than
     * four characters; for example, a password of "abc" (length 3) returns true.
     */
    public static boolean needsSignup()
    {
        PreferenceStore prefs = new PreferenceStore();
        String email = prefs.getUsername();
        if(email.equals("guest") || prefs.getPassword().length() < 4)
            return true;
        return false;
    }

    /**
     * Only the camera and the recorder hold a player worth releasing on pause; every other id
     * falls through with nothing to do.
     */
    public final void pauseCurrent() {
        // Handle pausing of a screen
        switch (screenId) 
        {
            case MAIN_MENU:
                break;
            case COMMUNITY_SCREEN:
            	break;
            case ALBUM_SCREEN:
            	break;
            case FRIENDS_SCREEN:
            	break;
            case INBOX_SCREEN:
            	break;
            case CAMERA_SCREEN:
            	// The camera keeps its cached screen on pause and only closes its player, while
            	// the recorder goes through leaveScreen and is discarded.
            	if(cameraScreen != null)
            		cameraScreen.closePlayer();
                break;
            case RECORDER_SCREEN:
            	leaveScreen(RECORDER_SCREEN);
                break;

            default:
                break;
        }
    }

    /**
     * Only the camera and the recorder need cleanup here, and both close their players; every
     * other id does nothing.
     */
    private void hideScreen(final int screenId) {
        // Perform any cleanup on a screen before closing it
        switch (screenId) 
        {
            case MAIN_MENU:
                break;
            case COMMUNITY_SCREEN:
            	break;
            case ALBUM_SCREEN:
            	break;
            case FRIENDS_SCREEN:
            	break;
            case INBOX_SCREEN:
            	break;
            case CAMERA_SCREEN:
            	if(cameraScreen != null)
            		cameraScreen.closePlayer();
                break;
            case SETTINGS_SCREEN:
                break;
            case RECORDER_SCREEN:
            	if(mediaScreen != null)
            		mediaScreen.closePlayer();
            	break;
            case EVENTS_SCREEN:
            	break;
            case EXIT_SCREEN:
                break;

            default:
                break;
        }
    }

    /**
     * Friends, settings and events are never released, so they keep their state for the
     * whole session. The gc hint runs even when nothing was cleared.
     */
    private void disposeScreen(int screenId) {
        switch (screenId) 
        {
        	case COMMUNITY_SCREEN:
        		if( communityScreen != null ) 
        		{
                	communityScreen.release();
                	communityScreen = null;
        		}
        		break;
        	case ALBUM_SCREEN:
        		if( albumScreen != null ) 
        		{
        			// Album, inbox and sign-up only drop the reference, with no release call, so
        			// the next showScreen builds a new one.
        			albumScreen = null;
        		}
        		break;
        	case INBOX_SCREEN:
        		if( inboxScreen != null )
        		{
        			inboxScreen = null;
        		}
        		break;
        	case CAMERA_SCREEN:
        		if(cameraScreen != null)
        		{
        			cameraScreen.closePlayer();
        			cameraScreen = null;
        		}
        		break;
        	case RECORDER_SCREEN:
        		// There is no closePlayer here; leaveScreen calls hideScreen first, which has
        		// already closed the recorder's player before this reference is dropped.
        		mediaScreen = null;
        		break;
        	case SIGNUP_SCREEN:
        		if(signupScreen != null)
        		{
        			signupScreen = null;
        		}
        		break;
        	default:
        		break;
        } // end switch block

        // Suggest a GC session since we cleaned up a Canvas
        System.gc();
    }

    public final void returnToMenu() {
        // Builds the grid if it is missing, then clears the animation flags so the canvas does not
        // show a stale bounce state.
        if(menuCanvas == null)
        {
        	menuCanvas = new GridMenuCanvas(display, midlet, this);
        }
        if(menuCanvas != null)
        {
        	menuCanvas.clearAnimationFlags();
        	display.setCurrent(menuCanvas);
        }
    }
    
    public final void leaveScreen(int id)
    {
        // The order matters: hideScreen needs the cached screen to close its player, and
        // disposeScreen then nulls it. If the calls were reversed, the recorder's player would
        // never be closed.
        hideScreen(id);
        disposeScreen(id);
    }
}
