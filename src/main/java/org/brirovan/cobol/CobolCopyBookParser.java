package org.brirovan.cobol;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Handles the construction of cobol copy books from files. Subroutine of
 * {@link CobolCopyBook}. Parsing is made as simply as possible. Logic is not
 * extract from original file. COBOL line format is never checked. <br />
 * Private constructor ensures instance will be create safely and easily.
 */
public class CobolCopyBookParser
{
	// ------------------------------------------------------------------------
	//
	// Constants
	//
	// ------------------------------------------------------------------------

	private static int INT_POS_COMMENTS = 7;
	private static String STR_SEPARATOR = " ";
	private static String STR_DOT = ".";
	/**
	 * Keywords are padded with spaces so that contains() only matches whole words, e.g. " pic "
	 * does not match inside "EPIC-X". The checks run after trim and after the final dot is
	 * removed, so " comp-3" and " binary" can still match at the end of a line.
	 */
	private static String STR_PIC = " pic ";
	private static String STR_PICTURE = " picture ";
	private static String STR_OCCURS = " occurs ";
	private static String STR_COMP3 = " comp-3";
	private static String STR_COMPU3 = " computational-3";
	private static String STR_USAGE = " usage ";
	private static String STR_BINARY = " binary";
	private static String STR_PCKDDEC = " packed-decimal";
	private static String STR_VALUE = " value ";

	// ------------------------------------------------------------------------
	//
	// Attributes
	//
	// ------------------------------------------------------------------------

	/**
	 * Used to parse the file
	 */
	private LineNumberReader _reader;

	/**
	 * Used to store <b>real</b> lines
	 * [LineNumber](Integer)-[LineContent](String)
	 */
	private Map<Integer, String> _mapLines;

	/**
	 * Used to iterate lines (LineNumber)
	 */
	private Iterator<Integer> _itLineNumbers;

	/**
	 * Used to store values in it
	 */
	private CobolCopyBook _copy;

	// ------------------------------------------------------------------------
	//
	// Constructors
	//
	// ------------------------------------------------------------------------
	/**
	 * Private constructor, ensures instance is created from right resources
	 * :)
	 * @param strPath the full path od the Cobol Copy Book
	 * @throws IOException if file is not accessible
	 */
	private CobolCopyBookParser(String strPath) throws IOException
	{
		// LineNumberReader numbers lines from 1, and those numbers become the keys of _mapLines.
		this._reader = new LineNumberReader(new FileReader(strPath));
		// LinkedHashMap keeps file order. The line iterator depends on this to rebuild elements in
		// the same order as the source.
		_mapLines = new LinkedHashMap<Integer, String>();
	}

	// ------------------------------------------------------------------------
	//
	// Static methods / Entry points
	//
	// ------------------------------------------------------------------------

	/**
	 * Build a {@link CobolCopyBook CobolCopyBook} from its full path
	 * @param strPath, the full patch to the copy book 
	 * @return a {@link CobolCopyBook CobolCopyBook} representing itself
	 * @throws IOException if file is not accessible
	 */
	public static CobolCopyBook buildCopyBook(String strPath) 
		throws IOException
	{
		CobolCopyBookParser ccbp = new CobolCopyBookParser(strPath);
	
		return ccbp.buildCopyBook();
	}
	
	// ------------------------------------------------------------------------
	//
	// Methods
	//
	// ------------------------------------------------------------------------
	
	/**
	 * Read file line by line, 
	 * @return a {@link CobolCopyBook CobolCopyBook} representing 
	 * file content
	 * @throws IOException if file is not accessible
	 */
	private CobolCopyBook buildCopyBook() 
		throws IOException
	{
		// Read raw content of file, then release it, even when reading fails
		try
		{
			this.readFileContent();
		}
		finally
		{
			_reader.close();
		}
		
		// CopyBook initialization
		_copy = new CobolCopyBook();

		// Build an ordered elements list
		_itLineNumbers = _mapLines.keySet().iterator();
		// The iterator has to be created before parsing starts, because buildRawElementsFromFile
		// and buildElementFromLine both advance this one shared iterator.
		ArrayList<CobolElement> lstElements = this
				.buildRawElementsFromFile();

		// Don't forget to add them to CobolCopyBook
		_copy.buildCopyBookFromRawElements(lstElements);
		
		return _copy;
	}
	
	/**
	 * Fill the lines Map. Lines are store as they are
	 * (no cleaning operations)
	 * @throws IOException if file cannot be read/open
	 */
	private void readFileContent() 
		throws IOException
	{
		// Read all file raw content
		String strLine = _reader.readLine();
		// Blank lines, lines with '*' in column 7 and lines shorter than 7 characters, which hold
		// nothing past the sequence area, are skipped.
		while (strLine != null)
		{
			// Do not save...
			// blank lines
			// Commented lines
			if (!((strLine.trim().length() == 0) || (strLine.length() < INT_POS_COMMENTS) || (strLine
					.charAt(INT_POS_COMMENTS - 1) == '*')))
			{
				// After readLine, getLineNumber is the 1-based number of the line just read, and
				// the parse error message reports that number.
				_mapLines.put(_reader.getLineNumber(), strLine);
			}

			strLine = _reader.readLine();
		}

	}
	
	/**
	 * Read all lines for working on them
	 * @return {@link CobolElement} list
	 */
	private ArrayList<CobolElement> buildRawElementsFromFile()
	{
		ArrayList<CobolElement> lstElements = new ArrayList<CobolElement>();
		// A group's recursive call drains this same iterator. When the call returns, hasNext is
		// false and every outer loop ends too.
		while (_itLineNumbers.hasNext())
		{
			// addAll is used because one line can yield several elements. A group line yields the
			// group followed by everything parsed after it.
			lstElements.addAll(this.buildElementFromLine());
		}

		return lstElements;
	}

	/**
	 * Try to get the next line returned by our
	 * {@link CobolCopyBookParser#_itLineNumbers iterator} to understand
	 * line content as a cobol element
	 * @return a list of {@link CobolElement cobol element} comming from the
	 * line. As they can have more than one instance ({@link CobolVariable} OCCURS
	 * info) 
	 */
	private ArrayList<CobolElement> buildElementFromLine()
	{
		ArrayList<CobolElement> lstElement = new ArrayList<CobolElement>();

		// The caller must check hasNext first. Otherwise next() throws NoSuchElementException.
		int intNbLine = _itLineNumbers.next();
		// Next, columns 1-7 are cut off, and the rest must end with '.'. Each statement must fit
		// on one line, otherwise a RuntimeException naming the file line is thrown.
		String strLine = _mapLines.get(intNbLine);

		// Shift pos
		strLine = strLine.substring(INT_POS_COMMENTS);

		// Remove secondary spaces
		strLine = strLine.trim();

		// Check if file is ok
		if (!strLine.endsWith(STR_DOT))
			throw new RuntimeException(
					new StringBuilder(
							"CobolCopyBookParser::buildElementFromLine() Line [")
							.append(intNbLine).append("] doesn't end with '.'")
							.toString());

		// Delete last dot
		strLine = strLine.substring(0, strLine.length() - 1);

		// Cobol syntax is written in the way we can obtain list of token
		// separated from a simple space char
		StringTokenizer sttkSpace = new StringTokenizer(strLine, STR_SEPARATOR,
				false);

		// First case : Element is a GROUP
		if (isLineAGroup(strLine))
		{
			// Create Group
			CobolVariableGroup cvg = new CobolVariableGroup();
			// Give it the CopyBook instance
			cvg.setOurParentOfUsAll(_copy);
			
			// Retrieve Level, Name from Tokenizer
			String strLevel = sttkSpace.nextToken();
			// Group tokens are read as "level name [OCCURS n]". StringTokenizer skips empty
			// tokens, so runs of spaces act as one separator.
			String strName = sttkSpace.nextToken();

			// Is Group OCCURED
			if (isOccursed(strLine))
			{
				// Take'OCCURS'
				sttkSpace.nextToken();
				// The count must directly follow the OCCURS keyword. A non-numeric count makes
				// parseInt throw NumberFormatException.
				String strOccursCount = sttkSpace.nextToken();

				// Take it ...
				cvg.setOccursed(true);
				cvg.setOccursCount(Integer.parseInt(strOccursCount));
			}

			// Set values to the created CobolVariableGroup
			cvg.setName(strName);
			// A non-numeric level makes this throw IllegalArgumentException. The name is set first
			// so that the message can include it.
			cvg.setLevelAsString(strLevel);
			// Assign it Copybook as parent of him and all others
			cvg.setOurParentOfUsAll(_copy);
	
			// Finish...
			lstElement.add(cvg);

			// ...again it until no more CobolElement are contained in file
			lstElement.addAll(buildRawElementsFromFile());
		}

		// Case 2 : Element is a VARIABLE
		else
		{
			// Create
			CobolVariable cv = new CobolVariable();
			// Inject
			cv.setOurParentOfUsAll(_copy);
			// Retrieve Level, Name and pic from Tokenizer
			String strLevel = sttkSpace.nextToken();
			String strName = sttkSpace.nextToken();
			// Take 'pic'
			sttkSpace.nextToken();
			// Variable tokens are read as "level name pic type", and the 4th token is the picture
			// string, e.g. "S9(5)V9(2)".
			String strType = sttkSpace.nextToken();

			// Is it COMP3 or BINARY ?
			if (isComp3(strLine) || isBinary(strLine))
			{
				// Take one more token
				sttkSpace.nextToken();
				// The usage tokens are skipped so that a later OCCURS count is reached. The two-word
				// form "usage comp-3" skips both.
				if (strLine.toLowerCase().contains(STR_USAGE))
					sttkSpace.nextToken();
				cv.setComp3(isComp3(strLine));
				cv.setBinary(isBinary(strLine));
			}
			
			//Has it a VALUE
			if (hasValue(strLine))
			{
				// Take one more tokens, the value and the right associated thing
				sttkSpace.nextToken();
				// This skips "VALUE" and one literal. A literal that contains spaces shifts the
				// tokens read for OCCURS.
				sttkSpace.nextToken();
			}

			// Is Variable OCCURED
			if (isOccursed(strLine))
			{
				// Take'OCCURS'
				sttkSpace.nextToken();
				// OCCURS is read last, so it must come after any usage and VALUE clauses on the
				// line.
				String strOccursCount = sttkSpace.nextToken();

				// Take it ...
				cv.setOccursed(true);
				cv.setOccursCount(Integer.parseInt(strOccursCount));
			}

			// Set values to the created CobolVariable
			cv.setName(strName);
			cv.setLevelAsString(strLevel);

			// Treatment there is quite "complex" -> see "buildTypeInfos" method
			// description
			Map mapTypeInfos = buildTypeInfos(strType);
			// These keys must match the ones filled in buildTypeInfos. A missing key gives null,
			// and unboxing it in the setters below throws NullPointerException.
			String strCobolType = (String) mapTypeInfos.get("INNERTYPE");
			Integer intIntSize = (Integer) mapTypeInfos.get("INTSIZE");
			Integer intDecSize = (Integer) mapTypeInfos.get("DECSIZE");
			Boolean isDecimal = (Boolean) mapTypeInfos.get("ISDECIMAL");
			Boolean isSigned = (Boolean) mapTypeInfos.get("ISSIGNED");

			// Only "9" maps to NUM. Any other picture letter, e.g. "A", becomes CHAR.
			cv.setCobolType(strCobolType.equals("9") ? CobolType.NUM
					: CobolType.CHAR);
			cv.setIntSize(intIntSize);
			cv.setDecSize(intDecSize);
			cv.setDecimal(isDecimal);
			cv.setSigned(isSigned);

			// Assign
			cv.setOurParentOfUsAll(_copy);

			// Again, done !
			lstElement.add(cv);
		}

		return lstElement;
	}

	// ------------------------------------------------------------------------
	//
	// Helpers
	//
	// ------------------------------------------------------------------------
	/**
	 * Retrieves all useful informations of a Cobol variable from a String type
	 * @param strType as String (example : 'X(50)')
	 * @return Map with meanfull informations (retrieve from the input string).
	 * It contains 5 entries: "INNERTYPE" (String, 9 or X), "INTSIZE" (Integer),
	 * "DECSIZE" (Integer), "ISDECIMAL" (Boolean) and "ISSIGNED" (Boolean).
 	 */
	private static Map buildTypeInfos(String strType)
	{
		// Defaults cover a bare "X" or "9": size 1, no decimals, unsigned.
		Map map = new HashMap();
		map.put("INNERTYPE", "");
		map.put("INTSIZE", 1);
		map.put("DECSIZE", 0);
		map.put("ISDECIMAL", false);
		map.put("ISSIGNED", false);


		// SET [(i,d)|..V..|X] THE CORRECT WAY ...IE. 9 or X or 9VS or SXV9
		// Pictures may be written in lower case, e.g. "s9(5)v9(2)"
		strType = strType.toUpperCase();

		String strFirstLetter = strType.substring(0, 1);
		// A leading S only sets the sign flag and is then stripped, e.g. "S9(5)" is read as
		// "9(5)".
		if (strFirstLetter.equalsIgnoreCase("S"))
		{
			map.put("ISSIGNED", true);
			strType = strType.substring(1);
		}
		// 1] Retrieve inner Type
		String strInnerType = strType.substring(0, 1);
		map.put("INNERTYPE", strInnerType);

		// If same char serveral times
		if (strType.length() > 1)
		{

			// 2] Retrieve the INT size
			// Character after inner type
			String strCharAfterInnerType = strType.substring(1, 2);
			// With "9V9(2)" the integer part is the single 9 before V, so the size is 1.
			if (strCharAfterInnerType.equals("V"))
			{
				// Replace-it with 1, another part of method will do the rest
				// part
				map.put("INTSIZE", 1);
			}
			else if (strCharAfterInnerType.equals("("))
			{
				// Int Size is in-between "(" and ")"
				int intFirstLeftBracket = strType.indexOf("(");
				// "X(50)" gives 50. The first brackets always hold the integer size.
				int intFirstRightBracket = strType.indexOf(")");

				// If no left or right-one are created using this indexOf
				// commands
				// there will be in the Cobol Program Compilation
				map.put("INTSIZE", Integer.parseInt(strType.substring(
						intFirstLeftBracket + 1, intFirstRightBracket)));
			}
			else
			{
				// Same char written out several times, e.g. "999" or "99V99": count it up to "V"
				int intVIndex = strType.indexOf("V");
				map.put("INTSIZE", intVIndex == -1 ? strType.length() : intVIndex);
			}

			// If innerType is "X", finish...
			if (strInnerType.equals("X"))
				return map;

			// 3] Retrieve the decimal size using "V" as marker
			int intVPosition = strType.indexOf("V");
			if (intVPosition != -1)
			{
				// Idea is to find "V9" and then "(i)" just after
				int intV9Position = strType.indexOf("V9");
				// The decimal size comes from the brackets after "V9", e.g. "S9(5)V9(2)" gives 2,
				// or from the digits written out, e.g. "9(5)V99" gives 2.
				if (intV9Position != -1)
				{
					// Same thing : if there is a "V" before a "(" ANd A ")" AFTER
					int intSecondLeftBracket = strType.lastIndexOf("(");
					int intSecondRightBracket = strType.lastIndexOf(")");

					// Finally, set it
					map.put("DECSIZE", intSecondLeftBracket < intV9Position ? strType.length()
							- intV9Position - 1 : Integer.parseInt(strType.substring(
							intSecondLeftBracket + 1, intSecondRightBracket)));
					// ISDECIMAL is set whenever "V9" is found.
					map.put("ISDECIMAL", true);
				}
			}
		}
		
		// Done !
		return map;
	}

	/**
	 * Check if line is a {@link CobolVariable CobolVariable} by using Cobol Specification
	 * : line DOES contains "pic" or "picture" keywords
	 * @param line a {@link String String} representing the cobol line
	 * @return if line is a variable
	 */
	private static boolean isLineAVariable(String line)
	{
		// A line is a variable when it has " pic " or " picture ", checked case-insensitively.
		if (!line.toLowerCase().contains(STR_PIC))
		{
			if (!line.toLowerCase().contains(STR_PICTURE))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Check if line is a {@link CobolVariableGroup CobolVariableGroup} by using Cobol Specification
	 * : line DOESN'T contains "pic" or "picture" keywords
	 * @param line a {@link String String} representing the cobol line
	 * @return if line is a group
	 */
	private static boolean isLineAGroup(String line)
	{
		// Every line without a picture is treated as a group.
		return !isLineAVariable(line);
	}
	
	/**
	 * Check if a line contains an OCCURS keyword
	 * @param line a {@link String String} representing the cobol line
	 * @return if variable is occursed
	 */
	private static boolean isOccursed(String line)
	{
		return line.toLowerCase().contains(STR_OCCURS);
	}
	
	/**
	 *  Check if a line contains an COMP3 keyword (which means Computation form)
	 * @param line a {@link String String} representing the cobol line
	 * @return if variable is COMP3
	 */
	private static boolean isComp3(String line)
	{
		// comp-3, computational-3 and packed-decimal all set the same flag, which getSize treats as
		// packed.
		if (!line.toLowerCase().contains(STR_COMP3))
		{
			if (!line.toLowerCase().contains(STR_COMPU3))
			{
				if (!line.toLowerCase().contains(STR_PCKDDEC))
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Check if a line contains a BINARY keyword (which means binary storage)
	 * @param line a {@link String String} representing the cobol line
	 * @return if variable is BINARY
	 */
	private static boolean isBinary(String line)
	{
		return line.toLowerCase().contains(STR_BINARY);
	}

	/**
	 * Check if a line has a value associated to it
	 * @param strLine a {@link String String} representing the cobol line
	 * @return if variable has a VALUE clause
	 */
	private static boolean hasValue(String strLine) 
	{
		// A VALUE clause only decides how many tokens are skipped. The value itself is not stored.
		return strLine.toLowerCase().contains(STR_VALUE);
	}
	
	// ------------------------------------------------------------------------
	//
	// Testing methods
	//
	// ------------------------------------------------------------------------

	public static void main(String[] args) throws IOException
	{
		// Reads copy.txt from the working directory.
		CobolCopyBook c = CobolCopyBookParser.buildCopyBook("copy.txt");

		c.findCobolElement("LETSASRP-MVT-NORM",true);
		System.out.println(c.getCount());
		
	}

}
