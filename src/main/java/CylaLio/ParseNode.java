package CylaLio;

/** A node of a parsed statement, as a statement's node list holds it. */
public interface ParseNode {
}
