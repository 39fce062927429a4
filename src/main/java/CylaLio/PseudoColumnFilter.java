/*
 * Wraps a row source, hiding pseudo columns while forwarding navigation, row counts, listeners and
 * closing straight to the wrapped source. getColumns builds the filtered column list once and,
 * alongside it, sourceIndexes mapping each kept position to its position in the source. getValue
 * and getSubValue translate through that map, so getColumns must run before any value is read.
 */
package CylaLio;

import java.util.ArrayList;

/**
 * 
 * Filters the pseudo columns (marked by IsPseudoColumn in the column metadata)
 * out of the columns of the wrapped row source.
 *
 */
class PseudoColumnFilter implements RowSource
{

   private final RowSource delegate;

   private final ColumnMetadataSource columnMetadataSource;

   /**
    * Cached by the first getColumns call and null until then.
    */
   private ColumnMeta[] filteredColumns;

   /**
    * sourceIndexes[i] is the source position of filtered column i; for example, if source column 1
    * is a pseudo column, filtered index 1 maps to source index 2.
    */
   private int[] sourceIndexes;

   /**
    * Columns named here skip the pseudo-column check and are kept, as computed columns are.
    */
   private final String[] excludedColumns;

   private Logger2 logger;
   public PseudoColumnFilter(RowSource delegate, ColumnMetadataSource columnMetadataSource,
                             String[] excludedColumns, Logger2 logger)
   {
      super();
      this.delegate = delegate;
      this.columnMetadataSource = columnMetadataSource;
      this.excludedColumns = excludedColumns;
      this.logger = logger;
   }

   @Override
   public boolean moveNext() throws Exception
   {
      return delegate.moveNext();
   }

   @Override
   public boolean movePrevious() throws Exception
   {
      return delegate.movePrevious();
   }

   @Override
   public boolean moveTo(int i) throws Exception
   {
      return delegate.moveTo(i);
   }

   @Override
   public void close() throws Exception
   {
      delegate.close();
   }

   @Override
   public ColumnMeta[] getColumns() throws Exception
   {
      if (filteredColumns != null)
      {
         return filteredColumns;
      }

      ColumnMeta[] cms = delegate.getColumns();
      ArrayList<ColumnMeta> filteredList = new ArrayList<ColumnMeta>();
      ArrayList<Integer> idxList = new ArrayList<Integer>();

      for (int i = 0; i < cms.length; i++)
      {
         ColumnMeta cm = cms[i];
         if (!cm.isComputed() && !PlatformUtil.arrayContains(excludedColumns, cm.getName()))
         {
            boolean isPseudo = false;
            // A ConcurException while looking up the column's metadata leaves isPseudo false, so
            // the column is kept.
            try
            {
               isPseudo = PlatformUtil.toBoolean(columnMetadataSource.getColumn(cm
                  .getName()).getProperty("IsPseudoColumn"), false);
            }
            catch (ConcurException e)
            {
               // ignore
            }

            if (isPseudo)
            {
               if(logger != null)
                  logger.log(5, LogLevel.DEBUG, "Discard the pseudo column: " + cm.getName());
            }
            else
            {
               // A sub-field column is rebuilt as a ColumnMetaImpl from its own attributes, with
               // the argument after isReadOnly fixed to false and the last argument taken from
               // ColumnTypeMapper.map on the column cast to ColumnDefinition.
               if (cm.isSubField()) // sub-field
               {
                  
                  ColumnMeta filteredCm = new ColumnMetaImpl(cm.getCatalog(), cm.getSchema(), 
                                                             cm.getTable(), cm.getTableAlias(), cm.getBaseColumnName(), cm
                     .getName(), cm.getAlias(), cm.getDataType(), cm.getTypeName(), cm
                        .getColumnSize(), cm.getPrecision(), cm.getScale(), cm.isNullable(), cm
                           .isKey(), cm.isAutoIncrement(), cm.isReadOnly(), false, cm
                              .isComputed(), cm.getDescription(), cm.getDefaultValue(), cm.getFormat(), 
                              ColumnTypeMapper.map((ColumnDefinition)cm));

                  filteredList.add(filteredCm);
                  idxList.add(i);
               }
               else
               {
                  filteredList.add(cm);
                  idxList.add(i);
               }

            }
         }
         else
         {
            filteredList.add(cm);
            idxList.add(i);
         }

      }

      filteredColumns = filteredList.toArray(new ColumnMeta[0]);

      sourceIndexes = new int[idxList.size()];

      for (int i = 0; i<idxList.size(); i++)
      {
         sourceIndexes[i] = idxList.get(i);
      }
      return filteredColumns;
   }

   @Override
   public Object getValue(int i) throws Exception
   {
      // i is a position in the filtered columns, translated to the wrapped source's position.
      int srcIdx = sourceIndexes[i];
      return delegate.getValue(srcIdx);
   }

   @Override
   public Object getSubValue(int i, int j) throws Exception
   {
      int srcIdx = sourceIndexes[i];
      return delegate.getSubValue(srcIdx, j);
   }

   @Override
   public int getColumnCount()
   {
      // Reports 0 until getColumns has built the filtered list.
      if (filteredColumns != null)
      {
         return filteredColumns.length;
      }

      return 0;
   }

   @Override
   public int getRowCount() throws Exception
   {
      return delegate.getRowCount();
   }

   @Override
   public void addListener(RowListener l)
   {
      delegate.addListener(l);
   }

}
