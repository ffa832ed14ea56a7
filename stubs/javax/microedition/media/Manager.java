/*
 * Stand-in for JSR-135's Manager, ahead of MicroEmulator's on the class path (stubs/ compiles into
 * target/classes): MicroEmulator's createPlayer has no camera. Only the member Glog calls.
 */
package javax.microedition.media;

import camera.CameraPlayer;

import java.io.IOException;

public final class Manager {

    /** Hands capture:// locators the camera stand-in; there is no other media here. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null || !locator.startsWith("capture://")) {
            throw new MediaException("No player for " + locator);
        }
        return new CameraPlayer(locator);
    }
}
