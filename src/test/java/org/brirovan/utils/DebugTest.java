/*
 * Sends Debug output to a buffer and checks that begin, end and log each write a line prefixed
 * with the calling class and method.
 */
package org.brirovan.utils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * Runs in target/test-classes, whose debug.config activates tracing for this class.
 */
class DebugTest
{
	@Test
	void tracesCallsOfAClassInScope()
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Debug.setOutputStreaem(new PrintStream(baos, true));
		try
		{
			Debug.begin("x");
			Debug.end(5);
			Debug.log("hello");
		}
		finally
		{
			// The stream is restored in finally so that later tests write to System.out again,
			// even if a call above throws.
			Debug.setOutputStreaem(System.out);
		}

		String strTrace = baos.toString();
		String strMethod = "org.brirovan.utils.DebugTest::tracesCallsOfAClassInScope()";
		assertTrue(strTrace.contains(strMethod + " begin with x"), strTrace);
		assertTrue(strTrace.contains(strMethod + " end with 5"), strTrace);
		assertTrue(strTrace.contains(strMethod + " hello"), strTrace);
	}
}
