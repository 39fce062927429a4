package CylaLio;

/** PlatformUtil under the name the script output classes use. */
public class ValueUtils extends PlatformUtil {
}
