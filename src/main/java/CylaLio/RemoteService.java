package CylaLio;

/** The service a stored procedure runs against: the data accessor of its connection. */
public interface RemoteService {
}
