package CylaLio;

/**
 * What a script hands back as its response.
 */
public interface ScriptResponse
{
}
