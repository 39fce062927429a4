/*
 * Holds a fixed catalog of view and table definitions and looks them up by title without regard to
 * case. The catalog is built the first time it is needed: addDefinitions supplies raw string
 * arrays, getDefinition turns each one into a map of lowercased attribute names to values and
 * stores it under its lowercased title, and getTitles reads that same shared map. Both public
 * methods are static and synchronized on the class, so filling and reading the shared map never
 * overlap. Callers need no setup call, because the first call to either public method fills the
 * catalog.
 */
package CylaLio;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeSet;

/**
 * Has only static members, so callers use the class directly and never need an instance.
 */
public class ViewDefinitionCatalog
{
  /**
   * Maps each lowercased title to that entry's attribute table. It stays empty until the first
   * getDefinition call and is then shared by every later caller for the life of the class.
   */
  private static Hashtable<java.lang.String,Hashtable<java.lang.String,java.lang.String>> definitions = new Hashtable<java.lang.String,Hashtable<java.lang.String,java.lang.String>>();

  /**
   * The entry with this title, compared ignoring case, or null. Attribute names are lowercased and the
   * entry's kind (VIEW or TABLE) is kept under "kind". The catalog is filled on the first call.
   */
  public static synchronized Hashtable<java.lang.String,java.lang.String> getDefinition(String title)
  {
    // An empty map is the signal to build the catalog. Because both public methods hold the class
    // lock, only one thread can build it. If addDefinitions ever supplied no entries, the map
    // would stay empty and the build would run again on every call.
    if (definitions.isEmpty())
    {
      // Collects the raw arrays before any conversion, so addDefinitions only appends to a list
      // and never touches the map.
      List<String[]> l = new ArrayList<String[]>();
      // Each array added here must start with the kind and then hold name/value pairs. The loop
      // below depends on that layout.
      addDefinitions(l);
      // Converts the entries in the order they were added. That order matters only when two titles
      // clash, because the later entry replaces the earlier one.
      for (String[] entry : l)
      {
        // Each entry gets its own new table, so attributes never leak from one definition into
        // another.
        Hashtable<String,String> def = new Hashtable<String,String>();
        // Stores the kind first, so an attribute literally named "kind" in any case would replace
        // it when the pairs are copied.
        def.put("kind", entry[0]);
        // Walks the name/value pairs after the kind. For {"VIEW","title","X","description","D"}
        // (length 5), i=1 stores title=X, i=3 stores description=D, and i=5 fails 5+1<5, so the
        // loop stops. A trailing name with no value is dropped. Only names are lowercased, so
        // "other:isArray" becomes "other:isarray", while values such as "NONE" or "none" are kept
        // exactly as written. A name repeated in one entry keeps its last value.
        for (int i = 1; i + 1 < entry.length; i += 2)
          def.put(entry[i].toLowerCase(), entry[i + 1]);
        // Keys the entry by its title in lowercase, which is what makes lookups ignore case. An
        // entry without a "title" attribute makes def.get return null, and calling toLowerCase on
        // it throws NullPointerException, which stops the build partway through.
        definitions.put(def.get("title").toLowerCase(), def);
      }
    }
    // Lowercases the requested title the same way the keys were lowercased, so "ENTRIES",
    // "entries" and "Entries" all find the same table. The caller gets the stored table itself,
    // not a copy, so any change a caller makes to it changes the catalog for everyone. Unknown
    // titles and null both return null, though the catalog has already been built by this point.
    return title == null ? null : definitions.get(title.toLowerCase());
  }

  /** The titles of all tables and views, sorted. */
  public static synchronized List<String> getTitles()
  {
    // This call is made only to make sure the catalog is filled. The lookup result is thrown away.
    getDefinition("");
    // Sorts the titles without regard to case and treats titles that differ only in case as one.
    // The stored keys are unique in lowercase, so no title is lost here.
    TreeSet<String> titles = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
    // Reads the original spelling from each entry's "title" value, so the list shows titles such
    // as "BudgetItems" rather than the lowercased map keys.
    for (Hashtable<String,String> def : definitions.values())
      titles.add(def.get("title"));
    // Returns a fresh list, so callers can change it without affecting the catalog or later calls.
    return new ArrayList<String>(titles);
  }

  // Each entry is the kind (VIEW or TABLE) followed by alternating attribute names and values.
  private static void addDefinitions(List<String[]> l)
  {
    // A read-only view whose select path holds four brace placeholders ({userID}, {contextType},
    // {reportId}, {expenseId}). It is also the only entry that sets repeatelementxpath. Its three
    // "is" flags are the strings "false" and are stored as strings, not booleans.
    l.add(new String[] {
            "VIEW", "title", "Allocations"
            , "description",
                "Lists all allocations per entry or report."
            , "other:repeatelementxpath", "/json/Items/"
            , "other:selectpaths", "/expensereports/v4/users/{userID}/context/{contextType}/reports/{reportId}/expenses/{expenseId}/allocations"
            , "other:repeatpath", "/json/"
            , "other:subrepeatpaths", "/json/customData/"
            , "other:pagingmode", "NEXTLINK"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has the same description as Allocations, but a different title, so it is stored under its
    // own key "allocationsv3". Its idurl uses a single {id} placeholder.
    l.add(new String[] {
            "VIEW", "title", "AllocationsV3"
            , "description",
                "Lists all allocations per entry or report."
            , "other:selectpaths", "/api/v3.0/expense/allocations"
            , "other:idurl", "/api/v3.0/expense/allocations/{id}"
            , "other:repeatpath", "/json/Items"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A table whose repeatpath and idrepeatpath hold the same value. Its flags allow insert and
    // update but not delete, and it has no deletepath attribute.
    l.add(new String[] {
            "TABLE", "title", "Attendees"
            , "description",
                "Create, update, and query attendees."
            , "other:repeatpath", "/json/items/"
            , "other:idrepeatpath", "/json/items/"
            , "other:selectpaths", "v4/attendees"
            , "other:insertpath", "v4/attendees"
            , "other:idurl", "v4/attendees/{Id}"
            , "other:updatepath", "v4/attendees/{Id}"
            , "other:pagingmode", "NEXTLINK"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "false"
          });

    // Sets pagingmode to "NONE" and hasaggregates to the string "true". Like every value, these
    // are stored exactly as written.
    l.add(new String[] {
            "VIEW", "title", "AttendeeTypes"
            , "description",
                "Retrieves all attendee types and their related configuration information. Only supports company access tokens."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "v4/attendeetypes"
            , "other:hasaggregates", "true"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A table with every flag "true". Its deletepath and idurl end in {id}, while its updatepath
    // ends in a bare slash with no placeholder. The catalog keeps both forms exactly as written.
    l.add(new String[] {
            "TABLE", "title", "BudgetCategories"
            , "description",
                "Retrieve a list of all budget categories."
            , "other:repeatpath", "/json/"
            , "other:hasaggregates", "true"
            , "other:selectpaths", "budget/v4/budgetCategory"
            , "other:idurl", "budget/v4/budgetCategory/{id}"
            , "other:insertpath", "budget/v4/budgetCategory"
            , "other:deletepath", "budget/v4/budgetCategory/{id}"
            , "other:updatepath", "budget/v4/budgetCategory/"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Uses the same select path as BudgetCategories and adds a subrepeatpaths value. Its idurl
    // placeholder is {budgetcategoryid}, which is a different name from the {id} used in
    // BudgetCategories.
    l.add(new String[] {
            "VIEW", "title", "BudgetCategoriesExpenseTypes"
            , "other:isarray", "true"
            , "description",
                "Retrieve a list of all expense types belonging to a budget category."
            , "other:repeatpath", "/json/"
            , "other:subrepeatpaths", "/json/expenseTypes"
            , "other:selectpaths", "budget/v4/budgetCategory"
            , "other:idurl", "budget/v4/budgetCategory/{budgetcategoryid}"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Unlike the other budget entries, its paths start with a slash. Values are never changed, so
    // any handling of the leading slash happens wherever these values are read.
    l.add(new String[] {
            "VIEW", "title", "BudgetItems"
            , "description",
                "Retrieve all budget items"
            , "other:repeatpath", "/json/budgetItemHeaders/"
            , "other:hasaggregates", "true"
            , "other:selectpaths", "/budget/v4/budgetItemHeader"
            , "other:idurl", "/budget/v4/budgetItemHeader/{id}"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has no idurl and no pagingmode, so looking up either name on this table returns null from
    // Hashtable.get.
    l.add(new String[] {
            "VIEW", "title", "BudgetTrackingFields"
            , "description",
                "Retrieve budget tracking fields information that is setup in budget configuration."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "budget/v4/budgetTrackingField"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its description pair comes after the path pairs. The order of pairs has no effect on the
    // table, except that a repeated name keeps its last value. Its repeatpath has no "/json/"
    // prefix.
    l.add(new String[] {
            "VIEW", "title", "CompanyCardTransactions"
            , "other:selectpaths", "/api/expense/expensereport/v1.1/CardCharges/"
            , "other:repeatpath", "/CardCharges/CardCharge"
            , "description",
                "Retrieves the list of corporate or credit card charges that are available for use in expense reports."
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A read-only view with a select path, an idurl with {id}, and a repeatpath that ends in a
    // slash.
    l.add(new String[] {
            "VIEW", "title", "DigitalTaxInvoices"
            , "description",
                "Gets all digital tax invoices that can be validated by the user based on the search criteria."
            , "other:selectpaths", "/api/v3.0/expense/digitaltaxinvoices"
            , "other:idurl", "/api/v3.0/expense/digitaltaxinvoices/{id}"
            , "other:repeatpath", "/json/Items/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A table with select, id, insert and delete paths, and every flag "true".
    l.add(new String[] {
            "TABLE", "title", "Entries"
            , "description",
                "Create, update, delete, and query all expense entries owned by the user."
            , "other:selectpaths", "/api/v3.0/expense/entries"
            , "other:idurl", "/api/v3.0/expense/entries/{id}"
            , "other:insertpath", "/api/v3.0/expense/entries"
            , "other:repeatpath", "/json/Items/"
            , "other:deletepath", "/api/v3.0/expense/entries/{id}"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Defines select, id, insert, delete and update paths, and sets all three flags to "true".
    l.add(new String[] {
            "TABLE", "title", "EntryAttendeeAssociations"
            , "description",
                "Create, update, delete, and query all entry-attendee associations owned by the user. These are the associations between an expense entry and an attendee."
            , "other:selectpaths", "/api/v3.0/expense/entryattendeeassociations"
            , "other:idurl", "/api/v3.0/expense/entryattendeeassociations/{id}"
            , "other:insertpath", "/api/v3.0/expense/entryattendeeassociations"
            , "other:deletepath", "/api/v3.0/expense/entryattendeeassociations/{id}"
            , "other:updatepath", "/api/v3.0/expense/entryattendeeassociations/{id}"
            , "other:repeatpath", "/json/Items"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // A read-only view with a select path and repeatpath "/json/" only. It has no idurl and no
    // pagingmode.
    l.add(new String[] {
            "VIEW", "title", "ExpenseDelegators"
            , "description",
                "Retrieves the list of users that have granted delegate permissions to you."
            , "other:selectpaths", "/api/expense/expensereport/v1.1/Delegators"
            , "other:repeatpath", "/json/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has an idurl but no select path, so "other:selectpaths" looks up as null for this view. Its
    // idurl uses the same four placeholders as the Allocations select path, without the leading
    // slash.
    l.add(new String[] {
            "VIEW", "title", "ExpenseDetails"
            , "description",
                "Retrieves the details of a Expense by specifying an ExpenseId"
            , "other:idurl", "expensereports/v4/users/{userID}/context/{contextType}/reports/{reportId}/expenses/{expenseId}"
            , "other:repeatpath", "/json/"
            , "other:pagingmode", "NONE"
            , "other:hasaggregates", "true"
            , "other:subrepeatpaths", "/json/customData/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // This entry and the next three share the {UserId} placeholder, the "/json/" repeatpath and
    // pagingmode "NONE". They differ only in the last segment of the path.
    l.add(new String[] {
            "VIEW", "title", "ExpenseGroupConfigurationAttendeeTypes"
            , "description",
                "Retrieves the attendee types applicable to a user's expense group."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "expenseconfig/v4/users/{UserId}/attendeetypes"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Same layout as the attendee-types entry above, with the path ending in paymenttypes.
    l.add(new String[] {
            "VIEW", "title", "ExpenseGroupConfigurationPaymentTypes"
            , "description",
                "Retrieves the payment types applicable to a user."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "expenseconfig/v4/users/{UserId}/paymenttypes"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Same layout again, with the path ending in policies.
    l.add(new String[] {
            "VIEW", "title", "ExpenseGroupConfigurationPolicies"
            , "description",
                "Retrieves the expense policies applicable to a user."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "expenseconfig/v4/users/{UserId}/policies"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // The only one of these four whose path has a second placeholder, {PolicyId}, after {UserId}.
    l.add(new String[] {
            "VIEW", "title", "ExpenseGroupConfigurationPolicyExpenseTypes"
            , "description",
                "Retrieves the expense types applicable to a user based on a policy."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "expenseconfig/v4/users/{UserId}/policies/{PolicyId}/expensetypes"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its select path holds two paths separated by a comma, one keyed by {UserId} and one by
    // {CompanyId}. Its idurl includes a query string with commas. The catalog stores both as
    // single strings and never splits them.
    l.add(new String[] {
            "VIEW", "title", "ExpenseGroupConfigurations"
            , "description",
                "Retrieves an expense group configuration. Filter by UserId to retrieve a user's expense group (includes applicable policies, payment types, and attendee types). Filter by CompanyId to retrieve the company's root expense group; combine with HierarchyNodeId to retrieve a specific group within the hierarchy with its nested configurations."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "expenseconfig/v4/users/{UserId}/groupconfigs,expenseconfig/v4/companies/{CompanyId}/groupconfigs"
            , "other:idurl", "expenseconfig/v4/companies/{CompanyId}/groupconfigs/{HierarchyNodeId}?applicableConfigs=attendeeTypes,paymentTypes,policies"
            , "other:hasaggregates", "true"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its select path matches the start of the Allocations path but has no leading slash and stops
    // at "expenses". Its pagingmode is "NONE".
    l.add(new String[] {
            "VIEW", "title", "Expenses"
            , "description",
                "Retrieves the expenses that belong to a specific expense report or modifies an expense on an existing expense report."
            , "other:hasaggregates", "true"
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "expensereports/v4/users/{userID}/context/{contextType}/reports/{reportId}/expenses"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its path has a {docType} placeholder. Its repeatpath "/json/content" has no trailing slash,
    // while the other "content" repeatpaths end with one.
    l.add(new String[] {
            "VIEW", "title", "FinancialTransactions"
            , "description",
                "The request returns a list of financial documents that are ready to be processed. The request can include parameters to limit the results."
            , "other:selectpaths", "financialintegration/fi/v4/companies/transactiontypes/{docType}/transactions"
            , "other:repeatpath", "/json/content"
            , "other:pagingmode", "NEXTLINK"
            , "other:hasaggregates", "true"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Written as "other:isArray", it is stored as "other:isarray" because names are lowercased. It
    // shares its select path with FiscalYears, but its idurl uses {FiscalYearId}.
    l.add(new String[] {
            "VIEW", "title", "FiscalPeriod"
            , "description",
                "Retrieve a list of all fiscal periods"
            , "other:repeatpath", "/json/"
            , "other:isArray", "true"
            , "other:subrepeatpaths", "/json/monthlyFiscalPeriods"
            , "other:selectpaths", "budget/v4/fiscalYear"
            , "other:idurl", "budget/v4/fiscalYear/{FiscalYearId}"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A table with every flag "true". Its deletepath ends in {id}, while its updatepath ends in a
    // bare slash.
    l.add(new String[] {
            "TABLE", "title", "FiscalYears"
            , "description",
                "Retrieve a list of all fiscal years."
            , "other:repeatpath", "/json/"
            , "other:isArray", "true"
            , "other:hasaggregates", "true"
            , "other:selectpaths", "budget/v4/fiscalYear"
            , "other:idurl", "budget/v4/fiscalYear/{id}"
            , "other:insertpath", "budget/v4/fiscalYear"
            , "other:deletepath", "budget/v4/fiscalYear/{id}"
            , "other:updatepath", "budget/v4/fiscalYear/"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Has no repeatpath, so that name looks up as null for this view.
    l.add(new String[] {
            "VIEW", "title", "FormCodes"
            , "description",
                "Query the list of form codes."
            , "other:selectpaths", "/api/expense/expensereport/v1.1/report/Forms"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its path has a {formid} placeholder and it has no repeatpath.
    l.add(new String[] {
            "VIEW", "title", "FormFields"
            , "description",
                "Query all expense form fields."
            , "other:selectpaths", "/api/expense/expensereport/v1.1/report/Form/{formid}/Fields"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its path ends in a {code} placeholder. The path is the FormCodes path with that segment
    // added.
    l.add(new String[] {
            "VIEW", "title", "Forms"
            , "description",
                "Query all expense forms."
            , "other:selectpaths", "/api/expense/expensereport/v1.1/report/Forms/{code}"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Written as "other:insertPath", it is stored as "other:insertpath". It has no select path,
    // and its insert and update paths are the same string with no {id}.
    l.add(new String[] {
            "TABLE", "title", "Invoice"
            , "other:hasaggregates", "true"
            , "other:pagingmode", "NONE"
            , "other:repeatpath", "/json/"
            , "other:idurl", "api/v3.0/invoice/paymentrequest/{id}"
            , "other:insertPath", "api/v3.0/invoice/paymentrequest"
            , "other:updatepath", "api/v3.0/invoice/paymentrequest"
            , "description",
                "Gets all relevant information (Payment Request Header, Payment Request Line Item and Payment Request Allocation) of a Payment Request."
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "false"
          });

    // A table with insert, update and delete paths next to an {id} idurl, and every flag "true".
    // Its insert path ends in a slash.
    l.add(new String[] {
            "TABLE", "title", "Itemizations"
            , "description",
                "Create, update, delete, and query all expense itemizations owned by the user."
            , "other:selectpaths", "/api/v3.0/expense/itemizations"
            , "other:idurl", "/api/v3.0/expense/itemizations/{id}"
            , "other:insertpath", "/api/v3.0/expense/itemizations/"
            , "other:updatepath", "/api/v3.0/expense/itemizations/{id}"
            , "other:deletepath", "/api/v3.0/expense/itemizations/{id}"
            , "other:repeatpath", "/json/Items"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Has the same select path as ListItems but no idurl. It allows update and delete, but not
    // insert.
    l.add(new String[] {
            "TABLE", "title", "Items"
            , "description",
                "Lists list items based on the search criteria."
            , "other:selectpaths", "list/v4/lists/{listId}/children"
            , "other:hasaggregates", "true"
            , "other:repeatpath", "/json/content/"
            , "other:updatepath", "/list/v4/items/{id}"
            , "other:deletepath", "/list/v4/items/{id}"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Has the same select path as Items and adds a subrepeatpaths value. Of the three flags, only
    // insert is "true".
    l.add(new String[] {
            "TABLE", "title", "ListItems"
            , "description",
                "Retrieves items from lists based on the specified search criteria."
            , "other:selectpaths", "list/v4/lists/{listId}/children"
            , "other:idurl", "/list/v4/items/{id}"
            , "other:repeatpath", "/json/content/"
            , "other:hasaggregates", "true"
            , "other:subrepeatpaths", "/json/lists/"
            , "other:insertpath", "/list/v4/items"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A table with select, id, insert, update and delete paths, and every flag "true". Its paths
    // have no leading slash.
    l.add(new String[] {
            "TABLE", "title", "Lists"
            , "description",
                "The driver uses the SAP Concur APIs to view your configured lists within SAP Concur products."
            , "other:repeatpath", "/json/content/"
            , "other:selectpaths", "list/v4/lists"
            , "other:idurl", "list/v4/lists/{id}"
            , "other:insertpath", "list/v4/lists"
            , "other:updatepath", "list/v4/lists/{id}"
            , "other:deletepath", "list/v4/lists/{id}"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Its repeatpath is "/json/LocalizationData/", and its pagingmode is "NONE".
    l.add(new String[] {
            "VIEW", "title", "LocalizedData"
            , "description",
                "List the localized strings of various codes."
            , "other:selectpaths", "api/v3.0/invoice/localizeddata"
            , "other:pagingmode", "NONE"
            , "other:repeatpath", "/json/LocalizationData/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Uses pagingmode "NEXTPAGE", a different mode from the "NEXTLINK" entries.
    l.add(new String[] {
            "VIEW", "title", "Locations"
            , "description",
                "Retrieve details of locations that are used by Concur and that are valid at the company of the user."
            , "other:selectpaths", "/api/v3.0/common/locations"
            , "other:idurl", "/api/v3.0/common/locations/{id}"
            , "other:repeatpath", "/json/Items/"
            , "other:pagingmode", "NEXTPAGE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A read-only view with pagingmode "NONE" and repeatpath "/json/".
    l.add(new String[] {
            "VIEW", "title", "Notifications"
            , "description",
                "Query all the notifications that have failed."
            , "other:selectpaths", "/api/platform/notifications/v1.0/notification"
            , "other:repeatpath", "/json/"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its select path holds two comma-separated paths. The second has a {tripid} query placeholder
    // and ends in "&".
    l.add(new String[] {
            "VIEW", "title", "Opportunities"
            , "description",
                "Gets opportunities for a specified trip or for all trips that fall within a date range."
            , "other:selectpaths", "/api/v3.0/insights/opportunities,/api/v3.0/insights/opportunities?tripId={tripid}&"
            , "other:repeatpath", "/json/Items/"
            , "other:pagingmode", "NEXTLINK"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has no repeatpath and no idurl. Its select path ends in a slash.
    l.add(new String[] {
            "VIEW", "title", "PaymentBatches"
            , "description",
                "Lists all the payment batches."
            , "other:selectpaths", "/api/expense/paymentbatch/v1.1/batchlist/"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has no pagingmode. Its description pair comes after the path pairs, which makes no
    // difference to the stored table.
    l.add(new String[] {
            "VIEW", "title", "PaymentRequestDigests"
            , "other:repeatpath", "/json/PaymentRequestDigest/"
            , "other:selectpaths", "api/v3.0/invoice/paymentrequestdigests"
            , "other:idurl", "api/v3.0/invoice/paymentrequestdigests/{id}"
            , "description",
                "A payment request digest is a collection of summarized payment requests to invoice vendors."
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has no select path. Its idurl holds two placeholders, {id} in the path and {mode} in the
    // query string.
    l.add(new String[] {
            "VIEW", "title", "PurchaseRequests"
            , "description",
                "Gets purchase request details. The supported mode is COMPACT, which returns basic info about the purchase request along with any exceptions."
            , "other:repeatpath", "/json/"
            , "other:hasaggregates", "true"
            , "other:idurl", "purchaserequest/v4/purchaserequests/{id}?mode={mode}"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its flags allow only delete, and it has the matching deletepath.
    l.add(new String[] {
            "TABLE", "title", "ReceiptImages"
            , "description",
                "Create, update, delete, and query all receipt Ids owned by the user."
            , "other:selectpaths", "/api/v3.0/expense/receiptimages/"
            , "other:idurl", "/api/v3.0/expense/receiptimages/{id}"
            , "other:deletepath", "/api/v3.0/expense/receiptimages/{id}"
            , "other:repeatpath", "/json/Items/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "true"
          });

    // Written as "other:repeatPath", it is stored as "other:repeatpath". Its placeholders are all
    // lowercase ({userid}, {contexttype}, {reportid}), and because values are kept as written,
    // they stay different strings from the mixed-case ones in Expenses.
    l.add(new String[] {
            "VIEW", "title", "ReportComments"
            , "description",
                "Read the comments entered on the expense report header, or the expenses of an existing expense report."
            , "other:selectpaths", "expensereports/v4/users/{userid}/context/{contexttype}/reports/{reportid}/comments"
            , "other:pagingmode", "NONE"
            , "other:repeatPath", "/json/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Uses pagingmode "NEXTPAGE" like Locations. It defines insert and id paths and has every flag
    // "true".
    l.add(new String[] {
            "TABLE", "title", "Reports"
            , "description",
                "Create, update, delete, and query all reports owned by the user."
            , "other:selectpaths", "/api/v3.0/expense/reports"
            , "other:idurl", "/api/v3.0/expense/reports/{id}"
            , "other:insertpath", "/api/v3.0/expense/reports/"
            , "other:repeatpath", "/json/Items"
            , "other:pagingmode", "NEXTPAGE"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // Has the same description as Expenses but is keyed separately as "reportsv4". Its idurl
    // replaces the trailing segment of the select path with {id}.
    l.add(new String[] {
            "VIEW", "title", "ReportsV4"
            , "description",
                "Retrieves the expenses that belong to a specific expense report or modifies an expense on an existing expense report."
            , "other:hasaggregates", "true"
            , "other:repeatpath", "/json/content/"
            , "other:selectpaths", "/expensereports/v4/users/{userID}/context/{contextType}/reports/"
            , "other:idurl", "/expensereports/v4/users/{userID}/context/{contextType}/reports/{id}"
            , "other:pagingmode", "NEXTLINK"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its pagingmode is the lowercase "none". Values are not lowercased, so an exact comparison of
    // this value sees a different string from the "NONE" used elsewhere.
    l.add(new String[] {
            "VIEW", "title", "TravelRequestComments"
            , "description",
                "Get the list of comments for an existing Request."
            , "other:selectpaths", "/travelrequest/v4/requests/{TravelRequestId}/comments"
            , "other:repeatpath", "/json/"
            , "other:pagingmode", "none"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // A table with select, id, insert and delete paths, and every flag "true". Its repeatpath is
    // "/json/data/".
    l.add(new String[] {
            "TABLE", "title", "TravelRequests"
            , "description",
                "Retrieve a list of all budget categories."
            , "other:repeatpath", "/json/data/"
            , "other:hasaggregates", "true"
            , "other:selectpaths", "travelrequest/v4/requests"
            , "other:idurl", "travelrequest/v4/requests/{id}"
            , "other:insertpath", "travelrequest/v4/requests"
            , "other:deletepath", "travelrequest/v4/requests/{id}"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "true"
            , "other:isDeletable", "true"
          });

    // This entry and the next three TripBooking views share the same select path and the same
    // "/Itinerary/Bookings/Booking/" repeatpath. They differ in their sub paths.
    l.add(new String[] {
            "VIEW", "title", "TripBookingPassengers"
            , "description",
                "Query all the bookings passengers for a trip."
            , "other:selectpaths", "/api/travel/trip/v1.1/{tripid}"
            , "other:repeatpath", "/Itinerary/Bookings/Booking/"
            , "other:subrepeatpaths", "/Itinerary/Bookings/Booking/Passengers/Passenger"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Has the shared trip select path and repeatpath, and no subrepeatpaths.
    l.add(new String[] {
            "VIEW", "title", "TripBookings"
            , "description",
                "Query all the bookings for a trip."
            , "other:selectpaths", "/api/travel/trip/v1.1/{tripid}"
            , "other:repeatpath", "/Itinerary/Bookings/Booking/"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its subrepeatpaths holds two comma-separated paths with "*" path segments, one for segments
    // and one for their charges.
    l.add(new String[] {
            "VIEW", "title", "TripBookingSegmentCharges"
            , "description",
                "Query all the charges for a trip."
            , "other:selectpaths", "/api/travel/trip/v1.1/{tripid}"
            , "other:repeatpath", "/Itinerary/Bookings/Booking/"
            , "other:subrepeatpaths", "/Itinerary/Bookings/Booking/Segments/*/,/Itinerary/Bookings/Booking/Segments/*/Charges/*/"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // The only entry in the catalog that sets "other:contenttype", here to "application/xml".
    l.add(new String[] {
            "VIEW", "title", "TripBookingSegments"
            , "description",
                "Query all the bookings for a trip."
            , "other:selectpaths", "/api/travel/trip/v1.1/{tripid}"
            , "other:repeatpath", "/Itinerary/Bookings/Booking/"
            , "other:subrepeatpaths", "/Itinerary/Bookings/Booking/Segments/*/"
            , "other:pagingmode", "NONE"
            , "other:contenttype", "application/xml"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Its repeatpath goes down through segments to seats with "*" segments, and it has no
    // subrepeatpaths.
    l.add(new String[] {
            "VIEW", "title", "TripBookingSegmentSeats"
            , "description",
                "Query all the seats for a trip."
            , "other:selectpaths", "/api/travel/trip/v1.1/{tripid}"
            , "other:repeatpath", "/Itinerary/Bookings/Booking/Segments/*/Seats/*/"
            , "other:pagingmode", "NONE"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Uses pagingmode "CLIENT". Its select path has a query string ending in "&", and its
    // repeatpath is the deepest "/json/" path in the catalog.
    l.add(new String[] {
            "VIEW", "title", "Trips"
            , "description",
                "Query all the trips."
            , "other:selectpaths", "/api/travel/trip/v1.1/?includeMetadata=true&"
            , "other:pagingmode", "CLIENT"
            , "other:repeatpath", "/json/ConnectResponse/Data/ItineraryInfoList/ItineraryInfo/"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // Uses pagingmode "HYBRID_TOKEN". Of the three flags, only insert is "true".
    l.add(new String[] {
            "TABLE", "title", "Users"
            , "description",
                "Read the user's core identity profile."
            , "other:hasaggregates", "true"
            , "other:pagingmode", "HYBRID_TOKEN"
            , "other:repeatpath", "/json/Resources/"
            , "other:selectpaths", "profile/identity/v4.1/Users"
            , "other:insertpath", "profile/identity/v4.1/Users"
            , "other:idurl", "profile/identity/v4.1/Users/{id}"
            , "other:isInsertable", "true"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

    // The last entry added. It has no idurl and no pagingmode, and its select path adds an
    // "expenseTypes" segment to the BudgetCategories path.
    l.add(new String[] {
            "VIEW", "title", "ValidExpenseTypes"
            , "description",
                "Retrieve a list of all possible expense types that may be used in a budget category."
            , "other:repeatpath", "/json/"
            , "other:selectpaths", "budget/v4/budgetCategory/expenseTypes"
            , "other:isInsertable", "false"
            , "other:isUpdateable", "false"
            , "other:isDeletable", "false"
          });

  }

}
