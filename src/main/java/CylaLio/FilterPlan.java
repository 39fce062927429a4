package CylaLio;

/** The QueryPlan a QueryFilter makes. */
public class FilterPlan extends QueryPlan {

    public FilterPlan(SupportLevel support) {
        super(support);
    }
}
