package CylaLio;

/**
 * Counts record advances; once the count reaches zero, string cells of columns not marked
 * trial-visible are masked.
 */
class TrialLimitedRecordSet extends RecordSetWrapper
{
	private int trialCallsLeft;
	/** The row reached, from 1: a move by row number counts the advances it makes from here. */
	private int row;

	public TrialLimitedRecordSet(RowSource iter, int trialCallsLeft)
	{
		super(iter);
		this.trialCallsLeft = trialCallsLeft;
	}

	@Override
	public boolean nextRecord()
			throws Exception
	{
		// Stops at zero so the count never goes negative.
		if (trialCallsLeft > 0)
			trialCallsLeft--;
		row++;
		return super.nextRecord();
	}

	@Override
	public boolean absolute(int row)
			throws Exception
	{
		trialCallsLeft = Math.max(0, trialCallsLeft - Math.max(0, row - this.row));
		this.row = row;
		return super.absolute(row);
	}

	@Override
	public boolean movePrevious()
			throws Exception
	{
		row--;
		return super.movePrevious();
	}

	@Override
	public Object getCellValue(int column)
			throws Exception
	{
		Object val = super.getCellValue(column);
		// once the allowance is used up, string values are masked with the trial notice
		if (trialCallsLeft == 0 && val instanceof String)
		{
			ColumnMeta columns[] = super.getColumns();
			if (columns != null && column < columns.length)
			{
				ColumnMeta col = columns[column];
				if (!col.isTrialVisible())
				{
					val = "N/A-Trial Version";
					// The notice is cut to the column's maximum length, e.g. 3 gives "N/A".
					if (col.getMaxLength() < "N/A-Trial Version".length())
						val = "N/A-Trial Version".substring(0, col.getMaxLength());
				}
			}
		}
		return val;
	}
}
