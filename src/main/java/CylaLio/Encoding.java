package CylaLio;

/** StringHelper under the name the script output classes use for text to UTF-8 bytes. */
public class Encoding extends StringHelper {
}
