package CylaLio;

/** ErrorFactory under the name some callers use. */
public class Errors extends ErrorFactory {
}
