/*
 * Keeps the app's settings in static fields shared by every instance and saves them to the RMS
 * record store "Preferences" as six records in a fixed order: server URL, username, high-quality
 * flag, password, phone brand and capture parameters. The first instance constructed loads them
 * once, guarded by the static initialized flag. load re-reads the store on demand. save rewrites
 * it from the current static values, which the static setters change. A store holding fewer than
 * six records yields the built-in defaults instead.
 */
package preference;

import javax.microedition.rms.RecordStore;

public final class PreferenceStore {

    /**
     * Static, so the load in the constructor runs once per program run however many instances are
     * created. It is set before initialize, so a failing load is not retried by later
     * constructions.
     */
    private static boolean initialized = false;

    private static String serverUrl = null;
    private static String captureParams = null;
    private static String username = null;
    private static String password = null;
    private static String phoneBrand = null;
    private static boolean highQuality = false;
    /**
     * Per instance and false as shown, so the debug printing below does not run.
     */
    private boolean debug = false;

    public PreferenceStore() {
        // Initialize only once
        if (!initialized) {
            initialized = true;
            initialize();
        }
    }

    private void initialize() {
        try {
            // get the recordstore
            RecordStore rs= RecordStore.openRecordStore("Preferences", true);
            
            // Records are read by fixed IDs 1 to 6, so a store with fewer records, such as the
            // empty one created on first run, falls back to defaults. Those defaults reach the
            // store only when save runs.
            if (rs.getNumRecords() < 6) {
                setDefaults();
            } else {
                loadRecords(rs);
            }
            
            if (debug) {
                System.out.println("There are " + rs.getNumRecords() + "records");
            }
            rs.closeRecordStore();
            
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Initialize Error-Cannot open Record Store");
        }
    }

    /**
     * Uses the same decision as initialize but can be called at any time, so values changed
     * through the setters and not yet saved are replaced by the stored ones.
     */
    public final void load() {
        try {
            RecordStore rs = RecordStore.openRecordStore("Preferences", true);

            if (rs.getNumRecords() < 6) {
                setDefaults();
            } else {
                loadRecords(rs);
            }

            rs.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void setDefaults() {
        serverUrl = "203.0.113.10";
        username = "guest";
        password = "";
        phoneBrand = "Nokia";
        highQuality = false;
        captureParams = "encoding=jpeg&width=480&height=640";
    }

    /**
     * Each buffer is sized with getRecordSize, so getRecord fills it exactly. All six reads finish
     * before any field is assigned, so an exception from a missing record leaves every field
     * unchanged.
     */
    private void loadRecords(RecordStore rs) {
        try {
            byte[] serverUrlBytes = new byte[rs.getRecordSize(1)];
            byte[] usernameBytes = new byte[rs.getRecordSize(2)];
            // The flag record is one byte, written by save as 1 for true and 0 for false.
            byte[] highQualityBytes = new byte[1];
            byte[] passwordBytes = new byte[rs.getRecordSize(4)];
            byte[] phoneBrandBytes = new byte[rs.getRecordSize(5)];
            byte[] captureParametersBytes = new byte[rs.getRecordSize(6)];

            rs.getRecord(1, serverUrlBytes, 0);
            rs.getRecord(2, usernameBytes, 0);
            rs.getRecord(3, highQualityBytes, 0);
            rs.getRecord(4, passwordBytes, 0);
            rs.getRecord(5, phoneBrandBytes, 0);
            rs.getRecord(6, captureParametersBytes, 0);
                    
            // new String(byte[]) and getBytes in save both use the platform default encoding, so
            // text round-trips on the same device.
            serverUrl = new String(serverUrlBytes);
            username = new String(usernameBytes);
            password = new String(passwordBytes);
            phoneBrand = new String(phoneBrandBytes);
            captureParams = new String(captureParametersBytes);
            // Any byte other than 1 reads as false.
            highQuality = highQualityBytes[0] == (byte) 1;
                    
            if (debug) {
                System.out.println("Loading Pref:");
                System.out.println("Server URL" + serverUrl);
                System.out.println("Username" + username);
                System.out.println("Password****");
                System.out.println("phoneBrand" + phoneBrand);
                System.out.println("capturePara" + captureParams);
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * The whole store is deleted and recreated, so the six addRecord calls receive IDs 1 through 6
     * again, in the order loadRecords expects. Deletion has its own try so that a failure, for
     * example when no store exists yet, is printed and saving still goes on.
     */
    public final void save() {
        try {
            RecordStore.deleteRecordStore("Preferences");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            RecordStore rs = RecordStore.openRecordStore("Preferences", true);
                    
            // A field that is still null makes getBytes throw here. The catch below then leaves a
            // store with fewer than six records, which the next load treats as defaults.
            byte[] serverUrlBytes = serverUrl.getBytes();
            byte[] usernameBytes = username.getBytes();
            byte[] highQualityBytes = new byte[1];
            byte[] passwordBytes = password.getBytes();
            byte[] captureParamBytes = captureParams.getBytes();
            byte[] phoneBrandBytes = phoneBrand.getBytes();
                    
            highQualityBytes[0] = highQuality ? (byte) 1 : (byte) 0;

            // The add order fixes the record IDs. Brand is added fifth and capture parameters
            // sixth to match loadRecords, although their byte arrays were built in the opposite
            // order.
            rs.addRecord(serverUrlBytes, 0, serverUrlBytes.length);
            rs.addRecord(usernameBytes, 0, usernameBytes.length);
            rs.addRecord(highQualityBytes, 0, 1);
            rs.addRecord(passwordBytes, 0, passwordBytes.length);
            rs.addRecord(phoneBrandBytes, 0, phoneBrandBytes.length);
            rs.addRecord(captureParamBytes, 0, captureParamBytes.length);

            if (debug) {
                System.out.println("Saving Pref:");
                System.out.println("Server URL" + serverUrl);
                System.out.println("Username" + username);
                System.out.println("Password****");
                System.out.println("phoneBrand" + phoneBrand);
                System.out.println("capturePara" + captureParams);
            }

            rs.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The accessors are static, so they work without an instance. Before any instance has been
     * constructed they return null, or false for the flag.
     */
    public static boolean isHighQuality() {
        return highQuality;
    }

    public static void setHighQuality(boolean b) {
        highQuality = b;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        PreferenceStore.password = password;
    }

    public static String getPhoneBrand() {
        return phoneBrand;
    }

    public static void setPhoneBrand(String phoneBrand) {
        PreferenceStore.phoneBrand = phoneBrand;
    }

    public static String getServerUrl() {
        return serverUrl;
    }


    /**
     * Lowercases on read only, so a name saved as "Guest" is returned as "guest" while the field
     * keeps its case.
     */
    public static String getUsername() {
        return username.toLowerCase();
    }

    public static void setUsername(String username) {
        PreferenceStore.username = username;
    }

    public static String getCaptureParams() {
        return captureParams;
    }

    public static void setCaptureParams(String captureParams) {
        PreferenceStore.captureParams = captureParams;
    }
}
