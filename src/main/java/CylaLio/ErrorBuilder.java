package CylaLio;

/** ErrorFactory under the name some callers use. */
public class ErrorBuilder extends ErrorFactory {
}
