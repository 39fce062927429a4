package CylaLio;

/** Extra details of a FileInfo entry; FileInfo only stores and copies it. */
public class FileDetails {
}
