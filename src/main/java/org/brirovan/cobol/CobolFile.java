package org.brirovan.cobol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract object representing a file. Useful for the "from cobol to csv"
 * application. Beware : this class doesn't have a parser completly integrated.
 * there is no autodetection of the separator between records.
 */
public class CobolFile
{

    // ----------------------------------------------------------------------------
    //
    // ATTRIBUTES
    //
    // ----------------------------------------------------------------------------

    /**
     * Underlying file
     */
    protected File _file;

    /**
     * Flag indicating if file has to be loaded for lines.
     */
    protected boolean _blnFileToLoad;

    /**
     * Line store for the sake of the file.
     */
    protected List<String> _lstLines;

    /**
     * Size, never set
     */
    protected long _lngLength;

    /**
     * Current position (line) (int)
     */
    protected int _intCurrentPosition;

    // ----------------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    // ----------------------------------------------------------------------------

    /**
     * Simple constructor
     * @param strFilePath e.g. "c:\\toto.txt"
     * @param blnFileToLoad, a boolean indicating if file needs to be loaded in
     *            memray
     */
    public CobolFile(final String strFilePath, final boolean blnFileToLoad)
    	throws IOException
    {
        // Every line is read here in the constructor, whatever blnFileToLoad holds. The flag is
        // only stored.
        _file = new File(strFilePath);
        _blnFileToLoad = blnFileToLoad;
        // An empty file gives an empty list, and then getCurrentLine throws
        // IndexOutOfBoundsException.
        this._loadFileLines();
        // Set 0 as first position
        _intCurrentPosition = 0;
        
    }

    // ----------------------------------------------------------------------------
    //
    // DO METHODS
    //
    // ----------------------------------------------------------------------------

    /**
     * Tools for retrieving file content... Reads lines of file
     */
    public void _loadFileLines() throws IOException
    {
        // Map of line
        _lstLines = new ArrayList<String>();

        // FileReader uses the platform default charset, and readLine strips line terminators. The
        // reader is closed once read, even when reading fails.
        try (BufferedReader buf = new BufferedReader(new FileReader(_file)))
        {
            String strLine = buf.readLine();
            while (strLine != null)
            {
                _lstLines.add(strLine);
                strLine = buf.readLine();
            }
        }
    }

    /**
     * @return currently pinned line
     */
    public String getCurrentLine()
    {
         // The internal position is 0-based. A position outside the list throws
         // IndexOutOfBoundsException.
         return _lstLines.get(_intCurrentPosition);
    }

    /**
     * Move {@link CobolFile#_intCurrentPosition} to next and return new value
     * @return getCurrentLine()
     */
    public String getNextLine()
    {
        // The position is moved before the read, so calling this at the last line throws
        // IndexOutOfBoundsException.
        _intCurrentPosition++;
        return getCurrentLine();
    }

    /**
     * Move {@link CobolFile#_intCurrentPosition} to previous and return new
     * value
     * @return getCurrentLine()
     */
    public String getPreviousLine()
    {
        _intCurrentPosition--;
        return getCurrentLine();
    }

    /**
     * @return currently pinned position
     */
    public int getCurrentPosition()
    {
        // This is reported 1-based: internal 0 gives 1, which matches setCurrentPosition.
        return _intCurrentPosition + 1;
    }

    /**
     * @return number of lines
     */
    public int getLineCount()
    {
    	return _lstLines.size();
    }
    

    // ----------------------------------------------------------------------------
    //
    // SET METHODS
    //
    // ----------------------------------------------------------------------------

    /**
     * @param currentPosition 1-based line position
     */
    public void setCurrentPosition(final int currentPosition)
    {
    	// Accepts 1 to the line count, e.g. 5 sets internal index 4.
    	if((currentPosition < 1) || (currentPosition > _lstLines.size()))
    		throw new IllegalArgumentException(new StringBuilder("CobolFile::").append("setCurrentPosition(int) incorrect currentPosition ").append(currentPosition).toString());
       
    	_intCurrentPosition = currentPosition - 1;
    }

    // ----------------------------------------------------------------------------
    //
    // HELPERS
    //
    // ----------------------------------------------------------------------------
    
	public static void main(String[] args)
	{       
        CobolFile cf;
        try
        {
        	cf = new CobolFile("copy.txt",true);
        	System.out.println(cf.getCurrentLine());
        	cf.setCurrentPosition(5);
        	System.out.println(cf.getCurrentLine());
        	// This throws IllegalArgumentException unless copy.txt has at least 5555 lines.
        	cf.setCurrentPosition(5555);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
	}
    
    
}
