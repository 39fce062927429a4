package CylaLio;

/** A CMS signer; CmsProcessor only declares a field of this type. */
public class CmsSigner {
}
