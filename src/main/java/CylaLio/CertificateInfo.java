package CylaLio;

/** A certificate; CmsProcessor only declares a field of this type. */
public class CertificateInfo {
}
