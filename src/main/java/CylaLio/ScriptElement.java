package CylaLio;

/**
 * An element of a script tree that runs against a writer context.
 */
public interface ScriptElement
{
  void execute(WriterContext ctx) throws ConcurException;
}
