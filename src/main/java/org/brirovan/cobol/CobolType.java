package org.brirovan.cobol;

/**
 * COBOL picture types
 */
public enum CobolType
{
    // ----------------------------------------------------------------------------
    //
    // Enumeration
    //
    // ----------------------------------------------------------------------------
    /**
     * IS CHAR type ?
     */
    CHAR("X"),
    /**
     * IS NUM type ?
     */
    NUM("9");

    // ----------------------------------------------------------------------------
    //
    // ATTRIBUTES
    //
    // ----------------------------------------------------------------------------

    /**
     * Our internal chars used on file
     */
    protected String _strInnerType;

    // ----------------------------------------------------------------------------
    //
    // CONSTRUCTORS
    //
    // ----------------------------------------------------------------------------
    /**
     * Private enum constructor
     * @param strInnerType as {@link String String}
     */
    CobolType(String strInnerType)
    {
        // The inner type is the picture letter written by getFinalType, e.g. NUM with size 5 gives
        // "9(5)".
        _strInnerType = strInnerType;
    }

    // ----------------------------------------------------------------------------
    //
    // GETTERS
    //
    // ----------------------------------------------------------------------------

    public String getInnerType()
    {
        // The parser turns only "9" into NUM, so every non-numeric picture comes back as "X" here.
        return _strInnerType;
    }

}
