package org.brirovan.utils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * <p>Title: Debug</p>
 * <p>Description: Allow focused debugging execution trace. Based on a configuration file (debug.config) :</p>
 * <p>activated=true|false : activate debugging or not
 * <p>any other line : a package or class name whose calls are traced</p>
 * <p>outfile=/pat/to/an/output/file
 * <p>tsformat=HH:mm:ss</p>
 * <p>#some comment</p>
 */
public class Debug {
   private static final String STR_FILENAME = "debug.config";
   private static final String STR_EQUALS = "=";
   private static final String STR_DOT = ".";
   private static final String STR_RESOLUTION = "::";
   private static final String STR_DOUBLE_BRACKETS = "()";
   private static final String STR_CONSTRUCTOR = "<init>";
   private static final String STR_BEGIN = " begin";
   private static final String STR_BEGIN_WITH = " begin with ";
   private static final String STR_END = " end";
   private static final String STR_END_WITH = " end with ";
   private static final String STR_STD_FORMAT = "yyyy/MM/dd HH:mm:ss.SSS";
   private static final String STR_ACTIVATED_PROPERTY = "activated";
   private static final String STR_OUTFILE_PROPERTY = "outfile";
   private static final String STR_TSFORMAT_PROPERTY = "tsformat";

   private static final ArrayList _logObjects = new ArrayList();
   private static boolean _blnActivated=false;
   private static SimpleDateFormat _dateFormat;
   private static String _strDateFormat;
   private static PrintStream _outStream;


   /**
	* Reads the config file.
	*/
   static {
	  // Defaults are set before reading, so a missing or partly read file still leaves a usable
	  // format and stream.
	  _dateFormat = new SimpleDateFormat(STR_STD_FORMAT);
	  _outStream = System.out;
	  
	  // The file is looked up relative to the working directory. If reading fails, tracing stays
	  // off even when an earlier line had activated it.
	  try {
		 BufferedReader buf = new BufferedReader(new FileReader(STR_FILENAME));

		 for (String strLine = buf.readLine(); strLine != null; strLine = buf.readLine()) {
			// Blank lines and lines starting with '#' are skipped; a '#' after leading spaces is
			// not a comment.
			if (strLine.length() != 0 && !strLine.startsWith("#")) {
			   // Keys are matched by case-insensitive prefix, so any line starting with
			   // "activated", "outfile" or "tsformat" is a setting and never a scope entry. A
			   // later line for the same key overrides an earlier one.
			   if (strLine.toLowerCase().startsWith(STR_ACTIVATED_PROPERTY)) {
				  // Without '=', indexOf gives -1 and the whole trimmed line becomes the value.
				  // Only "true", in any case, activates tracing.
				  int intEqualsIndex = strLine.indexOf(STR_EQUALS);
				  String strActivatedValue = strLine.substring(intEqualsIndex + 1).trim();
				  _blnActivated = Boolean.parseBoolean(strActivatedValue);
			   } else if (strLine.toLowerCase().startsWith(STR_OUTFILE_PROPERTY)) {
				  int intEqualsIndex = strLine.indexOf(STR_EQUALS);
				  String strOutFile = strLine.substring(intEqualsIndex + 1).trim();
				  try {
					 // Appends to an existing file and flushes on every println. If opening fails,
					 // the previous stream stays in use.
					 _outStream = new PrintStream(new FileOutputStream(strOutFile, true), true);
				  } catch (IOException ioe) {
					 System.out.println("Debug::Debug() Problem using specified output file ; using standard output : " + ioe.getMessage());
				  } 
			   } else if (strLine.toLowerCase().startsWith(STR_TSFORMAT_PROPERTY)) {
				  int intEqualsIndex = strLine.indexOf(STR_EQUALS);
				  _strDateFormat = strLine.substring(intEqualsIndex + 1).trim();

				  try {
					 // An invalid pattern throws IllegalArgumentException, and the previously set
					 // format is kept.
					 _dateFormat = new SimpleDateFormat(_strDateFormat);
				  } catch (Exception e) {
					 System.out.println("Debug::Debug() Incorrect timestamp format ; using standard format : " + e.getMessage());
				  }
			   } else {
				  // Stored untrimmed and compared exactly, so trailing spaces keep the entry from
				  // matching.
				  _logObjects.add(strLine);
			   }
			}
		 }

		 buf.close();
	  } catch (Exception e) {
		 System.out.println("Debug::Debug() Problem reading config file ; debug mode not activated");
		 e.printStackTrace();
		 _blnActivated=false;
	  }
   }


   /**
	* Private constructor.
	*/
   private Debug() {
   }


   /**
    * Traces entry into the calling method. It must be called directly from the traced method,
    * because frame 1 is taken as the caller; calling it through a helper method would report the
    * helper instead.
    */
   public static void begin() {
	  // Checked before building the stack trace, so a disabled tracer costs only this test.
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN);
	  }
   }

   
   /**
	*
	* @param param Object
	*/
   public static void begin(Object param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 // A null param prints as "null".
		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }


   /**
	*
	* @param param int
	*/
   public static void begin(int param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }


   /**
	*
	* @param param double
	*/
   public static void begin(double param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }


   /**
	*
	* @param param long
	*/
   public static void begin(long param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }


   /**
	*
	* @param param float
	*/
   public static void begin(float param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }


   /**
	*
	* @param param char
	*/
   public static void begin(char param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 // A char is printed as the character itself, while a byte is printed as its number.
		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }


   /**
	*
	* @param param byte
	*/
   public static void begin(byte param) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is begin method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_BEGIN_WITH + param);
	  }
   }

   
   public static void end() {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END);
	  }
   }

   /**
	* Log the return value of a method
	* @param toReturn Object
	*/
   public static void end(Object toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }


   /**
	* Log the return value of a method
	* @param toReturn int
	*/
   public static void end(int toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }


   /**
	* Log the return value of a method
	* @param toReturn double
	*/
   public static void end(double toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }


   /**
	* Log the return value of a method
	* @param toReturn long
	*/
   public static void end(long toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }


   /**
	* Log the return value of a method
	* @param toReturn float
	*/
   public static void end(float toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }


   /**
	* Log the return value of a method
	* @param toReturn char
	*/
   public static void end(char toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }


   /**
	* Log the return value of a method
	* @param toReturn byte
	*/
   public static void end(byte toReturn) {
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is end method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + STR_END_WITH + toReturn);
	  }
   }

   
   /**
	*
	* @param strLog String
	*/
   public static void log(String strLog) {
	  // Same caller rule as begin: it must be called directly from a method whose class is in
	  // scope.
	  if (_blnActivated) {
		 StackTraceElement stackTraceElement = new Exception().getStackTrace()[1]; //[0] is log method

		 if (_isClassInDebugScope(stackTraceElement.getClassName()))
			_outStream.println(_buildCallingMethodName(stackTraceElement) + " " + strLog);
	  }
   }
   
   /**
	* Directs output statements to the given PrintStream.
	* 
	* @param ps
	*/
   public static void setOutputStreaem(PrintStream ps) {
	   // Replaces the stream chosen by the config file for all later traces. Whether anything is
	   // written still depends on activation and scope.
	   _outStream = ps;
	}


   /**
	*
	* @param ste StackTraceElement
	* @return String
	*/
   private static String _buildCallingMethodName(StackTraceElement ste) {
	  String strMethodName = new String();

	  // Constructors appear as "<init>" and are shown under the simple class name, e.g.
	  // "org.brirovan.Foo::Foo()".
	  if (ste.getMethodName().equals(STR_CONSTRUCTOR)) {
		 int intLastDotIndex = ste.getClassName().lastIndexOf(STR_DOT);
		 strMethodName += ste.getClassName().substring(intLastDotIndex + 1);
	  } else {
		 strMethodName += ste.getMethodName();
	  }

	  // Produces "<timestamp> org.brirovan.utils.StringFormater::main()", and the caller appends the
	  // suffix.
	  return _dateFormat.format(new Date()) + " " + ste.getClassName() + STR_RESOLUTION + strMethodName + STR_DOUBLE_BRACKETS;
   }


   /**
	*
	* @param strCallingClass String
	* @return boolean
	*/
   private static boolean _isClassInDebugScope(String strCallingClass) {
	  // A nested class keeps its "$" suffix in the last segment, so an entry "a.B" does not cover
	  // "a.B$C"; list "a.B$C" or the package "a" instead.
	  StringTokenizer sttkPackages = new StringTokenizer(strCallingClass, STR_DOT);
	  String strParentPackage = new String();

	  while (sttkPackages.hasMoreTokens()) {
		 strParentPackage += sttkPackages.nextToken();

		 // Entries match only whole dot-separated prefixes. For "org.brirovan.utils.Debug" the names
		 // tried are "org", "org.brirovan", "org.brirovan.utils" and "org.brirovan.utils.Debug", so an entry
		 // "org.brirovan.util" matches nothing.
		 if (_logObjects.contains(strParentPackage))
			return true;

		 strParentPackage += STR_DOT;
	  }

	  return false;
   }
}
