package CylaLio;

/** A SQL request made while serving another one (its original request), as the error mapper compares them. */
public interface RequestContext2 {
    /**
     * The request this one was made while serving.
     */
    RequestContext2 getOriginalRequest();

    SqlStatement getStatement();
}
