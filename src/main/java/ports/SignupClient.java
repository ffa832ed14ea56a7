package ports;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class SignupClient {
    /**
     * Build the URL of the signup script.
     * @param serverurl The server's URL (no trailing slash)
     */
    private static String getSignupPageUrl(String serverurl) {
        return new StringBuffer().append("http://").append(serverurl).append("/cgi-bin/signup_cellphone.pl").toString();
    }

    /**
     * Post The array of messages using multi-part form format. We
     * use Mime type formatting.
     * @param username The username of the new registered user
     * @param password The password of the new registered user
     * @param passwordConfirm The string that user confirms the password
     * @param email The e-mail that the user wants to register
     * @param phoneinfo The information of the phone.
     * @param serverurl The server's URL (no trailing slash)
     */
    public final String postSignup(String username, String password, String passwordConfirm, String email, String phoneinfo, String serverurl) {
        HttpConnection c = null;
        InputStream is = null;
        OutputStream os = null;
        StringBuffer temp = new StringBuffer();
        // Make lowercase
        String smallusername = username.toLowerCase();
        String smallpassword = password.toLowerCase();
        try {
            try {
                c = (HttpConnection) Connector.open(getSignupPageUrl(serverurl));
                int ch;
                c.setRequestMethod(HttpConnection.POST);
                c.setRequestProperty("Connection", "Keep-Alive");
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=****4353");
                os = new DataOutputStream(c.openOutputStream());
                os.write("--****4353\r\n".getBytes());
                String part = "Content-Disposition: form-data; name=\"username\" \r\n\r\n" + smallusername.trim() + "\r\n" +
                        "--****4353\r\n";
                os.write(part.getBytes());
                part = "Content-Disposition: form-data; name=\"password\" \r\n\r\n" + smallpassword.trim() + "\r\n" +
                        "--****4353\r\n";
                os.write(part.getBytes());

                part = "Content-Disposition: form-data; name=\"password2\" \r\n\r\n" + passwordConfirm.toLowerCase().trim() + "\r\n" +
                        "--****4353\r\n";
                os.write(part.getBytes());

                part = "Content-Disposition: form-data; name=\"email\" \r\n\r\n" + email.trim() + "\r\n" +
                        "--****4353\r\n";
                os.write(part.getBytes());

                part = "Content-Disposition: form-data; name=\"phoneinfo\" \r\n\r\n" + phoneinfo.trim() + "\r\n" +
                        "--****4353--\r\n";
                os.write(part.getBytes());
                is = c.openDataInputStream();
                while ((ch = is.read()) != -1) {
                    temp.append((char) ch);
                }
                if (temp.length() > 5) {
                    return temp.toString();
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("Not an HTTP URL");
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (c != null) {
                    c.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Transaction Error: No Connection? Please configure your network settings";
    } //postSignup
} //of SignupClient
