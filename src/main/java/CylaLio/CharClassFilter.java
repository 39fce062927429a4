/*
 * Builds a character allow-list and deny-list plus an optional length cap from a pattern string,
 * then rewrites input strings against them. The constructor walks the pattern once. Each bracketed
 * set becomes CharRange entries in includeSets or excludeSets, and each brace group sets minLength
 * and maxLength. filter keeps each allowed character and replaces each rejected one with an
 * underscore when the underscore itself is allowed, otherwise dropping it. It stops once maxLength
 * characters have been written.
 */
package CylaLio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Parses character sets such as [a-z] or [^0-9] and a length range {min,max}
class CharClassFilter
{
	/**
	 * Both lists stay null until a set adds a range; a null includeSets means every character that
	 * is not excluded is allowed.
	 */
	private List includeSets;
	private List excludeSets;
	private int minLength = -1;
	private int maxLength = -1;

	public CharClassFilter(String pattern) throws Exception
	{
		int i;
		for (i = 0; i < pattern.length(); i++)
		{
			char ch = pattern.charAt(i);
			if ('[' == ch)
			{
				// Steps past the '[' so that a leading '^' can mark the whole set as excluded.
				i++;
				char c = pattern.charAt(i);
				boolean exclude = false;
				if ('^' == c)
				{
					exclude = true;
					i++;
				}
				CharRange range = null;
				boolean setEnd = false;
				for (; i < pattern.length(); i++)
				{
					c = pattern.charAt(i);
					if (']' == c)
						break;
					// A '-' only flags that the next character closes the last range, so 'a-z'
					// gives start 'a' and then end 'z'; a character after '-' with no open range
					// is ignored.
					if ('-' == c)
					{
						setEnd = true;
						continue;
					}
					if (setEnd)
					{
						if (null != range)
						{
							range.end = c;
							range = null;
						}
					}
					else
					{
						range = addRange(exclude);
						range.start = c;
					}
					setEnd = false;
				}
			}
			else if ('{' == ch)
			{
				// For example, {3} sets both bounds to 3 and {2,8} sets them separately; an empty
				// part leaves that bound at -1.
				int j = pattern.indexOf('}', i + 1);
				if (j > i)
				{
					String t = pattern.substring(i + 1, j);
					String[] sa = TextUtil.split(t, false, ',');
					if (1 == sa.length)
					{
						if (!TextUtil.isEmpty(sa[0]))
						{
							minLength = TextUtil.toInt(sa[0], -1);
							maxLength = minLength;
						}
					}
					else if (2 == sa.length)
					{
						if (!TextUtil.isEmpty(sa[0]))
							minLength = TextUtil.toInt(sa[0], -1);
						if (!TextUtil.isEmpty(sa[1]))
							maxLength = TextUtil.toInt(sa[1], -1);
					}
				}
			}
		}
	}

	/**
	 * maxLength stays -1 when no length was given, and then the length is not limited.
	 */
	public String filter(String s)
	{
		StringBuilder sb = new StringBuilder();
		int repChar = 0;
		// The underscore is used as the replacement only if the filter would itself let it
		// through.
		if (isAllowed('_'))
			repChar = 95;
		int l = s.length();
		for (int i = 0; i < l; i++)
		{
			char ch = s.charAt(i);
			if (isAllowed(ch))
				sb.append(ch);
			else if (0 != repChar)
				sb.append((char)repChar);
			if (maxLength > 0 && sb.length() >= maxLength)
				break;
		}
		return sb.toString();
	}

	private boolean isAllowed(char ch)
	{
		// Exclusions are checked before inclusions, so they win; with '[a-z][^x]', 'x' is
		// rejected.
		boolean allowed = null == includeSets ? true : false;
		if (null != excludeSets)
			for (Iterator it = excludeSets.iterator(); it.hasNext();)
			{
				CharRange range = (CharRange)it.next();
				if (range.matches(ch))
					return false;
			}

		if (null != includeSets)
			for (Iterator it = includeSets.iterator(); it.hasNext();)
			{
				CharRange range = (CharRange)it.next();
				if (range.matches(ch))
					return true;
			}

		return allowed;
	}

	private CharRange addRange(boolean exclude)
	{
		CharRange range = new CharRange();
		if (exclude)
		{
			if (null == excludeSets)
				excludeSets = new ArrayList();
			excludeSets.add(range);
		}
		else
		{
			if (null == includeSets)
				includeSets = new ArrayList();
			includeSets.add(range);
		}
		return range;
	}

	class CharRange
	{
		public char start = 0;
		public char end = 0;

		public CharRange()
		{
			super();
		}

		public boolean matches(char ch)
		{
			// An end of 0 marks a single-character entry that matches only start.
			return 0 == end ? ch == start : ch >= start && ch <= end;
		}
	}
}
