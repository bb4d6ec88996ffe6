/*
 * Checks that CobolFile keeps a 1-based cursor over the lines of a file. Reading the next or
 * previous line moves the cursor, and positions outside 1 to the line count are rejected.
 */
package org.brirovan.cobol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CobolFileTest
{
	@Test
	void movesBetweenLinesOneBased(@TempDir Path pathDir) throws IOException
	{
		Path path = pathDir.resolve("extract.txt");
		Files.writeString(path, "one\ntwo\nthree\n");
		CobolFile cf = new CobolFile(path.toString(), true);

		assertEquals("one", cf.getCurrentLine());
		assertEquals(1, cf.getCurrentPosition());
		assertEquals("two", cf.getNextLine());
		assertEquals(2, cf.getCurrentPosition());
		assertEquals("one", cf.getPreviousLine());
		cf.setCurrentPosition(3);
		assertEquals("three", cf.getCurrentLine());

		// The file has three lines, so both 0 and 4 fall outside the valid range.
		assertThrows(IllegalArgumentException.class, () -> cf.setCurrentPosition(0));
		assertThrows(IllegalArgumentException.class, () -> cf.setCurrentPosition(4));
	}
}
