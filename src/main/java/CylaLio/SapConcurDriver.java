/*
 * Implements a JDBC driver for SAP Concur URLs. acceptsURL decides whether a URL starts with one
 * of the accepted prefixes. connect cuts that prefix off, merges the caller's Properties with the
 * settings loaded from the rest of the URL into lowercase-keyed tables, and passes them to
 * ConfigRegistry, ConnectionPool and DriverUtils to open and wrap a connection. getPropertyInfo
 * reports an ordered list of connection properties without connecting; for an alias-prefixed URL
 * it reports that product's definitions from ProductRegistry instead. The only state shared
 * between calls is the static productAliases array and the static defaultRtk field, which connect
 * reads on every call; every other table is rebuilt per call.
 */
package CylaLio;

import cdata.jdbc.sapconcur.SAPConcurConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Declares no instance fields, so one driver object can serve any number of connect calls.
 * checkKnownKey, normalizeKey and normalizeKeys are called below but not declared in this class,
 * so they come from CDataDriverBase or one of its supertypes.
 */
public class SapConcurDriver extends CDataDriverBase implements Driver {
    

	/**
	 * Only the array reference is assigned, so this is the same array that ProductRegistry.aliases
	 * holds, not a copy. Every loop over it in this class starts at index 1, so the entry at index
	 * 0 is never tried as a URL prefix. Each alias is compared against a lowercased URL, so an
	 * alias containing uppercase letters can never match.
	 */
	private static final String[] productAliases = ProductRegistry.aliases;
	
	/**
	 * Runtime key used for a connection whose settings carry no RTK or an empty one.
	 */
	public static String defaultRtk = null;

    /**
     * The body is empty, so a new driver carries no state of its own; everything connect needs
     * arrives with each call or comes from the static fields.
     */
    public SapConcurDriver() throws SQLException {
    }

    /**
     * Returns true when the lowercased URL starts with one of three forms:
     * "jdbc:cdata:sapconcur:"; "jdbc:sapconcur:", unless the cdata.jdbc.useCDataPrefixOnly setting
     * is true; or an alias and ":" followed by either of those two prefixes. connect and
     * getPropertyInfo repeat these prefix tests when they cut the connection string out of the
     * URL, so a new prefix has to be handled in all three methods to behave consistently.
     */
    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // The setting is read on every call, not cached. Boolean.parseBoolean returns true only
        // for "true" in any letter case, so a missing setting (default "false"), "yes" or "1" all
        // leave the short "jdbc:sapconcur:" prefix accepted.
        boolean useCDataPrefixOnly = Boolean.parseBoolean(PlatformUtil.getSetting("cdata.jdbc.useCDataPrefixOnly", "false"));
    	// A null or empty URL skips every test and reaches the final return false rather than
    	// throwing.
    	if (url != null && !url.isEmpty()) {
            // Lowercasing makes the prefix test case-insensitive, so "JDBC:SapConcur:x" is
            // accepted just as "jdbc:sapconcur:x" is.
            String lowerCaseUrl = url.toLowerCase();
            // With useCDataPrefixOnly true, "jdbc:sapconcur:x" fails this test and reaches the
            // alias loop. It matches there only if it starts with an alias, which it does not, so
            // the method returns false.
            if (lowerCaseUrl.startsWith("jdbc:cdata:sapconcur:") || (!useCDataPrefixOnly && lowerCaseUrl.startsWith("jdbc:sapconcur:"))) {
                return true;
            } else {
                // Index 0 is skipped here as in the other alias loops. The loop ends at the first
                // alias that matches.
                for (int i = 1; i < productAliases.length; i++) {
                    String alias = productAliases[i];
                    // The alias forms accept the short "jdbc:sapconcur:" part even when
                    // useCDataPrefixOnly is true, because that setting is only consulted for the
                    // unprefixed short form. For an alias A, "A:jdbc:sapconcur:x" is accepted in
                    // both modes.
                    if (lowerCaseUrl.startsWith(alias + ":" + "jdbc:cdata:sapconcur:") || lowerCaseUrl.startsWith(alias + ":" + "jdbc:sapconcur:")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a fresh list of 133 lowercase names on every call, so callers can modify the result
     * without affecting later calls. connect uses the list twice: to extend the set that
     * checkKnownKey validates against, and to copy each of these keys from the caller's properties
     * into the settings table with no default. Each name has no uppercase letters, spaces or
     * underscores because it is compared with normalised keys. A name added in another form could
     * never match.
     */
    private static ArrayList<String> getKnownPropertyNames() {
    	ArrayList<String> arr = new ArrayList<String>();
    	arr.add("allownormalizebitasbool");
    	arr.add("allowreadonlycolumnsinupdate");
    	arr.add("appendzerosuffixtodecimal");
    	arr.add("booleanasbit");
    	arr.add("booleancolumnsize");
    	arr.add("cachecommandtimeout");
    	arr.add("cachedbhaspoolingenabled");
    	arr.add("cacheoptions");
    	arr.add("cacheschema");
    	arr.add("cachestatusconnection");
    	arr.add("cachestatusprovider");
    	arr.add("cachetransactionsize");
    	arr.add("charset");
    	arr.add("checkpromptmode");
    	arr.add("class");
    	arr.add("clientculture");
    	arr.add("connecttimeout");
    	arr.add("contentbidiformatstr");
    	arr.add("convertdatetimetogmt");
    	arr.add("culture");
    	arr.add("customizeddefaultcatalogname");
    	arr.add("customizeddefaultschemaname");
    	arr.add("customizedlog");
    	arr.add("database");
    	arr.add("datestringformat");
    	arr.add("datetimestringformat");
    	arr.add("dbtable");
    	arr.add("decimalroundingmode");
    	arr.add("defaultbinarysize");
    	arr.add("defaultcolumnsize");
    	arr.add("defaultdecimalprecision");
    	arr.add("defaultdecimalscale");
    	arr.add("defaultlongvarcharcolumnsize");
    	arr.add("defaulttimestampscale");
    	arr.add("disabletelemetry");
    	arr.add("driver");
    	arr.add("driverconfigonly");
    	arr.add("emptydatevalue");
    	arr.add("enabledscripttypes");
    	arr.add("enableexecspschemaonlyquery");
    	arr.add("enableloosecriteriaevaluation");
    	arr.add("enablemultipesyncs");
    	arr.add("enablepowerbicriteriamodifier");
    	arr.add("encalgo");
    	arr.add("enciv");
    	arr.add("enckey");
    	arr.add("enckeylen");
    	arr.add("excludeembeddedschemas");
    	arr.add("executestoredprocforschema");
    	arr.add("fetchsize");
    	arr.add("hideconnectionstringinlog");
    	arr.add("hidecustomerdatainexceptions");
    	arr.add("hideproperties");
    	arr.add("httpversion");
    	arr.add("identifierquotestring");
    	arr.add("ignoretypeerrors");
    	arr.add("ignoretypes");
    	arr.add("includespresultcolumns");
    	arr.add("includesynonyms");
    	arr.add("invariantdecimalstring");
    	arr.add("jar");
    	arr.add("javatruststorepassword");
    	arr.add("javatruststorepath");
    	arr.add("javatruststoreprovider");
    	arr.add("javatruststoretype");
    	arr.add("jdbcdriverclassname");
    	arr.add("jdbcurl");
    	arr.add("logprefix");
    	arr.add("maxbinarysize");
    	arr.add("maxkeycolumnsize");
    	arr.add("maxprecision");
    	arr.add("metadatabidiformatstr");
    	arr.add("metadatasources");
    	arr.add("minimumdatetime");
    	arr.add("oauthencryptkey");
    	arr.add("oauthgranttype");
    	arr.add("oauthrefreshcontext");
    	arr.add("odadriverclass");
    	arr.add("odajndiname");
    	arr.add("odapassword");
    	arr.add("odapropertyconfigid");
    	arr.add("odaurl");
    	arr.add("odauser");
    	arr.add("oemkey");
    	arr.add("platformsslvalidatormode");
    	arr.add("pli");
    	arr.add("preferreddateformats");
    	arr.add("preferredtimeformats");
    	arr.add("preloaddatalocation");
    	arr.add("prompt");
    	arr.add("providerpermissions");
    	arr.add("pwd");
    	arr.add("query");
    	arr.add("querycache");
    	arr.add("queryenginemode");
    	arr.add("refreshmetadataonschemadiscovery");
    	arr.add("remarksreporting");
    	arr.add("replaceinvaliddateswithnull");
    	arr.add("replaceinvalidvalueswithnull");
    	arr.add("replicateignoredeletederrors");
    	arr.add("replicateinterval");
    	arr.add("replicatestartdate");
    	arr.add("reportmetadataexceptions");
    	arr.add("returncatalog");
    	arr.add("returnschema");
    	arr.add("returnviewsastables");
    	arr.add("schemacacheduration");
    	arr.add("selectmethod");
    	arr.add("serialization.format");
    	arr.add("setbigstringtryclob");
    	arr.add("sqldbmsname");
    	arr.add("sslcert");
    	arr.add("supportaccesslinkedmode");
    	arr.add("supportenhancedsql");
    	arr.add("supportnativedatatype");
    	arr.add("supportscatalogsintabledefinitions");
    	arr.add("supportsschemasintabledefinitions");
    	arr.add("testpooledconnection");
    	arr.add("throwskeynotfound");
    	arr.add("timestringformat");
    	arr.add("tokenstorecontext");
    	arr.add("transactionasbatch");
    	arr.add("uid");
    	arr.add("url");
    	arr.add("usecacheinaccesslinkedmode");
    	arr.add("usecolumnlabelascolumnname");
    	arr.add("useinternalsecurityapi");
    	arr.add("useplatformsslvalidator");
    	arr.add("user");
    	arr.add("useragent");
    	arr.add("userviewsschemaname");
    	arr.add("validatestoredprocedureparameters");
    	arr.add("webservertimeout");
    	return arr;
    }

    /**
     * Returns null for a URL this driver does not accept, following the java.sql.Driver contract,
     * so DriverManager can try the next registered driver. Otherwise it builds the settings in a
     * fixed order. Caller Properties come first, unless ConfigRegistry already knows the
     * connection string. URL settings follow and overwrite caller values that share a normalised
     * key. The default RTK and the config-only flag come last. Exceptions raised while reading
     * caller Properties escape unchanged; exceptions from loading the settings onward are
     * converted by DriverUtils.toSqlException.
     */
    @Override
    public Connection connect(String url, Properties connectionProperties) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }

        // Lowercase names that checkKnownKey is checked against. The set is rebuilt on every call,
        // so it does not keep state between connections.
        HashSet<String> commonConnectProperties = new HashSet<String>();
        // A name listed here lets checkKnownKey find it. Names must be written in normalised form
        // (lowercase, no spaces, no underscores), because every key is normalised before it is
        // checked against this set.
        commonConnectProperties.add("authscheme");
        commonConnectProperties.add("autocache");
        commonConnectProperties.add("batchsize");
        commonConnectProperties.add("browsableschemas");
        commonConnectProperties.add("cacheconnection");
        commonConnectProperties.add("cachedriver");
        commonConnectProperties.add("cachelocation");
        commonConnectProperties.add("cachemetadata");
        commonConnectProperties.add("cachetolerance");
        commonConnectProperties.add("callbackurl");
        commonConnectProperties.add("companyid");
        commonConnectProperties.add("companyrequesttoken");
        commonConnectProperties.add("concurinstanceurl");
        commonConnectProperties.add("connectionlifetime");
        commonConnectProperties.add("connectonopen");
        commonConnectProperties.add("firewallpassword");
        commonConnectProperties.add("firewallport");
        commonConnectProperties.add("firewallserver");
        commonConnectProperties.add("firewalltype");
        commonConnectProperties.add("firewalluser");
        commonConnectProperties.add("geolocation");
        commonConnectProperties.add("initiateoauth");
        commonConnectProperties.add("location");
        commonConnectProperties.add("logfile");
        commonConnectProperties.add("loginid");
        commonConnectProperties.add("logmodules");
        commonConnectProperties.add("maxlogfilecount");
        commonConnectProperties.add("maxlogfilesize");
        commonConnectProperties.add("maxrows");
        commonConnectProperties.add("maxthreads");
        commonConnectProperties.add("oauthaccesstoken");
        commonConnectProperties.add("oauthclientid");
        commonConnectProperties.add("oauthclientsecret");
        commonConnectProperties.add("oauthexpiresin");
        commonConnectProperties.add("oauthrefreshtoken");
        commonConnectProperties.add("oauthsettingslocation");
        commonConnectProperties.add("oauthtokentimestamp");
        commonConnectProperties.add("oauthverifier");
        commonConnectProperties.add("offline");
        commonConnectProperties.add("other");
        commonConnectProperties.add("pagesize");
        commonConnectProperties.add("password");
        commonConnectProperties.add("poolidletimeout");
        commonConnectProperties.add("poolmaxsize");
        commonConnectProperties.add("poolminsize");
        commonConnectProperties.add("poolwaittime");
        commonConnectProperties.add("proxyauthscheme");
        commonConnectProperties.add("proxyautodetect");
        commonConnectProperties.add("proxyexceptions");
        commonConnectProperties.add("proxypassword");
        commonConnectProperties.add("proxyport");
        commonConnectProperties.add("proxyserver");
        commonConnectProperties.add("proxyssltype");
        commonConnectProperties.add("proxyuser");
        commonConnectProperties.add("pseudocolumns");
        commonConnectProperties.add("readonly");
        commonConnectProperties.add("region");
        // Listing "rtk" lets both the caller and the URL supply a runtime key without failing
        // validation. An empty value can still be replaced by defaultRtk after both sources are
        // merged.
        commonConnectProperties.add("rtk");
        commonConnectProperties.add("scope");
        commonConnectProperties.add("sslservercert");
        commonConnectProperties.add("tables");
        commonConnectProperties.add("timeout");
        commonConnectProperties.add("useconnectionpooling");
        commonConnectProperties.add("uselegacyoauthapp");
        commonConnectProperties.add("userdefinedviews");
        commonConnectProperties.add("userid");
        commonConnectProperties.add("username");
        commonConnectProperties.add("usesandbox");
        commonConnectProperties.add("verbosity");
        commonConnectProperties.add("views");
        
        // Merges the known names into the same set. HashSet ignores duplicates, so a name that
        // appears in both lists has no extra effect.
        for (String k : getKnownPropertyNames()) {
        	commonConnectProperties.add(k);
        }

        // Stays null unless an alias-prefixed URL is matched below. Whether it is non-null decides
        // two things: whether caller values are copied directly with putPropertyValue, and whether
        // every definition row is copied or only the optional ones.
        PropertyDefinitions selectedProductPropertyDefinitions = null;
        
        // Stays empty when the URL is a bare prefix such as "jdbc:sapconcur:", because the length
        // checks below fail and no alias matches. The empty string is then passed to
        // ConfigRegistry.find and DriverUtils.loadSettings.
        String connectionString = "";
        boolean isDriverConfigOnly = false;
        // Only the long prefix supports "config:". "jdbc:cdata:sapconcur:config:X" leaves "X" and
        // sets isDriverConfigOnly. "jdbc:sapconcur:config:X" takes the short-prefix branch and
        // keeps "config:X" as the connection string. The test uses the lowercased URL, but the
        // substring is cut from the original URL, so the remainder keeps its letter case.
        if (url.toLowerCase().startsWith("jdbc:cdata:sapconcur:" + "config:")) {
        	connectionString = url.substring("jdbc:cdata:sapconcur:".length() + "config:".length());
        	isDriverConfigOnly = true;
        } else if (url.toLowerCase().startsWith("jdbc:cdata:sapconcur:") && url.length() > "jdbc:cdata:sapconcur:".length()) {
        	// For "jdbc:cdata:sapconcur:ABC" the connection string is "ABC". Only the comparison
        	// is case-insensitive; the text after the prefix is passed on as written.
        	connectionString = url.substring("jdbc:cdata:sapconcur:".length());
        } else if (url.toLowerCase().startsWith("jdbc:sapconcur:") && url.length() > "jdbc:sapconcur:".length()) {
            connectionString = url.substring("jdbc:sapconcur:".length());
        } else {
            String lowerUrl = url.toLowerCase();
            // Reached only when no plain prefix with text after it matched. For each alias the
            // short form is tried before the long form, and the first alias that matches decides.
            // With overlapping aliases, the one earlier in the array is chosen.
            for (int i = 1; i < productAliases.length; i++) {
                String alias = productAliases[i];
                if (lowerUrl.startsWith(alias + ":" + "jdbc:sapconcur:")) {
                    connectionString = url.substring((alias + ":" + "jdbc:sapconcur:").length());
                    // ProductRegistry.find is given the alias as stored in the array, not as
                    // spelled in the URL, so the URL's letter case does not affect the lookup.
                    selectedProductPropertyDefinitions = ProductRegistry.find(productAliases[i]);
                    break;
                } else if (lowerUrl.startsWith(alias + ":" + "jdbc:cdata:sapconcur:")) {
                    connectionString = url.substring((alias + ":" + "jdbc:cdata:sapconcur:").length());
                    selectedProductPropertyDefinitions = ProductRegistry.find(productAliases[i]);
                    break;
                }
            }
        }
        
        // "novalidation:" must come right after the URL prefix and is case-sensitive. When it is
        // present, it is stripped and checkKnownKey is skipped for every key in this call.
        boolean validateKnownKeys = true;
        if (connectionString.startsWith("novalidation:")) {
        	connectionString = connectionString.substring("novalidation:".length());
        	validateKnownKeys = false;
        }

        // cachedProperties holds the normalised caller properties; it becomes part of the pool key
        // and is passed to initialize. configuredConnectionProps holds the settings given to
        // ConfigRegistry.create. connectionStringSettingsAll receives every key from both sources,
        // whatever the definitions say.
        Properties cachedProperties = new Properties();
        Hashtable<String, Object> configuredConnectionProps = new Hashtable<String, Object>();
        Hashtable<String, Object> connectionStringSettingsAll = new Hashtable<String, Object>(); 
        // When ConfigRegistry already has an entry for this connection string, this whole block is
        // skipped. Caller Properties are then neither validated nor copied, and cachedProperties
        // stays empty. The pool key then becomes the URL followed by "{}", which is Hashtable's
        // text for an empty table.
        if (ConfigRegistry.get().find(connectionString) == null) {
	        // keySet covers only entries stored directly in the Properties, not defaults chained
	        // through a Properties default table. The cast to String throws ClassCastException for
	        // a non-String key; that exception is raised outside the try block, so it reaches the
	        // caller unconverted.
	        for (Iterator iterator = connectionProperties.keySet().iterator(); iterator.hasNext();) {
	            String currentKey = (String) iterator.next();
	            // Example: "OAuth Client_Id" loses its space to become "OAuthClient_Id", is
	            // lowercased to "oauthclient_id", and then loses the underscore on the next step,
	            // ending as "oauthclientid".
	            String normalizedKey = currentKey.replace(" ", "").toLowerCase();
	            // A key that starts with "_persist_" after spaces are removed and the key is
	            // lowercased keeps its underscores and is never passed to checkKnownKey, even when
	            // validation is on.
	            if (!normalizedKey.startsWith("_persist_")) {
	                normalizedKey = normalizedKey.replace("_", "");
	                if (validateKnownKeys) {
	                	checkKnownKey(commonConnectProperties, normalizedKey.toLowerCase());
	                }
	            }
	            // Caller values are stored as given, not trimmed, unlike URL values. If two caller
	            // keys normalise to the same name, such as "Auth Scheme" and "AuthScheme", the one
	            // visited later overwrites the other. Hashtable iteration order is not specified,
	            // so which value survives is not fixed.
	            cachedProperties.put(normalizedKey, connectionProperties.get(currentKey));
	            connectionStringSettingsAll.put(normalizedKey, connectionProperties.get(currentKey));
	            // The direct copy happens only for alias URLs. For other URLs, a caller value
	            // reaches configuredConnectionProps only through the definition copy and the
	            // known-name copy below.
	            if (selectedProductPropertyDefinitions != null) {
	                putPropertyValue(configuredConnectionProps, normalizedKey, cachedProperties.get(normalizedKey));
	            }
	        }
	
	        boolean definitionsAreFromSelectedProduct = true;
	        // Falls back to the "jdbc" definitions and records that they do not belong to a
	        // selected product, which limits the copy below to optional rows.
	        if (selectedProductPropertyDefinitions == null) {
	            selectedProductPropertyDefinitions = ProductRegistry.find("jdbc");
	            definitionsAreFromSelectedProduct = false;
	        }
	        if (selectedProductPropertyDefinitions == null) {
	            // This is thrown before the try block, so the caller receives this plain
	            // SQLException rather than one passed through DriverUtils.toSqlException.
	            throw new SQLException("No property definitions found for product: " + "jdbc");
	        }
	        // Each definition row gives its property name at index 0 and its default at index 3.
	        // The lowercased name is then looked up among the normalised caller keys.
	        while (selectedProductPropertyDefinitions.hasNext()) {
	            // With the fallback definitions, only optional rows are copied; with a selected
	            // product, every row is copied. The non-short-circuit "&" evaluates both operands,
	            // but both are plain booleans, so the result is the same as with "&&".
	            if (!definitionsAreFromSelectedProduct & !selectedProductPropertyDefinitions.isOptional()) {
	                continue;
	            }
	            // The definition name is only lowercased, not stripped of spaces or underscores. A
	            // row named with a space or underscore therefore never finds the normalised caller
	            // key and receives its default instead. Example: a row named "Region" with default
	            // "US", and no caller region, puts "region" = "US".
	            copyPropertyValue(configuredConnectionProps, selectedProductPropertyDefinitions.getValue(0), cachedProperties, selectedProductPropertyDefinitions.getValue(0).toLowerCase(), selectedProductPropertyDefinitions.getValue(3));
	        }
	        
	        // Passing null as the default means a known name is copied only when the caller
	        // supplied it; names the caller did not give stay absent from
	        // configuredConnectionProps.
	        for (String k : getKnownPropertyNames()) {
                copyPropertyValue(configuredConnectionProps, k, cachedProperties, k.toLowerCase(), null);
	        }
        }

        try {
            // The connection string goes to DriverUtils.loadSettings. Its result, fullString, is
            // parsed here and also passed unchanged to ConfigRegistry.create.
            String fullString = DriverUtils.loadSettings(connectionString);
            
            Hashtable<String, Object> connectionStringSettings = ConfigParser.parse(fullString);
            // URL keys are normalised and validated by the same rules as caller keys above, so an
            // unknown URL key fails in the same way, except after "novalidation:".
            for (Enumeration iter = connectionStringSettings.keys(); iter.hasMoreElements(); ){
              String key = (String)iter.nextElement();
              // The cast assumes ConfigParser.parse stores String values; any other type raises
              // ClassCastException, which the catch below converts. Trimming means a value padded
              // with spaces arrives without them.
              String value = ((String)connectionStringSettings.get(key)).trim();
              String normalizedKey = key.replace(" ", "").toLowerCase();
              if (!normalizedKey.startsWith("_persist_")) {
            	  normalizedKey = normalizedKey.replace("_", "");
            	  if (validateKnownKeys) {
                    	checkKnownKey(commonConnectProperties, normalizedKey.toLowerCase());
                    }
              }
              // These puts run after the caller values were copied, so the URL setting wins for a
              // shared key. A caller timeout of "30" and a URL timeout of "90" leave "90" in both
              // tables, while cachedProperties still holds "30".
              configuredConnectionProps.put(normalizedKey, value);
              connectionStringSettingsAll.put(normalizedKey, value);
            }

            // Set Default RTK if one is provided and the setting is missing or empty
            if (defaultRtk != null) {
                // Runs after both sources are merged, so defaultRtk only fills a gap. A URL value
                // of " " is trimmed to "" and replaced. A caller value of " " is untrimmed, so it
                // is not empty and is kept. Changing defaultRtk affects only connect calls made
                // after the change.
                if (configuredConnectionProps.get("rtk") == null || configuredConnectionProps.get("rtk").toString().isEmpty()) {
                    configuredConnectionProps.put("rtk", defaultRtk);
                }
            }
            
            if(isDriverConfigOnly) {
        		// Written after everything else, so it overrides any DriverConfigOnly value from
        		// the caller or the URL. The key is lowercased to match the normalised keys the
        		// other settings use.
        		configuredConnectionProps.put("DriverConfigOnly".toLowerCase(), "true");
            }
            
            // Receives the loaded string and both tables. The settings are opened before they are
            // passed to ConnectionPool.open, and a failure in either step is converted by the
            // catch below.
            ConnectionSettings connectionSettings =
                ConfigRegistry.get().create("JDBC Driver", fullString, configuredConnectionProps, connectionStringSettingsAll);
            connectionSettings.open();
            // The pool key is the URL text joined with the text of cachedProperties. The same URL
            // with different caller properties therefore gives a different key. URL settings are
            // not in cachedProperties, so they count only through the URL text itself.
            SAPConcurConnection connection = ConnectionPool.open(url + cachedProperties, connectionSettings);
            // DriverUtils.wrap supplies the ConnectionImpl on which initialize and then setUrl are
            // called, with this driver and the normalised caller properties. The method then
            // returns connection, the object obtained from the pool.
            ConnectionImpl connectionImpl = DriverUtils.wrap(connection);
            connectionImpl.initialize(this, cachedProperties);
            connectionImpl.setUrl(url);
            return connection;
        } catch (Exception e) {
            // Every exception from loading settings onward passes through
            // DriverUtils.toSqlException before it is thrown. This includes the SQLException that
            // checkKnownKey may raise for a URL key.
            throw DriverUtils.toSqlException(e);
        }
    }

    /**
     * Reports the fixed version pair 26.0 together with getMinorVersion; no version is read from
     * settings.
     */
    @Override
    public int getMajorVersion() {
        return 26;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    /**
     * Returns one DriverPropertyInfo per property without opening a connection or validating keys.
     * For an alias URL, the list comes from that product's definitions and the caller Properties
     * are ignored. Otherwise each fixed property takes the URL's parsed value if there is one,
     * then the caller's value, then its default. URL keys that match none of the fixed names are
     * not reported.
     */
    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties connectionProperties) throws SQLException {
        // A null argument is tolerated; with an empty table every getProperty call below falls
        // back to the block's default.
        if (connectionProperties == null) {
            connectionProperties = new Properties();
        }
        // Caller keys are normalised as connect does, so "Auth Scheme" or "AuthScheme" is found
        // under "authscheme" below.
        connectionProperties = normalizeKeys(connectionProperties);

        String connectionString = "";
        // Unlike connect, this method does not handle "config:": "jdbc:cdata:sapconcur:config:X"
        // keeps "config:X" as the connection string. A bare prefix leaves the string empty and
        // falls through to the alias loop, where it matches nothing.
        if (url.toLowerCase().startsWith("jdbc:cdata:sapconcur:") && url.length() > "jdbc:cdata:sapconcur:".length()) {
        	connectionString = url.substring("jdbc:cdata:sapconcur:".length());
        } else if (url.toLowerCase().startsWith("jdbc:sapconcur:") && url.length() > "jdbc:sapconcur:".length()) {
            connectionString = url.substring("jdbc:sapconcur:".length());
        } else {
            String lowerUrl = url.toLowerCase();
            // Uses the same alias order as connect. Returning here skips URL loading and the
            // caller properties, so the reported values are the definitions' defaults.
            for (int i = 1; i < productAliases.length; i++) {
                String alias = productAliases[i];
                if (lowerUrl.startsWith(alias + ":" + "jdbc:sapconcur:") || lowerUrl.startsWith(alias + ":" + "jdbc:cdata:sapconcur:")) {
                    return buildPropertyInfos(ProductRegistry.find(productAliases[i]));
                }
            }
        }

        // Stays empty unless settings are loaded below. In that case every fixed property shows
        // the caller's value or its default.
        Hashtable connectionStringSettings = new Hashtable();
        String fullString = "";
        // Unlike the prefix tests above, this test uses the URL as given, not lowercased. A URL
        // with an uppercase prefix such as "JDBC:SAPCONCUR:x" gets a connection string but skips
        // loading, so the list shows caller values or defaults.
        if (url != null && (url.startsWith("jdbc:sapconcur:") || url.startsWith("jdbc:cdata:sapconcur:"))) {
            try {
                fullString = DriverUtils.loadSettings(connectionString);
                connectionStringSettings = ConfigParser.parse(fullString);
            } catch (Exception e) {
                // Load and parse failures are converted in the same way as in connect. No key is
                // checked against the known names here, so an unknown URL key raises no error and
                // is simply not reported.
                throw DriverUtils.toSqlException(e);
            }
        }

        // Maps each normalised key to a ConnectionProperty that keeps the original key as its name
        // and the trimmed value. Description and choices stay null until a fixed block below
        // claims the entry.
        Hashtable parsedPropertyInfo = new Hashtable();
        for (Enumeration iter = connectionStringSettings.keys(); iter.hasMoreElements(); ) {
          String key = (String)iter.nextElement();
          String value = ((String)connectionStringSettings.get(key)).trim();
          // Keys are normalised as connect does (spaces dropped, lowercased, underscores dropped
          // unless the key starts with "_persist_"), so they match the all-lowercase names below.
          parsedPropertyInfo.put(normalizeKey(key), new ConnectionProperty(key, value, false, null, null));
        }

        // Entries are added in the order of the blocks below, and that order carries through to
        // the returned array.
        List<ConnectionProperty> propertyInfo = new ArrayList<ConnectionProperty>();
        
		// Each block below follows the same steps. It sets the name, the default, the caller's
		// value for the lowercase name (or the default), the description, the comma-separated
		// choices and the required flag. It then either adopts the parsed URL entry, overwriting
		// its name, description, required flag and choices but keeping its value, or builds a new
		// entry. With no URL setting and no caller "authscheme", the reported value is "OAuth".
		String name = 	"AuthScheme";
		String defaultValue = "OAuth";
		// The property lookup uses the lowercase name; caller keys were normalised above, so a
		// caller key "AuthScheme" is seen here too.
		String value = 	connectionProperties.getProperty("authscheme", defaultValue).toString();
		String description = "The scheme used for authentication. Accepted entries are OAuth, OAuthPassword, and CompanyLevelAuth.";
		// Splits into three choices: OAuth, OAuthPassword and CompanyLevelAuth. An empty choices
		// string splits into one empty element and is therefore reported as null, not as an empty
		// list.
		String choices = "OAuth,OAuthPassword,CompanyLevelAuth";
		boolean required = false;
  
		// The lowercase name is the form normalisation produces for a matching URL key. A URL key
		// written "Auth Scheme" normalises to "authscheme" and is found by this lookup.
		String store = name.toLowerCase();
		ConnectionProperty connectionProperty;
		if (parsedPropertyInfo.containsKey(store)) {
			  // The parsed object is reused, so its value keeps the trimmed URL text even when the
			  // caller passed a different authscheme. The caller's value is used only when the URL
			  // has no such setting.
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  // The choices string is split twice: the first split's length decides between null
			  // and a list, and the second split produces the list itself.
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		// Added in both branches, so for a non-alias URL AuthScheme is always the first entry in
  		// the returned array.
  		propertyInfo.add(connectionProperty);
    
		// Choices is empty, so no list of allowed values is reported even though the value is
		// boolean-like. Without a setting, the value is the string "false".
		name = 	"UseSandbox";
		defaultValue = "false";
		value = 	connectionProperties.getProperty("usesandbox", defaultValue).toString();
		description = "A boolean indicating if you are using a Sandbox account. The provider makes requests to the production environment by default.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reported as required with an empty default, so an unset username appears as "" with
		// required set to true.
		name = 	"Username";
		defaultValue = "";
		value = 	connectionProperties.getProperty("username", defaultValue).toString();
		description = "The user account used to authenticate to SAP Concur.";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The caller's key may be written "Password" or "password"; both normalise to "password"
		// and supply this value. The reported name keeps the capital P.
		name = 	"Password";
		defaultValue = "";
		value = 	connectionProperties.getProperty("password", defaultValue).toString();
		description = "The password used to authenticate the user.";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The required flag is reported as true whatever AuthScheme holds; nothing in this method
		// links the two properties.
		name = 	"CompanyId";
		defaultValue = "";
		value = 	connectionProperties.getProperty("companyid", defaultValue).toString();
		description = "Unique identifier of your company. This is required for Company Level Authentication.";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Another required entry with an empty default. Its value comes only from the URL or from
		// a caller key that normalises to "companyrequesttoken".
		name = 	"CompanyRequestToken";
		defaultValue = "";
		value = 	connectionProperties.getProperty("companyrequesttoken", defaultValue).toString();
		description = "The Company Request Token generated from the Company Request Token tool or retrieved from SAP Concur support.";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Not required, and the default is empty. The addresses in the description are text only
		// and never become the reported value.
		name = 	"ConcurInstanceURL";
		defaultValue = "";
		value = 	connectionProperties.getProperty("concurinstanceurl", defaultValue).toString();
		description = "The server URL to use. The new server URLs are backwards compatible with the legacy authentication methods, so set this only if necessary. For example, https://us2.api.concursolutions.com for some production accounts and https://us-impl.api.concursolutions.com for sandbox accounts.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Required, yet it has a default, so a request with no region reports "US" rather than an
		// empty value. Its three choices are US, EU and CN.
		name = 	"Region";
		defaultValue = "US";
		value = 	connectionProperties.getProperty("region", defaultValue).toString();
		description = "The region where the server is located. Valid values are US, EU and CN.";
		choices = "US,EU,CN";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default. The key "loginid" is also in the set that connect
		// validates against, so the same spelling works in both methods.
		name = 	"LoginId";
		defaultValue = "";
		value = 	connectionProperties.getProperty("loginid", defaultValue).toString();
		description = "Login ID of the user. Can be used if the user account associated with the OAuth 2.0 access token has a Concur account with one of these roles: Web Services Administrator for Professional or Can Administer for Standard.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default. The reported name keeps the "UserId" capitalisation
		// while the lookup uses "userid".
		name = 	"UserId";
		defaultValue = "";
		value = 	connectionProperties.getProperty("userid", defaultValue).toString();
		description = "The unique identifier of the SAP Concur user. Used only for tables that expose V4 endpoints of the SAP Concur API.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reports three choices with the default "OFF". Values are not checked against the choices
		// here, so a caller initiateoauth of "maybe" is reported as "maybe".
		name = 	"InitiateOAuth";
		defaultValue = "OFF";
		value = 	connectionProperties.getProperty("initiateoauth", defaultValue).toString();
		description = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
		choices = "OFF,REFRESH,GETANDREFRESH";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reported as required with an empty default. The lookup key is "oauthclientid", which a
		// caller key like "OAuth_Client_Id" also reaches after normalisation.
		name = 	"OAuthClientId";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthclientid", defaultValue).toString();
		description = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reported as required; the value comes from the URL or the caller exactly as supplied.
		name = 	"OAuthClientSecret";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthclientsecret", defaultValue).toString();
		description = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// OAuthAccessToken is the last of the eight properties reported with required set to true.
		// All other entries report false.
		name = 	"OAuthAccessToken";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthaccesstoken", defaultValue).toString();
		description = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
		choices = "";
		required = true;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"GeoLocation";
		defaultValue = "";
		value = 	connectionProperties.getProperty("geolocation", defaultValue).toString();
		description = "The GeoLocation of the account instance.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default keeps "%APPDATA%" literally; no environment variable is expanded here. Each
		// "\\" in the Java literal is one backslash in the reported value.
		name = 	"OAuthSettingsLocation";
		defaultValue = "%APPDATA%\\ExampleVendor\\SAPConcur Data Provider\\OAuthSettings.txt";
		value = 	connectionProperties.getProperty("oauthsettingslocation", defaultValue).toString();
		description = "Specifies the location of the settings file where OAuth values are saved.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default. The key "callbackurl" is one of the names connect
		// accepts during validation.
		name = 	"CallbackURL";
		defaultValue = "";
		value = 	connectionProperties.getProperty("callbackurl", defaultValue).toString();
		description = "Identifies the URL users return to after authenticating to SAP Concur via OAuth (Custom OAuth applications only).";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional. The description text contains a double space, which is reported as written.
		name = 	"Scope";
		defaultValue = "";
		value = 	connectionProperties.getProperty("scope", defaultValue).toString();
		description = "Specifies the scope of the authenticating user's access to the application, to ensure they get appropriate access to data.  If a custom OAuth application is needed, this is generally specified at the time the application is created.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional. The description names two other properties, but this method reports each
		// property on its own and does not check that they appear together.
		name = 	"OAuthVerifier";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthverifier", defaultValue).toString();
		description = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default. The reported value comes from the URL or the caller as
		// given.
		name = 	"OAuthRefreshToken";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthrefreshtoken", defaultValue).toString();
		description = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is an empty string, not a number. Nothing in this method converts the value
		// to seconds.
		name = 	"OAuthExpiresIn";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthexpiresin", defaultValue).toString();
		description = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reported as text; no timestamp is parsed or checked here.
		name = 	"OAuthTokenTimestamp";
		defaultValue = "";
		value = 	connectionProperties.getProperty("oauthtokentimestamp", defaultValue).toString();
		description = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"SSLServerCert";
		defaultValue = "";
		value = 	connectionProperties.getProperty("sslservercert", defaultValue).toString();
		description = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reports four choices (NONE, TUNNEL, SOCKS4 and SOCKS5) with the default "NONE".
		name = 	"FirewallType";
		defaultValue = "NONE";
		value = 	connectionProperties.getProperty("firewalltype", defaultValue).toString();
		description = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
		choices = "NONE,TUNNEL,SOCKS4,SOCKS5";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default.
		name = 	"FirewallServer";
		defaultValue = "";
		value = 	connectionProperties.getProperty("firewallserver", defaultValue).toString();
		description = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "0", not a number. All values in this list are strings, and
		// any parsing happens elsewhere.
		name = 	"FirewallPort";
		defaultValue = "0";
		value = 	connectionProperties.getProperty("firewallport", defaultValue).toString();
		description = "Specifies the TCP port to be used for a proxy-based firewall.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"FirewallUser";
		defaultValue = "";
		value = 	connectionProperties.getProperty("firewalluser", defaultValue).toString();
		description = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional. Unlike the lowercase "password", this name is never given the trailing space
		// by the final loop.
		name = 	"FirewallPassword";
		defaultValue = "";
		value = 	connectionProperties.getProperty("firewallpassword", defaultValue).toString();
		description = "Specifies the password of the user account authenticating to a proxy-based firewall.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "False" with a capital F, while UseSandbox uses "false". Each default is
		// reported exactly as written.
		name = 	"ProxyAutoDetect";
		defaultValue = "False";
		value = 	connectionProperties.getProperty("proxyautodetect", defaultValue).toString();
		description = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"ProxyServer";
		defaultValue = "";
		value = 	connectionProperties.getProperty("proxyserver", defaultValue).toString();
		description = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reports the string "80" when neither the URL nor the caller gives proxyport.
		name = 	"ProxyPort";
		defaultValue = "80";
		value = 	connectionProperties.getProperty("proxyport", defaultValue).toString();
		description = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Splits into five choices: BASIC, DIGEST, NONE, NEGOTIATE and NTLM. The default "BASIC"
		// is the first of them.
		name = 	"ProxyAuthScheme";
		defaultValue = "BASIC";
		value = 	connectionProperties.getProperty("proxyauthscheme", defaultValue).toString();
		description = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
		choices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"ProxyUser";
		defaultValue = "";
		value = 	connectionProperties.getProperty("proxyuser", defaultValue).toString();
		description = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"ProxyPassword";
		defaultValue = "";
		value = 	connectionProperties.getProperty("proxypassword", defaultValue).toString();
		description = "Specifies the password of the user specified in the ProxyUser connection property.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Reports four choices (AUTO, ALWAYS, NEVER and TUNNEL) with the default "AUTO".
		name = 	"ProxySSLType";
		defaultValue = "AUTO";
		value = 	connectionProperties.getProperty("proxyssltype", defaultValue).toString();
		description = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
		choices = "AUTO,ALWAYS,NEVER,TUNNEL";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The value is a single string; any semicolon-separated list is reported whole, not split.
		name = 	"ProxyExceptions";
		defaultValue = "";
		value = 	connectionProperties.getProperty("proxyexceptions", defaultValue).toString();
		description = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The name is written "Logfile" and looked up as "logfile", which matches the set connect
		// validates against.
		name = 	"Logfile";
		defaultValue = "";
		value = 	connectionProperties.getProperty("logfile", defaultValue).toString();
		description = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "1". The range in the description is not enforced here.
		name = 	"Verbosity";
		defaultValue = "1";
		value = 	connectionProperties.getProperty("verbosity", defaultValue).toString();
		description = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default; a semicolon list is reported as one string.
		name = 	"LogModules";
		defaultValue = "";
		value = 	connectionProperties.getProperty("logmodules", defaultValue).toString();
		description = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default "100MB" is a string with a unit. Nothing here parses it into a byte count.
		name = 	"MaxLogFileSize";
		defaultValue = "100MB";
		value = 	connectionProperties.getProperty("maxlogfilesize", defaultValue).toString();
		description = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "-1". Its meaning is left to whatever reads the setting.
		name = 	"MaxLogFileCount";
		defaultValue = "-1";
		value = 	connectionProperties.getProperty("maxlogfilecount", defaultValue).toString();
		description = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default keeps "%APPDATA%" literally, as OAuthSettingsLocation does, and is reported
		// as written.
		name = 	"Location";
		defaultValue = "%APPDATA%\\ExampleVendor\\SAPConcur Data Provider\\Schema";
		value = 	connectionProperties.getProperty("location", defaultValue).toString();
		description = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default; a comma list is reported as one string and is not split
		// into choices.
		name = 	"BrowsableSchemas";
		defaultValue = "";
		value = 	connectionProperties.getProperty("browsableschemas", defaultValue).toString();
		description = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Its value can contain commas, but only the choices string is split, so the value stays
		// whole.
		name = 	"Tables";
		defaultValue = "";
		value = 	connectionProperties.getProperty("tables", defaultValue).toString();
		description = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default; reported like Tables.
		name = 	"Views";
		defaultValue = "";
		value = 	connectionProperties.getProperty("views", defaultValue).toString();
		description = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "False". Its link to CacheTolerance, stated in that entry's description,
		// is not checked here.
		name = 	"AutoCache";
		defaultValue = "False";
		value = 	connectionProperties.getProperty("autocache", defaultValue).toString();
		description = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default and no choices.
		name = 	"CacheDriver";
		defaultValue = "";
		value = 	connectionProperties.getProperty("cachedriver", defaultValue).toString();
		description = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default. A full connection string for the cache is reported as
		// one value.
		name = 	"CacheConnection";
		defaultValue = "";
		value = 	connectionProperties.getProperty("cacheconnection", defaultValue).toString();
		description = "Specifies the connection string for the specified cache database.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default keeps "%APPDATA%" literally, unexpanded.
		name = 	"CacheLocation";
		defaultValue = "%APPDATA%\\ExampleVendor\\SAPConcur Data Provider";
		value = 	connectionProperties.getProperty("cachelocation", defaultValue).toString();
		description = "Specifies the path to the cache when caching to a file.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "600".
		name = 	"CacheTolerance";
		defaultValue = "600";
		value = 	connectionProperties.getProperty("cachetolerance", defaultValue).toString();
		description = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "False", written with a capital F like the other cache flags.
		name = 	"Offline";
		defaultValue = "False";
		value = 	connectionProperties.getProperty("offline", defaultValue).toString();
		description = "Gets the data from the specified cache database instead of live SAP Concur data.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "False", and the property offers no choices.
		name = 	"CacheMetadata";
		defaultValue = "False";
		value = 	connectionProperties.getProperty("cachemetadata", defaultValue).toString();
		description = "Determines whether the provider caches table metadata to a file-based cache database.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "0".
		name = 	"BatchSize";
		defaultValue = "0";
		value = 	connectionProperties.getProperty("batchsize", defaultValue).toString();
		description = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The reported name has a capital T in "LifeTime"; the lookup uses the lowercase
		// "connectionlifetime".
		name = 	"ConnectionLifeTime";
		defaultValue = "0";
		value = 	connectionProperties.getProperty("connectionlifetime", defaultValue).toString();
		description = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "False", with no choices.
		name = 	"ConnectOnOpen";
		defaultValue = "False";
		value = 	connectionProperties.getProperty("connectonopen", defaultValue).toString();
		description = "Specifies whether the provider establishes a connection to SAP Concur immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "-1", as for MaxLogFileCount.
		name = 	"MaxRows";
		defaultValue = "-1";
		value = 	connectionProperties.getProperty("maxrows", defaultValue).toString();
		description = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "5".
		name = 	"MaxThreads";
		defaultValue = "5";
		value = 	connectionProperties.getProperty("maxthreads", defaultValue).toString();
		description = "Specifies the number of concurrent requests.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default; the whole value is reported as one string.
		name = 	"Other";
		defaultValue = "";
		value = 	connectionProperties.getProperty("other", defaultValue).toString();
		description = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The name is reported as "Pagesize" with a lowercase s, and "pagesize" is the lookup key.
		// The default is the string "25".
		name = 	"Pagesize";
		defaultValue = "25";
		value = 	connectionProperties.getProperty("pagesize", defaultValue).toString();
		description = "The maximum number of results to return per page from SAP Concur.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "60".
		name = 	"PoolIdleTimeout";
		defaultValue = "60";
		value = 	connectionProperties.getProperty("poolidletimeout", defaultValue).toString();
		description = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "100".
		name = 	"PoolMaxSize";
		defaultValue = "100";
		value = 	connectionProperties.getProperty("poolmaxsize", defaultValue).toString();
		description = "Specifies the maximum number of connections allowed in the connection pool.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "1".
		name = 	"PoolMinSize";
		defaultValue = "1";
		value = 	connectionProperties.getProperty("poolminsize", defaultValue).toString();
		description = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "60", the same as PoolIdleTimeout.
		name = 	"PoolWaitTime";
		defaultValue = "60";
		value = 	connectionProperties.getProperty("poolwaittime", defaultValue).toString();
		description = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// Optional, with an empty default; a value with "=" and ";" is reported whole.
		name = 	"PseudoColumns";
		defaultValue = "";
		value = 	connectionProperties.getProperty("pseudocolumns", defaultValue).toString();
		description = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The name is reported as "Readonly"; the lookup key is "readonly" and the default is
		// "false".
		name = 	"Readonly";
		defaultValue = "false";
		value = 	connectionProperties.getProperty("readonly", defaultValue).toString();
		description = "Toggles read-only access to SAP Concur from the provider.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The reported value comes only from the URL or the caller. defaultRtk is not consulted
		// here, so an RTK that connect would fill in still shows as "" in this list.
		name = 	"RTK";
		defaultValue = "";
		value = 	connectionProperties.getProperty("rtk", defaultValue).toString();
		description = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is the string "60".
		name = 	"Timeout";
		defaultValue = "60";
		value = 	connectionProperties.getProperty("timeout", defaultValue).toString();
		description = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "False", with no choices.
		name = 	"UseConnectionPooling";
		defaultValue = "False";
		value = 	connectionProperties.getProperty("useconnectionpooling", defaultValue).toString();
		description = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The default is "True", one of the few defaults here that is switched on.
		name = 	"UseLegacyOAuthApp";
		defaultValue = "True";
		value = 	connectionProperties.getProperty("uselegacyoauthapp", defaultValue).toString();
		description = "A boolean indicating if a legacy oauth app is being used. Some API endpoints are not available with newer OAuth apps. Tables like Expenses,ReportsV4 Allocations or ReportComments might not work.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
		// The last fixed property. Anything added after this block also passes through the
		// trailing-space loop below.
		name = 	"UserDefinedViews";
		defaultValue = "";
		value = 	connectionProperties.getProperty("userdefinedviews", defaultValue).toString();
		description = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
		choices = "";
		required = false;
  
		store = name.toLowerCase();
		if (parsedPropertyInfo.containsKey(store)) {
			  connectionProperty = (ConnectionProperty) parsedPropertyInfo.get(store);
			  connectionProperty.description = description;
			  connectionProperty.name = name;
			  connectionProperty.required = required;
			  connectionProperty.choices = choices.split(",").length == 1 ? null : choices.split(",");
		} else {
			  connectionProperty = new ConnectionProperty(name, value, required, description, choices.split(",").length == 1 ? null : choices.split(",")); 
		}
  		propertyInfo.add(connectionProperty);
    
        // A trailing space is added to the reported names "user" and "password" only when they are
        // spelled exactly so. None of the fixed names above equals either one exactly ("Password"
        // is capitalised), so no fixed name gets the suffix.
        List list = new ArrayList();
        // Converts each ConnectionProperty in list order, so the returned array keeps the block
        // order above.
        for (int i = 0; i < propertyInfo.size(); i++) {
            ConnectionProperty connProperty = propertyInfo.get(i);
            String connPropName = connProperty.name;
            if (connPropName.equals("user")) {
                connPropName += " ";
            } else if (connPropName.equals("password")) {
                connPropName += " ";
            }
            list.add(createPropertyInfo(connPropName, connProperty.value, connProperty.required, connProperty.description, connProperty.choices));
        }
        // toArray with a zero-length array allocates a new DriverPropertyInfo[] of the list's
        // size. The cast is needed because the list is a raw type.
        return (DriverPropertyInfo[]) list.toArray(new DriverPropertyInfo[0]);
    }

    /**
     * Builds the alias-URL result from product definitions. Index 0 gives the name, 3 the reported
     * value, 4 the choices, 5 the description and 6 the required flag, which is true only for
     * "true" in any letter case. Choices are split only when they contain a comma, so "A" gives
     * null and "A,B" gives two entries. Neither caller properties nor URL values affect the
     * result.
     */
    private DriverPropertyInfo[] buildPropertyInfos(PropertyDefinitions propDefinitions) {
        List list = new ArrayList();
        while (propDefinitions.hasNext()) {
        	String choices = propDefinitions.getValue(4);
        	list.add(createPropertyInfo(
        		propDefinitions.getValue(0),
        		propDefinitions.getValue(3),
        		propDefinitions.getValue(6).equalsIgnoreCase("true"),
        		propDefinitions.getValue(5),
        		(choices.indexOf(",") > -1) ? choices.split(",") : null));
        }
        return (DriverPropertyInfo[]) list.toArray(new DriverPropertyInfo[list.size()]);
    }

    /**
     * Copies one entry from the caller properties into config under propKey, choosing by case: a
     * CustomizedLog key, an InputStream value, any present value, or the default. The reportedName
     * argument is not read in the body, so the stored key is always propKey.
     */
    private static void copyPropertyValue(Hashtable config, String reportedName, Properties properties, String propKey, String defValue) {
        Object value = properties.get(propKey);
        // A key that PlatformUtil.matchesName pairs with "CustomizedLog" is copied only when the
        // caller set it. The raw object is stored without toString, and no default is ever written
        // for it.
        if (PlatformUtil.matchesName("CustomizedLog", propKey)) {
            if (properties.containsKey(propKey)) {
                config.put(propKey, value);
            }
        } else if (value instanceof InputStream) {
        	config.put(propKey, value);
        } else if (properties.containsKey(propKey)) {
            config.put(propKey, value.toString());
        } else if (defValue != null) {
            config.put(propKey, defValue);
        }
    }

    /**
     * Stores a stream as the object itself and every other value as its toString. The caller
     * passes the value it just put into cachedProperties, which is a Hashtable, so the value is
     * non-null.
     */
    private static void putPropertyValue(Hashtable config, String propKey, Object value) {
        if (value instanceof InputStream) {
            config.put(propKey, value);
        } else {
            config.put(propKey, value.toString());
        }
    }

    /**
     * The defaultValue parameter receives the current value in getPropertyInfo and the definition
     * default in buildPropertyInfos. toString on a String returns the same string. The choices
     * array is stored as given, and null means no fixed list.
     */
    private DriverPropertyInfo createPropertyInfo(String name, String defaultValue, boolean required, String description, String[] values) {
        DriverPropertyInfo propertyInfo = new DriverPropertyInfo(name, null);
        propertyInfo.value = (defaultValue != null ? defaultValue.toString() : null);
        propertyInfo.required = required;
        propertyInfo.description = description;
        propertyInfo.choices = values;
        return propertyInfo;
    }

    /**
     * Reports that the driver does not claim full JDBC compliance.
     */
    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    /**
     * A mutable holder that getPropertyInfo uses to match parsed URL entries with the fixed blocks
     * before they become DriverPropertyInfo objects. As a non-static inner class, each instance
     * also holds a reference to the driver that created it.
     */
    class ConnectionProperty {

        public String name;
        public String value;
        public boolean required;
        public String description;
        /**
         * null means no fixed list of values. A block stores a list only when its choices string
         * splits into more than one element.
         */
        public String[] choices;

        public ConnectionProperty(String name, String value, boolean required, String description, String[] choices) {
            this.name = name;
            this.value = value;
            this.required = required;
            this.description = description;
            this.choices = choices;
        }
    }

    /**
     * Always throws SQLFeatureNotSupportedException, so java.util.logging cannot be used to reach
     * a parent logger through this driver.
     */
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("Not supported yet.");
    }
}
