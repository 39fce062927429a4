package CylaLio;

/** The QueryPlan a QueryFilter makes. */
public class FilterPlan extends QueryPlan {

    /** The level is kept by the QueryFilter, which sets the plan's row limit from it. */
    public FilterPlan(SupportLevel support) {
    }
}
