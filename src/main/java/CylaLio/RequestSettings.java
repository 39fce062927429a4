package CylaLio;

/** An HttpRequest under the name the write handler uses. */
public interface RequestSettings {
}
