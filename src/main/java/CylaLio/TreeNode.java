package CylaLio;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Node of an in-memory element tree; children form a doubly linked sibling list bounded by
 * firstChild and lastChild, with childCount kept alongside.
 */
public class TreeNode extends TreeNodeBase
{

   public TreeNode()
   {
      this.aliases = new Vector();
      this.attributes = new Vector();
      this.qName = new QualifiedName();
      this.ownsName = true;   
   }


   /**
    * Builds a node that owns a fresh QualifiedName; the attributes and aliases vectors are stored
    * by reference, not copied.
    */
   public TreeNode( TreeNode parent, String ns, String name, String uri, String prefix, Vector attributes, Vector aliases, int offset, int kind, Schema schema, int index )
   {
      this.parent = parent;
      this.qName = new QualifiedName( uri, prefix, ns, name );
      this.ownsName = true;
      this.attributes = attributes;
      this.aliases = aliases;      
      this.offset = offset;
      this.kind = kind;
      this.schema = schema;
      this.flag = index;
   }

   
   /**
    * Shares the caller's QualifiedName, so ownsName is false; changes to that name object show
    * through every node holding it.
    */
   TreeNode( TreeNode parent, QualifiedName qName, Vector attributes, Vector aliases, int offset, int kind,
             Schema schema, int index )
   {
      this.parent = parent;
      this.qName = qName;
      this.ownsName = false;
      this.attributes = attributes;
      this.aliases = aliases;      
      this.offset = offset;
      this.kind = kind;
      this.flag = index;
      this.schema = schema;
   }
   

   /**
    * Identity comparison over the sibling chain, so an equal but distinct node is not found; cost
    * is linear in the child count.
    */
   public boolean hasChild( TreeNode node )
   {
      TreeNode currentChild = this.firstChild;
      
      while( null != currentChild )
      {
         if( node == currentChild )
         {
            return true;
         }
         
         currentChild = currentChild.nextSibling;
      }
      
      return false;
   }
   
   
   /**
   * Gets the local name of an element
   */
   public String getName()
   {
      return this.qName.localName;
   }


   /**
   * Gets the namespace of an element
   */
   public String getNamespace()
   {
      return this.qName.namespace;
   }


   /**
   * Gets the prefix of an element
   */
   public String getPrefix()
   {
      return this.qName.prefix;
   }
   
   
   public String getUri()
   {
      return this.qName.uri;
   }
   
   
   /**
    * Builds the path recursively from the root, e.g. root "a" with child "b" gives "/a/b";
    * namespaces and positions are not included.
    */
   public String getPath()
   {
      String result = "";
      
      if( null != this.parent )
      {
         result = this.parent.getPath();
      }
      
      result += "/" + this.getName();
      return result;
   }
   
   
   public TreeNode getParent()
   {
      return this.parent;
   }
   
   
   public void setParent( TreeNode node )
   {
      this.parent = node;
   }
   
   
   public int getChildCount()
   {
      return this.childCount;
   }


   /**
    * The cache is built once and reused until an insert or remove sets childCache to null; callers
    * get the shared vector, so editing it desynchronizes it from the linked list.
    */
   public Vector getChildren()
   {
      if( null == this.childCache )
      {
         this.childCache = new Vector( this.childCount );
         
         TreeNode currNode = this.firstChild;
         while( currNode != null )
         {
            this.childCache.add( currNode );
            currNode = currNode.nextSibling;
         }
      }
      
      return this.childCache;
   }
   

   /**
   * Resolves an alias against the namespaces registered for an element
   * @param prefix namespace alias to resolve
   * @return namespace matching the alias
   */
   public String resolveAlias( String prefix )
   {
      int i = 0;

      // A prefix or a full namespace both match, so passing a namespace returns it unchanged when
      // it is declared here.
      for( i = 0; i < this.aliases.size(); i++ )
      {
         Alias alias = (Alias)this.aliases.get( i );

         if( alias.getPrefix().equals( prefix ) || alias.getNamespace().equals( prefix ) )
         {
            return alias.getNamespace();
         }
      }

      // Walks up to the root; an unresolved alias yields the empty string, which select treats as
      // an unknown prefix.
      return this.parent != null ? this.parent.resolveAlias( prefix ) : "";
   }
   
   
   /**
   * Finds an element based on its path
   * @param simplePath Tokenized path to element, supports wildcards
   * @param keepGoing If "true" the first path step is matched against this node itself
   * @return node matching path, if found. Otherwise returns null.
   */
   public TreeNode select( StringTokenizer simplePath, boolean keepGoing )
   {
      String currToken = "";
      String currPredicate = "";
      int pos = 0;
      int number = 0;
      TreeNode current = null;
      

      //Extract current step from path
      currToken = simplePath.nextToken();

      if( true == currToken.equals( "." ) )
      {
         current = this;
      }
      else if( true == currToken.equals( ".." ) )
      {
         current = this.parent;
      }
      else
      {
         number = 0;
         currPredicate = "";

         //Split off a bracketed predicate
         if( ( pos = currToken.indexOf( '[' ) ) > -1 )
         {
            int endPos = currToken.indexOf( ']', pos );
            if( endPos == -1 )
            {
               return null;
            }
            currPredicate = currToken.substring( pos + 1, endPos ).trim();
            currToken = currToken.substring( 0, pos ).trim();
         }

         // Make the prefix qualified
         if( ( pos = currToken.indexOf( ':' ) ) != -1 )
         {
            String ns = this.resolveAlias( currToken.substring( 0, pos ).trim() ); // Tag prefix

            if( ns.length() != 0 )
            {
               if( false == ns.endsWith( "/" ) )
               {
                  ns += "/";
               }

               pos++;
               currToken = ns + currToken.substring( pos ).trim(); // Plus the tag specification
            }
            else
            {
               return null; // unknown prefix => no match
            }
         }

         // An empty token, as from "[1]" alone, matches any name; keepGoing checks this node
         // itself rather than its children.
         if( ( currToken.length() > 0 ) && ( keepGoing == true && false == this.matchesName( currToken ) ) )
         {
            return null; // Tag doesn't match
         }

         // Predicates are ignored when the node has no children, so a childless node with
         // keepGoing still matches "name[5]".
         if( ( currPredicate.length() > 0 ) && ( null != this.firstChild ) )
         {
            if( isDigits( currPredicate ) )
            {
               number = parseIndex( currPredicate );

               // Bounds use the total child count, not the count of same-named children, so an
               // index past the matching children passes here and the loop ends with null.
               if( number < 1 || number > this.childCount )
               {
                  return null;
               }

               // The loop stops on the nth child whose name matches; the counter is checked after
               // every child, so it only reaches zero on a match.
               if( false == keepGoing )
               {
                  current = this.firstChild;

                  //Find the "nth" matching child
                  while( current != null )
                  {
                     if( true == current.matchesName( currToken ) )
                     {
                        number--;
                     }

                     if( number == 0 )
                     {
                        break;
                     }

                     current = current.nextSibling;
                  }
               }
               else
               {
                  // Applied to this node itself, only position 1 can match.
                  if( number != 1 )
                  {
                     return null;
                  }
               }
            }
            else if( currPredicate.startsWith( "@" ) )
            {
               // Current predicate is an attribute specification

               String key = "";
               String value = null;
               int start = 0;
               int end = 0;
               int attrPos = 1;

               // Attribute value is specified
               if( ( pos = currPredicate.indexOf( '=', attrPos ) ) > attrPos )
               {
                  // Retrieve attribute name
                  key = currPredicate.substring( attrPos, pos ).trim();

                  start = pos + 1;
                  end = currPredicate.length() - 1;

                  // Find start of attribute value
                  char chr = currPredicate.charAt( end );

                  if( true == ( chr == '"' || chr == '\'' ) )
                  {
                     while( start <= end && true == ( currPredicate.charAt( start ) == chr ) )
                     {
                        start++;
                     }
                  }

                  // Find end of attribute value
                  chr = currPredicate.charAt( end );

                  if( true == ( chr == '"' || chr == '\'' ) )
                  {
                     while( end >= start && true == ( currPredicate.charAt( end ) == chr ) )
                     {
                        end--;
                     }
                  }

                  // Retrieve attribute value
                  value = currPredicate.substring( start, end + 1 ).trim();
               }
               else
               {
                  // Retrieve attribute name
                  key = currPredicate.substring( attrPos ).trim();
               }

               if( false == keepGoing )
               {
                  // Iterate through children
                  current = this.firstChild;

                  while( current != null )
                  {
                     // Check if node matches name
                     if( true == current.matchesName( currToken ) )
                     {
                        // Check if node contains attribute=value
                        if( true == current.hasAttribute( key, value ) )
                        {
                           break;
                        }
                     }

                     current = current.nextSibling;
                  }
               }
               else
               {
                  // Check if node contains attribute=value
                  if( false == this.hasAttribute( key, value ) )
                  {
                     return null;
                  }
               }
            }
            else if( currPredicate.startsWith( "last()" ) )
            {
               String strVal = "";

               if( ( pos = currPredicate.indexOf( '-' ) ) > -1 )
               {
                  strVal = currPredicate.substring( pos + 1 ).trim();

                  if( !isDigits( strVal ) )
                  {
                     return null;
                  }

                  number = parseIndex( strVal );
               }

               // Iterate through children, beginning with last child
               current = this.lastChild;

               while( current != null )
               {
                  // Check if node matches name
                  if( true == current.matchesName( currToken ) )
                  {
                     // Check if predicate count is reached
                     if( number == 0 )
                     {
                        break;
                     }
                     else
                     {
                        number--;
                     }
                  }

                  current = current.prevSibling;
               }
            }
            else
            {
               return null; // Unknown predicate format
            }
         }
         else
         {
            if( false == keepGoing )
            {
               //Find first child
               current = this.firstChild;

               //Walk through this node's children
               while( current != null )
               {
                  if( true == current.matchesName( currToken ) )
                  {
                     break;
                  }
                  else
                  {
                     current = current.nextSibling;
                  }
               }
            }
         }
      }

      //When this node itself was matched, it is the matching node
      if( true == keepGoing && false == currToken.equals( ".." ) )
      {
         current = this;
      }

      //Have there been any more "child" items in the path?
      if( ( true == simplePath.hasMoreTokens() ) && ( null != current ) )
      {
         return current.select( simplePath, false );
      }
      else
      {
         return current;
      }
   }
   

   /**
    * An empty name or "*" matches every node.
    */
   public boolean matchesName( String name )
   {
      if( name.length() != 0 && false == name.equals( "*" ) )
      {
         return this.qName.matches( name );
      }
      else
      {
         return true;
      }
   }
   
   
   /**
    * True for the empty string as well; callers only reach it with a non-empty predicate.
    */
   private static boolean isDigits( String name )
   {
      boolean result = false;
      int length = name.length();

      for( int i = 0; i < length; i++ )
      {
         if( false == Character.isDigit( name.charAt( i ) ) )
         {
            return false;
         }
      }

      result = true;
      return result;
   }


   /**
    * No overflow check; digit strings longer than an int can hold wrap silently.
    */
   private static int parseIndex( String name )
   {
      int result = 0;
      int length = name.length();

      for( int i = 0; i < length; i++ )
      {
         result = ( result * 10 ) + ( name.charAt( i ) - '0' );
      }

      return result;
   }


   /**
    * An optional "ns:" prefix on the name restricts the match to that attribute namespace; both
    * name and value must match exactly, and a null value matches any value.
    */
   public boolean hasAttribute( String name, String value )
   {
      int pos = 0;
      String namespace = "";

      if( ( pos = name.indexOf( ':' ) ) >= 0 )
      {
         namespace = name.substring( 0, pos );
         name = name.substring( pos + 1 );
      }

      //Check all attributes
      for( int i = 0; i < this.attributes.size(); i++ )
      {
         Attribute attr = (Attribute)this.attributes.elementAt( i );

         //If a namespace is specified check that as well.  Otherwise only check the attribute name.
         if( ( namespace.length() <= 0 ) || ( true == attr.getNamespace().equals( namespace ) ) )
         {
            //If both the attribute name and value match the arguments then we have a match.
            if( attr.getName().equals( name ) )
            {
               if( value == null || attr.getValue().equals( value ) )
               {
                  return true;
               }
            }
         }
      }

      //The attributes didn't match
      return false;
   }
   
   
   public void appendChild(TreeNode child)
   {
      //Set parent
      child.parent = this;

      //Append to list of children
      this.insertAfter( this.lastChild, child );
   }

   
   /**
    * Nodes recorded in detachedNodes are never relinked here; childCount increases before linking.
    */
   private void insertAfter(TreeNode previous, TreeNode node)
   {
      if( -1 != this.detachedNodes.indexOf( node ) )
      {
         return;
      }
      
      this.childCount++;
      
      // With no previous node or an empty list, linkFirst puts the node at the front.
      if( null != this.firstChild && null != this.lastChild && null != previous )
      {
         TreeNode next = previous.nextSibling;
         previous.nextSibling = node;
         node.prevSibling = previous;
         node.nextSibling = next;
         
         if( null == next )
         {
            this.lastChild = node;
         }

         this.childCache = null;
      }
      else
      {
         this.linkFirst( node );
      }
   }
   
   
   /**
    * Links the node as the new first child; lastChild is set only when the list was empty.
    */
   private void linkFirst(TreeNode node)
   {
      if (null == this.firstChild)
      {
         lastChild = node;
         this.firstChild = node;
         node.nextSibling = null;
         node.prevSibling = null;
      }
      else
      {
         node.nextSibling = this.firstChild;
         this.firstChild.prevSibling = node;
         this.firstChild = node;
      }

      this.childCache = null;
   }
   
   
   /**
    * A node whose parent is this but is not in the list is recorded as detached, which blocks
    * later inserts of it.
    */
   public void removeChild( TreeNode node )
   {
      if( ( node.parent != this ) )
      {
         return;
      }
      
      if( false == this.hasChild( node ) )
      {
         this.detachedNodes.add( node );
         return;
      }
      
      this.childCount--;

      TreeNode prev = node.prevSibling;
      TreeNode next = node.nextSibling;
      
      if( null == prev )
      {
         this.firstChild = next;
      }
      else
      {
         prev.nextSibling = next;
      }

      if( null == next )
      {
        this.lastChild = prev;
      }
      else
      {
        next.prevSibling = prev;
      }

      this.childCache = null;
   }
   
  
   /**
    * Returns null when pos is past the end; a negative pos returns the first child.
    */
   public TreeNode getChildAt(int pos)
   {
       TreeNode node = this.firstChild;
       while( pos-- > 0 && null != node )
       {
           node = node.nextSibling;
       }
       
       return node;
   }
   
   
   /**
    * Gets the node's text
   * @return The node's text
   */
   public String getText()
   {
      return this.text.toString();
   }
   
   
   /**
   * Clones a node and returns the clone
   * @return The cloned node
   */
   @Override
   public Object clone() throws CloneNotSupportedException
   {
      return super.clone();
   }
   
   private boolean ownsName;
   private int childCount;

   private QualifiedName qName;
   private TreeNode parent;
   private TreeNode nextSibling;
   private TreeNode firstChild;
   private TreeNode lastChild;
   private TreeNode prevSibling;
   Vector childCache;
   Vector detachedNodes = new Vector();
   Vector aliases;
   StringBuffer text = new StringBuffer( 16 );
   public Object userData = null;
   public Vector attributes;
   int offset;
   int kind;
   int mark;
   int index;
   int flag;
   Schema schema = null;
   
}
