package CylaLio;

/** Names a kind of item a RequestContext could add or query. */
public interface ItemDescriptor {
}
