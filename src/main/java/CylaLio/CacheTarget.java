package CylaLio;

/** Where a CACHE statement writes: a new table or the existing one, opened as user/password. */
public class CacheTarget {
    public boolean createNew;
    public String user;
    public String password;
}
