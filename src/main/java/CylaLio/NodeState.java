package CylaLio;

/** Why a node of a query is evaluated by the driver rather than by the service: its clause. */
public enum NodeState {
    /**
     * The clause that makes the driver evaluate the node itself.
     */
    Where, Join
}
