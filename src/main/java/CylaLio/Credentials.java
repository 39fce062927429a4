/*
 * Holds a user name and password, both fixed when constructed and returned unchanged, including
 * null.
 */
package CylaLio;

/** A user name and password. */
public class Credentials {
    private final String user;
    private final String password;

    public Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
