package CylaLio;

/** The TableDefinition as the JSON body builder names it. */
public class PostRequest extends TableDefinition {

    public PostRequest(ViewInfo info) {
        // Adds nothing; the ViewInfo goes straight to TableDefinition.
        super(info);
    }
}
