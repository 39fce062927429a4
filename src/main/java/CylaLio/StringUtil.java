package CylaLio;

/** PlatformUtil under the name the schema and criteria classes use. */
public class StringUtil extends PlatformUtil {
}
