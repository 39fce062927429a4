package CylaLio;

/**
 * File entry holding name, ownership, path and a mode bit mask.
 */
public class FileInfo
{
   /**
    * Constructs a new, empty FileInfo instance 
    */
   public FileInfo()
   {
   }

   
   public FileInfo( String name, String owner, String group, String path, int mode )
   {
      this.name = name;
      this.owner = owner;
      this.group = group;
      this.path = path;
      this.mode = mode;
      this.linkTarget = "";
   }
   
   
   /**
   * Gets leaf name of file, without directory information.
   * @return The file's leaf name.
   */ 
   public String getName()
   {
      return this.name;
   }


   /**
   * Gets the owner's name of the file.
   * @return The file's owner's name.
   */
   public String getOwner()
   {
      return this.owner;
   }


   /**
   * Gets the owner's group of the file.
   * @return The file's owner's group.
   */
   public String getGroup()
   {
      return this.group;
   }


   /**
   * Gets directory path to the file.
   * @return The directory path to the file, or "/" if none is set.
   */
   public String getPath()
   {
      // An empty or null path reads as "/".
      return ( true == StringUtil.isNullOrEmpty( this.path ) ) ? "/" : this.path;
   }


   /**
   * Gets the target of the link, if the file is a link.  Otherwise, returns an empty string.
   * @return The target of a link file, or an empty string. 
   */
   public String getLinkTarget()
   {
      return this.linkTarget;
   }


   /**
   * Gets the base name of the file.
   * @return The base name.
   */
   public String getBaseName()
   {
      return this.name;
   }


   /**
   * Sets the group name of the file.
   * @param group The name of the group for this file.
   */
   public void setGroup( String group )
   {
      this.group = group;
   }


   /**
    * Sets the directory path to the file.
    * @param path The directory path.
    */
   public void setPath( String path )
   {
      this.path = path;
   }


   /**
    * If the file is a symbolic link, sets the target of the link.
    * @param target The link target
    */
   public void setLinkTarget( String target )
   {
      this.linkTarget = target;
   }


   /**
    * Creates a copy of this FileInfo instance
    * @return Return a copy of this FileInfo instance.
    */
   public FileInfo copy()
   {
      FileInfo info = new FileInfo( this.name, this.owner, this.group, this.path, this.mode );
      info.linkTarget = this.linkTarget;
      // details is shared, not copied, between the original and the copy.
      info.details = this.details;
      return info;
   }
   

   /**
   * Gets a boolean value indicating whether the executable bit is set for the file owner.
   * @return Whether the executable bit is set for the file owner.
   */
   public boolean isOwnerExecutable()
   {
      // Tests bits 1 and 2 of mode, not the owner permission bits used by isOwnerReadable.
      return (this.mode & 1) == 1;
   }


   /**
   * Gets a boolean value indicating whether the writable bit is set for the file owner. 
   * @return Whether the writable bit is set for the file owner.
   */
   public boolean isOwnerWritable()
   {
      return (this.mode & 2) == 2;
   }


   public boolean isOwnerReadable()
   {
      return (this.mode & S_IRUSR) == S_IRUSR;
   }


   public boolean isOwnerWriteOnly()
   {
      return (this.mode & S_IWUSR) == S_IWUSR;
   }


   public boolean isSetGid()
   {
      return (this.mode & S_ISGID) == S_ISGID;
   }


   public String getFileModeString()
   {
      boolean isOwnerReadable = this.isOwnerReadable();

      // Read-only output only when bits 0x100, 0x200 and 0x400 are all clear; the default mode
      // 0xFFFF gives "-rw-r--r--".
      if (!isOwnerReadable && !this.isSetGid() && !this.isOwnerWriteOnly())
         return "-r--r--r--";
      else
         return "-rw-r--r--";
   }


   public String getDirModeString()
   {
      boolean isOwnerExecutable = this.isOwnerExecutable();

      if (!isOwnerExecutable && !this.isOwnerWritable())
         return "dr-xr-xr-x";
      else
         return "drwxr-xr-x";
   }


   public void setDetails( FileDetails details )
   {
      this.details = details;
   }


   /**
    * Creates a copy of this FileInfo object
    */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      return this.copy();
   }
   
   
   private String name = "";
   private String owner = "";
   private String group = "";
   private String path = "";
   private String linkTarget = "";
   /**
    * All bits set by default, so every flag test is true until a mode is given.
    */
   private int mode = 0xFFFF;
   private FileDetails details = null;
   
   private static final int S_IRUSR = 0x100;
   private static final int S_IWUSR = 0x200;
   private static final int S_ISGID = 0x400;
}
