/*
 * Tests that copy books written to a temporary directory are parsed into a CobolCopyBook tree with
 * the expected start and end positions, sizes and type strings. They also cover OCCURS expansion,
 * FILLER numbering, tree-order keys and lookups, cutting extract lines into field values, and
 * parse errors. Every test goes through write and parse, so each one reads a real file via
 * CobolCopyBookParser.buildCopyBook. The static FILLER counter is shared by all parses, so tests
 * that depend on it read its value first.
 */
package org.brirovan.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobolCopyBookParserTest
{
	@TempDir
	Path _pathDir;

	private static final String[] COPY = {
		"      * COMMENT LINE",
		"       01  REC.",
		"           05  NAME        PIC X(4).",
		"           05  NUM         PIC 9(3).",
		"",
		"           05  AMT         PIC S9(5)V9(2) COMP-3.",
		"           05  LINE OCCURS 2.",
		"               10  QTY     PIC 9(2) OCCURS 3.",
		"               10  FILLER  PIC X(1).",
		"               10  FLAG    PIC X.",
		"               88  FLAG-ON VALUE 'Y'." };

	private String write(String strName, String... lines) throws IOException
	{
		Path path = _pathDir.resolve(strName);
		// Lines are joined with "\n" and a final newline is added, so the last copy book line is
		// terminated like the others.
		Files.writeString(path, String.join("\n", lines) + "\n");
		return path.toString();
	}

	private CobolCopyBook parse(String... lines) throws IOException
	{
		return CobolCopyBookParser.buildCopyBook(write("copy.txt", lines));
	}

	private static void assertField(CobolElement element, int intStart, int intEnd, int intSize, String strType)
	{
		assertEquals(intStart, element.getStartPosition());
		assertEquals(intEnd, element.getEndPosition());
		assertEquals(intSize, element.getSize());
		assertEquals(strType, element.getFinalType());
	}

	@Test
	void parseBuildsPositionsTypesOccursAndFillers() throws IOException
	{
		// The counter is never reset, so the FILLER's generated name is predicted from its value
		// before this parse rather than written as a constant.
		int intFiller = CobolCopyBook.intFillerCount;
		CobolCopyBook copy = parse(COPY);
		String strFiller = "FILLER_" + intFiller;

		assertField(copy.getCobolElement("NAME"), 1, 4, 4, "X(4)");
		assertField(copy.getCobolElement("NUM"), 5, 7, 3, "9(3)");
		// The V and the sign take no byte in packed form: 5 + 2 digits plus a sign nibble make 8
		// nibbles, so AMT is 4 bytes, from 8 to 11.
		assertField(copy.getCobolElement("AMT"), 8, 11, 4, "S9(5)V(2)BINARY");
		assertField(copy.getCobolElement("LINE[1]"), 12, 19, 8, "GROUP");
		// LINE[2] starts at 12 + 8 = 20, so QTY[2,1] is 20-21, QTY[2,2] is 22-23 and QTY[2,3] is
		// 24-25.
		assertField(copy.getCobolElement("QTY[2,3]"), 24, 25, 2, "9(2)");
		assertField(copy.getCobolElement(strFiller + "[2]"), 26, 26, 1, "X(1)");
		assertEquals(27, copy.getSize());
		assertTrue(copy.toString().contains("10 QTY[2,3] NUM 2 (24,25)"));

		List<String> lstKeys = new ArrayList<String>();
		copy.keyIterator().forEachRemaining(lstKeys::add);
		// Keys start at the 01 group REC, not at the copy book root. The 88 level FLAG-ON never
		// appears as a key.
		List<String> lstExpected = new ArrayList<String>(List.of("REC", "NAME", "NUM", "AMT"));
		for (int i = 1; i <= 2; i++)
		{
			lstExpected.add("LINE[" + i + "]");
			for (int j = 1; j <= 3; j++)
				lstExpected.add("QTY[" + i + "," + j + "]");
			lstExpected.add(strFiller + "[" + i + "]");
			lstExpected.add("FLAG[" + i + "]");
		}
		assertEquals(lstExpected, lstKeys);
		// The single FILLER declaration raises the counter by one, even though it is cloned for
		// both LINE occurrences.
		assertEquals(intFiller + 1, CobolCopyBook.intFillerCount);
	}

	@Test
	void parseReadsPicturesWrittenOutOrInLowerCase() throws IOException
	{
		// The lower-case pic and v are accepted, and the name keeps its case.
		CobolCopyBook copy = parse("       01  PICS.",
				"           05  BARE        PIC 9V99.",
				"           05  OUT         PIC 9(3)V99.",
				"           05  NINES       PIC 999.",
				"           05  low         pic s9(3)v9(2).");

		// 9V99 means one integer digit and two decimals, so 3 bytes; the V takes no position.
		assertField(copy.getCobolElement("BARE"), 1, 3, 3, "9(1)V(2)");
		assertField(copy.getCobolElement("OUT"), 4, 8, 5, "9(3)V(2)");
		assertField(copy.getCobolElement("NINES"), 9, 11, 3, "9(3)");
		// Unpacked, the S adds a byte: 3 + 2 + 1 = 6 bytes, from 12 to 17.
		assertField(copy.getCobolElement("low"), 12, 17, 6, "S9(3)V(2)");
	}

	@Test
	void parseSizesPackedAndBinaryUsages() throws IOException
	{
		CobolCopyBook copy = parse("       01  USAGES.",
				"           05  PACKED      PIC S9(5) COMP-3.",
				"           05  LONG        PIC 9(5) COMPUTATIONAL-3.",
				"           05  AMTS        PIC S9(3) USAGE COMP-3 OCCURS 2.",
				"           05  BIN         PIC S9(4) BINARY.");

		// A packed 9(5), signed or not, is 3 bytes. AMTS is 2 bytes per occurrence, so AMTS[1] is
		// 7-8 and AMTS[2] is 9-10. BIN S9(4) takes 2 bytes.
		assertField(copy.getCobolElement("PACKED"), 1, 3, 3, "S9(5)BINARY");
		assertField(copy.getCobolElement("LONG"), 4, 6, 3, "9(5)BINARY");
		assertField(copy.getCobolElement("AMTS[2]"), 9, 10, 2, "S9(3)BINARY");
		assertField(copy.getCobolElement("BIN"), 11, 12, 2, "S9(4)BINARY");
	}

	@Test
	void conditionNameLeavesItsGroupOpen() throws IOException
	{
		// The 88 line sits deeper than FLAG but must not become a group, so AFTER still belongs to
		// GRP. LAST therefore lands at 1 + 2 + 1 = position 4.
		CobolCopyBook copy = parse("       01  REC.",
				"           05  GRP.",
				"               10  FLAG    PIC X.",
				"                   88  FLAG-ON VALUE 'Y'.",
				"               10  AFTER   PIC X(2).",
				"           05  LAST        PIC X.");

		assertNotNull(((CobolVariableGroup) copy.getCobolElement("GRP")).findCobolElementInDirectChildren("AFTER"));
		assertNull(copy.getCobolElement("FLAG-ON"));
		assertField(copy.getCobolElement("LAST"), 4, 4, 1, "X(1)");
	}

	@Test
	void lookupSearchesNestedGroupsOnlyWhenAsked() throws IOException
	{
		CobolCopyBook copy = parse(COPY);

		// Passing true makes the search descend into nested groups. The root's direct children
		// hold only REC.
		assertEquals(24, copy.findCobolElement("QTY[2,3]", true).getStartPosition());
		assertNull(copy.findCobolElementInDirectChildren("QTY[2,3]"));
		assertNotNull(copy.findCobolElementInDirectChildren("REC"));
	}

	@Test
	void mapCutsEachFieldFromTheLine() throws IOException
	{
		CobolCopyBook copy = parse(COPY);
		// The second extract line is only 13 characters long, which lets the test check fields
		// that run past the end of a line.
		CobolFile file = new CobolFile(write("extract.txt", "ABCD123PACK010203AY040506BN", "WXYZ456PACK01"), true);
		CopyFileMapper mapper = new CopyFileMapper(file, copy);

		Map<String, String> mapFull = values(mapper.mapFileLineToCopyBook(1));
		// Sixteen values, one for each key: REC, NAME, NUM, AMT, then 6 keys for each LINE
		// occurrence.
		assertEquals(16, mapFull.size());
		assertEquals("ABCD", mapFull.get("NAME"));
		assertEquals("PACK", mapFull.get("AMT"));
		assertEquals("06", mapFull.get("QTY[2,3]"));
		// A group value is the full slice of its range, here positions 20 to 27.
		assertEquals("040506BN", mapFull.get("LINE[2]"));

		// QTY[1,1] is 12-13 and fits. LINE[1] (12-19) is cut to what exists. QTY[1,2] starts at
		// 14, past the end, so it maps to an empty string.
		Map<String, String> mapShort = values(mapper.mapFileLineToCopyBook(2));
		assertEquals("01", mapShort.get("QTY[1,1]"));
		assertEquals("01", mapShort.get("LINE[1]"));
		assertEquals("", mapShort.get("QTY[1,2]"));
	}

	private static Map<String, String> values(CobolCopyBookLineMapping mapping)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < mapping.getMappingSize(); i++)
			map.put(mapping.getMapping(i).getCobolElementName(), mapping.getMapping(i).getElementValue());
		return map;
	}

	@Test
	void parseRejectsMissingDotAndNonNumericLevel() throws IOException
	{
		// The missing dot is reported with the 1-based file line, which counts the comment line.
		RuntimeException re = assertThrows(RuntimeException.class,
				() -> parse("      * COMMENT", "       01  REC.", "           05  NAME PIC X(4)"));
		assertTrue(re.getMessage().contains("Line [3]"), re.getMessage());

		// A level that is not numeric is rejected with a message that names the bad text.
		IllegalArgumentException iae = assertThrows(IllegalArgumentException.class,
				() -> parse("       01  REC.", "           XX  BAD PIC X(4)."));
		assertTrue(iae.getMessage().contains("XX"), iae.getMessage());
	}
}
