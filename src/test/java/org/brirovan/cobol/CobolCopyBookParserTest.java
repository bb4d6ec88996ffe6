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
		int intFiller = CobolCopyBook.intFillerCount;
		CobolCopyBook copy = parse(COPY);
		String strFiller = "FILLER_" + intFiller;

		assertField(copy.getCobolElement("NAME"), 1, 4, 4, "X(4)");
		assertField(copy.getCobolElement("NUM"), 5, 7, 3, "9(3)");
		assertField(copy.getCobolElement("AMT"), 8, 12, 5, "S9(5)V(2)BINARY");
		assertField(copy.getCobolElement("LINE[1]"), 13, 20, 8, "GROUP");
		assertField(copy.getCobolElement("QTY[2,3]"), 25, 26, 2, "9(2)");
		assertField(copy.getCobolElement(strFiller + "[2]"), 27, 27, 1, "X(1)");
		assertEquals(28, copy.getSize());
		assertTrue(copy.toString().contains("10 QTY[2,3] NUM 2 (25,26)"));

		List<String> lstKeys = new ArrayList<String>();
		copy.keyIterator().forEachRemaining(lstKeys::add);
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
		assertEquals(intFiller + 1, CobolCopyBook.intFillerCount);
	}

	@Test
	void lookupSearchesNestedGroupsOnlyWhenAsked() throws IOException
	{
		CobolCopyBook copy = parse(COPY);

		assertEquals(25, copy.findCobolElement("QTY[2,3]", true).getStartPosition());
		assertNull(copy.findCobolElementInDirectChildren("QTY[2,3]"));
		assertNotNull(copy.findCobolElementInDirectChildren("REC"));
	}

	@Test
	void mapCutsEachFieldFromTheLine() throws IOException
	{
		CobolCopyBook copy = parse(COPY);
		CobolFile file = new CobolFile(write("extract.txt", "ABCD123PACKD010203AY040506BN", "WXYZ456PACKD01"), true);
		CopyFileMapper mapper = new CopyFileMapper(file, copy);

		Map<String, String> mapFull = values(mapper.mapFileLineToCopyBook(1));
		assertEquals(16, mapFull.size());
		assertEquals("ABCD", mapFull.get("NAME"));
		assertEquals("PACKD", mapFull.get("AMT"));
		assertEquals("06", mapFull.get("QTY[2,3]"));
		assertEquals("040506BN", mapFull.get("LINE[2]"));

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
		RuntimeException re = assertThrows(RuntimeException.class,
				() -> parse("      * COMMENT", "       01  REC.", "           05  NAME PIC X(4)"));
		assertTrue(re.getMessage().contains("Line [3]"), re.getMessage());

		IllegalArgumentException iae = assertThrows(IllegalArgumentException.class,
				() -> parse("       01  REC.", "           XX  BAD PIC X(4)."));
		assertTrue(iae.getMessage().contains("XX"), iae.getMessage());
	}
}
