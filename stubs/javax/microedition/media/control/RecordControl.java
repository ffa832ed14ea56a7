/*
 * Stand-in for the JSR-135 RecordControl interface, which MicroEmulator does not ship. It declares
 * only the members Glog's recorder calls.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {

    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;
}
