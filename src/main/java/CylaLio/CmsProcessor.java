/*
 * Holds the options and per-message state of a component that signs and encrypts messages:
 * algorithms, OAEP and PSS choices, headers, certificates, input and output streams. These are set
 * through setters and through the named-property switch in getSetProperty. The class is also its
 * own log host. Lines and rows go to the listener captured at construction, while logEntry and
 * writeLogFile append to a file under LogDirectory. reset restores per-message state and the
 * default algorithms. It also runs in the constructor, so a new object starts in the same state as
 * one that was reset.
 */
package CylaLio;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class CmsProcessor extends ComponentBase implements LogHost, LogFileSink
{

	private boolean checkCertificate = true;
	private boolean encodeOutput = false;
	private boolean detachedMode = false;
	private boolean generateTimestamp = true;
	private boolean strictHeaders = false;
	private boolean verifyEncrypted = false;
	private boolean requireOaep = false;
	private boolean requirePss = false;
	private boolean useRandomFilling = true;
	private boolean allowEmptyContent = false;
	private boolean useSigningCertificateV2 = false;
	private boolean compressBeforeSign = false;
	private boolean wrapDigestInfo = true;
	private boolean includeHeaders = true;
	private boolean includeInternalHeaders = true;
	private boolean useAlgorithmOids = false;
	private boolean autoFlush = true;
	private boolean noPadding = false;
	private boolean detached = false;
	private Vector pendingHeaders = new Vector();
	private Vector pendingAttributes = new Vector();
	private Vector extraAttributes = new Vector();
	private CmsSigner signer = null;
	private String algorithm = "";
	private String digestAlgorithm = "";
	private String signerCertName = "";
	private String oaepRsaHashAlgorithm = "sha256";
	private String oaepMgf1HashAlgorithm = "";
	private String oaepParams = "";
	private String recipientCert = "";
	private String recipientCertFile = "";
	private String inputMessageHeaders = "";
	private String extraHeaders = "";
	private String outputMessageHeaders = "";
	private String inputContentType = "";
	private String inputContentTransferEncoding = "";
	/**
	 * Readable and settable as ContentTypeOID; reset does not restore it.
	 */
	private String contentTypeOid = "1.2.840.113549.1.7.1";
	private String logFileName = "";
	private String logDirectory = "";
	/**
	 * Rebuilt from LogDirectory and LogFileName on each file write, and kept so that the failure
	 * message can name the path.
	 */
	private String logPathPrefix = "";
	private String contentSubject = null;
	private String inputFileName = null;
	private String signatureTimestamp = "";
	/**
	 * Uses the codes set by setOutputFormat: 0 SMIME, 1 PEM, 2 DER. The initializer gives 1, but
	 * the reset in the constructor sets it to 0.
	 */
	private int outputFormat = 1;
	private int version = 1;
	private int flags = 0;
	private int signerInfoType = 0;
	private int recipientInfoType = 0;
	/**
	 * logEntry passes an entry only when its kind is at most this level; for example, level 1
	 * passes kind 1 and drops kind 2.
	 */
	private int logLevel = 1;
	private byte[] inputBytes;
	private byte[] signatureBytes;
	private byte[] certificateBytes = null;
	private InputStream inputStream = null;
	private InputStream dataStream = null;
	private OutputStream outputStream = null;
	private LogListener listener = null;
	private CertificateInfo certificate = null;
	private boolean closeInputAfter;
	private boolean closeOutputAfter;

	public CmsProcessor(Object source, Object settings)
	{
		super(settings);
		inputBytes = DEFAULT_BYTES;
		// The listener is taken only when the source implements LogListener; without one, listener
		// output is dropped, but file logging still works.
		if (source instanceof LogListener)
			listener = (LogListener)source;
		// reset overrides several initializers here: outputFormat 1 becomes 0, and the algorithm
		// becomes 3DES or AESCBC256 depending on FIPS mode.
		reset();
	}

	@Override
	protected String getSetProperty(ConfigSetting property)
			throws ComponentException
	{
		// Each branch handles one property name. A query returns the current value as text; any
		// other call stores the value and returns an empty string. Names not matched here go to
		// the base class handler.
		if (property.isNamed("GenerateSignatureTimestamp"))
		{
			if (property.isQuery())
				return "" + generateTimestamp;
			generateTimestamp = property.boolValue();
			return "";
		}
		if (property.isNamed("UseSigningCertificateV2"))
		{
			if (property.isQuery())
				return "" + useSigningCertificateV2;
			useSigningCertificateV2 = property.boolValue();
			return "";
		}
		else if (property.isNamed("CloseInputStreamAfterProcess"))
		{
			if (property.isQuery())
				return "" + closeInputAfter;
			closeInputAfter = property.boolValue();
			return "";
		}
		else if (property.isNamed("CloseOutputStreamAfterProcess"))
		{
			if (property.isQuery())
				return "" + closeOutputAfter;
			closeOutputAfter = property.boolValue();
			return "";
		}
		if (property.isNamed("CompressBeforeSign"))
		{
			if (property.isQuery())
				return "" + compressBeforeSign;
			compressBeforeSign = property.boolValue();
			return "";
		}
		else if (property.isNamed("ContentTypeOID"))
		{
			if (property.isQuery())
				return contentTypeOid;
			contentTypeOid = property.stringValue();
			return "";
		}
		else if (property.isNamed("IncludeHeaders"))
		{
			if (property.isQuery())
				return includeHeaders + "";
			includeHeaders = property.boolValue();
			return "";
		}
		else if (property.isNamed("IncludeInternalHeaders"))
		{
			if (property.isQuery())
				return "" + includeInternalHeaders;
			includeInternalHeaders = property.boolValue();
			return "";
		}
		else if (property.isNamed("InputContentType"))
		{
			if (property.isQuery())
				return "" + inputContentType;
			inputContentType = property.stringValue();
			return "";
		}
		else if (property.isNamed("InputContentTransferEncoding"))
		{
			if (property.isQuery())
				return "" + inputContentTransferEncoding;
			inputContentTransferEncoding = property.stringValue();
			return "";
		}
		else if (property.isNamed("InputMessageHeaders"))
		{
			if (property.isQuery())
				return inputMessageHeaders;
			inputMessageHeaders = property.stringValue();
			return "";
		}
		else if (property.isNamed("LogDirectory"))
		{
			if (property.isQuery())
				return logDirectory;
			logDirectory = property.stringValue();
			return "";
		}
		else if (property.isNamed("LogFileName"))
		{
			if (property.isQuery())
				return logFileName;
			logFileName = property.stringValue();
			return "";
		}
		else if (property.isNamed("LogLevel"))
		{
			if (property.isQuery())
				return "" + logLevel;
			logLevel = property.intValue();
			return "";
		}
		else if (property.isNamed("OutputMessageHeaders"))
		{
			if (property.isQuery())
				return outputMessageHeaders;
			outputMessageHeaders = property.stringValue();
			return "";
		}
		else if (property.isNamed("OAEPRSAHashAlgorithm"))
		{
			if (property.isQuery())
				return "" + getOaepRsaHashAlgorithm();
			setOaepRsaHashAlgorithm(property.stringValue());
			return "";
		}
		else if (property.isNamed("OAEPMGF1HashAlgorithm"))
		{
			if (property.isQuery())
				return "" + getOaepMgf1HashAlgorithm();
			setOaepMgf1HashAlgorithm(property.stringValue());
			return "";
		}
		else if (property.isNamed("OAEPParams"))
		{
			if (property.isQuery())
				return "" + getOaepParams();
			setOaepParams(property.stringValue());
			return "";
		}
		else if (property.isNamed("RecipientCert"))
		{
			if (property.isQuery())
				return recipientCert;
			recipientCert = property.stringValue();
			return "";
		}
		else if (property.isNamed("RecipientCertFile"))
		{
			if (property.isQuery())
				return recipientCertFile;
			recipientCertFile = property.stringValue();
			return "";
		}
		else if (property.isNamed("RecipientInfoType"))
		{
			if (property.isQuery())
				return "" + recipientInfoType;
			recipientInfoType = property.intValue();
			return "";
		}
		else if (property.isNamed("RequireOAEP"))
		{
			if (property.isQuery())
				return "" + requireOaep;
			requireOaep = property.boolValue();
			return "";
		}
		else if (property.isNamed("RequirePSS"))
		{
			if (property.isQuery())
				return "" + requirePss;
			requirePss = property.boolValue();
			return "";
		}
		else if (property.isNamed("SignatureTimeStamp"))
		{
			if (property.isQuery())
				return signatureTimestamp;
			signatureTimestamp = property.stringValue();
			return "";
		}
		else if (property.isNamed("SignerInfoType"))
		{
			if (property.isQuery())
				return "" + signerInfoType;
			signerInfoType = property.intValue();
			return "";
		}
		else if (property.isNamed("UseAlgorithmOIDs"))
		{
			if (property.isQuery())
				return "" + useAlgorithmOids;
			useAlgorithmOids = property.boolValue();
			return "";
		}
		else if (property.isNamed("UseRandomFilling"))
		{
			if (property.isQuery())
				return "" + useRandomFilling;
			useRandomFilling = property.boolValue();
			return "";
		}
		else if (property.isNamed("WrapDigestInfo"))
		{
			if (property.isQuery())
				return "" + wrapDigestInfo;
			wrapDigestInfo = property.boolValue();
			return "";
		}
		else if (property.isNamed("UseFIPSCompliantAPI"))
		{
			if (property.isQuery())
				return super.getSetProperty(property);
			// Only a real change of FIPS mode reaches the base handler; setting the mode it
			// already has does nothing.
			if (ComponentBase.fipsMode != property.boolValue())
			{
				super.getSetProperty(property);
				// 3DES is replaced by AES when FIPS mode does not permit it
				if (ComponentBase.fipsMode && algorithm.equals("3DES") && !CryptoPolicy.allowsTripleDes())
					algorithm = "AESCBC256";
			}
			return "";
		}
		else
			return super.getSetProperty(property);
	}

	public void setDetached(boolean flag)
	{
		detached = flag;
	}

	public void setInputBytes(byte[] bytes)
	{
		inputBytes = bytes;
	}

	public void setAlgorithm(String algo)
	{
		algorithm = algo;
	}

	public void setDigestAlgorithm(String sDigestAlgo)
	{
		// The name is upper-cased, normalized and mapped to a canonical digest name, so any casing
		// is accepted; a null argument fails at toUpperCase.
		digestAlgorithm = DigestNames.canonicalName(StringHelper.normalize(sDigestAlgo.toUpperCase()));
	}

	public void setVerifyEncrypted(boolean flag)
	{
		verifyEncrypted = flag;
	}

	public void setStrictHeaders(boolean flag)
	{
		strictHeaders = flag;
	}

	public void setOaepRsaHashAlgorithm(String hashAlgOAEP)
	{
		oaepRsaHashAlgorithm = hashAlgOAEP;
	}

	public String getOaepRsaHashAlgorithm()
	{
		return oaepRsaHashAlgorithm;
	}

	public void setOaepMgf1HashAlgorithm(String mgf1HashAlgOAEP)
	{
		oaepMgf1HashAlgorithm = mgf1HashAlgOAEP;
	}

	public String getOaepMgf1HashAlgorithm()
	{
		return oaepMgf1HashAlgorithm;
	}

	public void setOaepParams(String oaepParams)
	{
		this.oaepParams = oaepParams;
	}

	public String getOaepParams()
	{
		return oaepParams;
	}

	public void setAllowEmptyContent(boolean flag)
	{
		allowEmptyContent = flag;
	}

	public void setVersion(int vers)
	{
		version = vers;
	}

	public void setOutputFormat(String format)
	{
		// The text is trimmed and compared ignoring case, so ' pem ' selects 1. Any other text
		// throws a ComponentException and leaves outputFormat unchanged.
		String trimmedFormat = format.trim();
		if (StringHelper.equalsIgnoreCase(trimmedFormat, "SMIME"))
			outputFormat = 0;
		else if (StringHelper.equalsIgnoreCase(trimmedFormat, "PEM"))
			outputFormat = 1;
		else if (StringHelper.equalsIgnoreCase(trimmedFormat, "DER"))
			outputFormat = 2;
		else
			throw new ComponentException(10220, "invalid format,  it should be in the format of 'SMIME', 'PEM' or 'DER' ");
	}

	@Override
	public void writeLogLine(int level, String message)
	{
		// With no listener given at construction, the line is dropped.
		if (null != listener)
			listener.writeHeader(level, message);
	}

	@Override
	public void writeLogFields(String fld1, String fld2, String fld3, String fld4)
	{
		if (null != listener)
			listener.writeTextRow(fld1, fld2, fld3, fld4);
	}

	@Override
	public void writeLogBytes(String fld1, String fld2, String fld3, byte[] bytes)
	{
		if (null != listener)
			listener.writeBinaryRow(fld1, fld2, fld3, bytes);
	}

	@Override
	public int getLogLevel()
	{
		return logLevel;
	}

	@Override
	public void logEntry(int kind, String message, String category)
	{
		// The listener and the file each get the entry only when kind is at most logLevel, and the
		// file also needs LogDirectory. A file line reads '[time] [kind] [category] message'
		// followed by CRLF and goes to LogFileName plus '.log'.
		if (logLevel >= kind && null != listener)
			listener.writeMetaRow(kind, message, category);
		if (logLevel >= kind && !StringHelper.isEmpty(logDirectory))
		{
			byte[] bytes = StringHelper.toBytes(TextFormat.format("[%s] [%d] [%s] %s\r\n",
					new Object[] {
							TimeUtil.now(),
							Integer.valueOf(kind),
							category,
							message
					}));
			appendToLogFile(".log", bytes, 0, bytes.length);
		}
	}

	@Override
	public void writeLogFile(String suffix, byte[] bytes, int offset, int count)
	{
		appendToLogFile(suffix, bytes, offset, count);
	}

	@Override
	public void appendLogEntry(String suffix, byte[] bytes, int offset, int count)
	{
		// Both file-writing interface methods end in appendToLogFile.
		writeLogFile(suffix, bytes, offset, count);
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	private void appendToLogFile(String suffix, byte[] bytes, int offset, int count)
	{
		// With no LogDirectory, file logging is off and the bytes are discarded.
		if (StringHelper.isEmpty(logDirectory))
			return;
		FileOutputStream fos = null;
		try
		{
			// The file is LogFileName plus the suffix in LogDirectory.
			logPathPrefix = logDirectory + java.io.File.separator + logFileName;
			// The file is opened in append mode for each write and closed in the finally block, so
			// no handle stays open between entries.
			fos = new FileOutputStream(logPathPrefix + suffix, true);
			fos.write(bytes, offset, count);
			fos.flush();
		}
		catch (Exception ex)
		{
			// A write failure is sent as a log line to the listener instead of being thrown.
			writeLogLine(304, "Unable to write log file " + logPathPrefix + ": " + ComponentException.describe(ex));
		}
		finally
		{
			if (null != fos)
				try { fos.close(); } catch (Exception e) {}
		}
	}

	public void setContentSubject(String subject)
	{
		contentSubject = subject;
	}

	public void setCertificateBytes(byte[] b)
	{
		certificateBytes = b;
	}

	public void setInputFileName(String fname)
	{
		inputFileName = fname;
	}

	public void reset()
			throws ComponentException
	{
		// Clears per-message buffers, queued headers and attributes, and the base state. Options
		// such as the OAEP settings, log settings, contentTypeOid and most boolean flags are left
		// as they are.
		flags = 0;
		detached = false;
		inputBytes = DEFAULT_BYTES;
		certificateBytes = DEFAULT_BYTES;
		signatureBytes = DEFAULT_BYTES;
		pendingAttributes.clear();
		pendingHeaders.clear();
		resetBase(true);
		// Picks the cipher from the static FIPS flag as it stands at reset time.
		setAlgorithm(ComponentBase.fipsMode ? "AESCBC256" : "3DES");
		setDigestAlgorithm("SHA256");
		contentSubject = "";
		inputFileName = "";
		extraHeaders = "";
		closeOutputAfter = false;
		closeInputAfter = false;
		useRandomFilling = true;
		autoFlush = true;
		outputFormat = 0;
		dataStream = null;
		useSigningCertificateV2 = false;
	}
}
