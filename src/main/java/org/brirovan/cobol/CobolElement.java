package org.brirovan.cobol;

import java.util.ArrayList;
import java.util.List;

import org.brirovan.utils.StringFormater;

/**
 * Specifies that object represents an element of a COBOL {@link CobolCopyBook
 * copy book}. It can be {@link CobolVariableGroup a group} or {@link
 * CobolVariable variable}
 * <br />
 * {@link CobolElement}s provide few useful implemented methodss and place
 * abstract the others in a logic perspective.
 */
public abstract class CobolElement
{
    // ------------------------------------------------------------------------
    //
    // Attributes
    //
    // ------------------------------------------------------------------------

    /**
     * Internal ID
     */
    protected String _strName;

    /**
     * Level as a number
     */
    protected int _intLevel;

    /**
     * Level : resulting using as "00", "01",... used sometimes for displaying
     */
    protected String _strLevel;

    /**
     * Occurs property V1
     */
    protected boolean _blnOccurs;

    /**
     * Occurs property V2 (occurs count)
     */
    protected int _intOccursCount;

    /**
     * Occurs property V3
     */
    protected int _intOccursDepth;

    /**
     * An element can be a member of an occurs.. So it will have a place on it.
     */
    protected List<Integer> _lstIndices;

    /**
     * Start position of the element
     */
    protected int _intStartPosition;

    /**
     * End position of the element
     */
    protected int _intEndPosition;

    /**
     * Reference to parent COBOLCOPYBOOK to which the element belongs to.
     */
    protected CobolCopyBook ourParentOfUsAll;

    // ------------------------------------------------------------------------
    //
    // Constructors
    //
    // ------------------------------------------------------------------------
    /**
     * Default constructor of a CobolElement
     */
    protected CobolElement()
    {
        // A count of 1 lets sizes be multiplied by the occurs count even when there is no OCCURS.
        // Depth 0 means the element is not nested in any OCCURS.
        _intOccursCount = 1;
        _intOccursDepth = 0;
        // Indices stay empty until setIndices, which cloneItself calls for each clone.
        _lstIndices = new ArrayList<Integer>();
    }

    // ------------------------------------------------------------------------
    //
    // Getters
    //
    // ------------------------------------------------------------------------

    public CobolCopyBook getOurParentOfUsAll()
    {
        return ourParentOfUsAll;
    }

    public String getName()
    {
        return _strName;
    }

    public boolean isOccursed()
    {
        return _blnOccurs;
    }

    public int getOccursCount()
    {
        return _intOccursCount;
    }

    public String getLevelAsString()
    {
        return _strLevel;
    }

    public int getLevel()
    {
        return _intLevel;
    }

    public int getOccursDepth()
    {
        return _intOccursDepth;
    }

    public int getStartPosition()
    {
        return _intStartPosition;
    }

    public int getEndPosition()
    {
        return _intEndPosition;
    }

    // ------------------------------------------------------------------------
    //
    // Setters
    //
    // ------------------------------------------------------------------------

    public void setOurParentOfUsAll(CobolCopyBook ourParentOfUsAll)
    {
        this.ourParentOfUsAll = ourParentOfUsAll;
    }

    public void setIndices(List<Integer> lstIndices)
    {
        // The list reference is stored as given, so later changes made by the caller show through.
        _lstIndices = lstIndices;
    }

    public void setName(String name)
    {
        _strName = name;
    }

    public void setOccursed(boolean isOccurs)
    {
        // Turning occurs off resets the count to 1. Turning it on keeps the current count, so
        // setOccursCount must be called after setOccursed(true).
        _blnOccurs = isOccurs;
        if (!_blnOccurs)
            _intOccursCount = 1;
    }

    public void setOccursCount(int occursCount)
    {
        // Any value is accepted, including 0 or negatives, and it directly scales getSize.
        _intOccursCount = occursCount;
    }

    public void setOccursDepth(int occursDepth)
    {
        _intOccursDepth = occursDepth;
    }

    public void setStartPosition(int startPosition)
    {
        _intStartPosition = startPosition;
    }

    public void setEndPosition(int endPosition)
    {
        _intEndPosition = endPosition;
    }

    public void setLevelAsString(String level)
    {
        try
        {
            // "05" becomes level 5, and setLevel builds its string form again.
            this.setLevel(Integer.parseInt(level));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException(
                    new StringBuilder(
                            "CobolVariable::setLevelAsString(String) non numeric level ")
                            .append(level).append(" for variable [")
                            .append(_strName).append("]").toString());
        }

    }

    public void setLevel(int level)
    {
        // Level 0 is allowed. Only negative levels are rejected.
        if (level < 0)
            throw new IllegalArgumentException(
                    new StringBuilder(
                            "CobolVariable::setLevel() incorrect level ")
                            .append(level).append(" for variable [")
                            .append(_strName).append("]").toString());

        _intLevel = level;

        // 5 gives "05", 10 gives "10", 0 gives "00".
        if (_intLevel < 10)
            _strLevel = new StringBuilder("0").append(level).toString();
        else
            _strLevel = new StringBuilder().append(level).toString();
    }

    public String getReferencedName()
    {
        // ie. NAME[?,?,?]
        if (_intOccursDepth > 0)
            return new StringBuilder(String.valueOf(_strName)).append(
                    buildReferences(_intOccursDepth)).toString();
        else
            return String.valueOf(_strName);
    }

    public String getAbsoluteName()
    {
        // Indices are passed outermost OCCURS first, which is the order cloneItself builds them
        // in.
        return StringFormater.formatSequenced(this.getReferencedName(),
                _lstIndices.toArray());
    }

    /**
     * Clone itself n times
     * @param nbClones, number of clones (int)
     * @param startIndex, Start index (getting out of an OCCURS for example) (int)
     * @param lstIndicesFromParent, ("I"th OCCURS layer of array) (List<Integer>)
     * @return nbClones of {@link CobolElement CobolElements}
     */
    public List<CobolElement> cloneItself(int nbClones, int startIndex,
            List<Integer> lstIndicesFromParent)
    {
        ArrayList<CobolElement> lstClones = new ArrayList<CobolElement>();

        // nbClones clones, indexed from startIndex on: startIndex 1 with nbClones 3 gives clones
        // indexed 1, 2, 3, and startIndex 0 gives 0, 1, 2.
        for (int i = startIndex; i < startIndex + nbClones; i++)
        {
            // 1 - Clone yourself
            CobolElement ce = cloneItself();

            // 2 - Associate with Father list of indices associate with my own
            // current index
            List<Integer> clonedLstIndices = cloneList(lstIndicesFromParent);
            clonedLstIndices.add(Integer.valueOf(i));

            // 3 - assign-it
            ce.setIndices(clonedLstIndices);

            // here we go with our cloned Element
            lstClones.add(ce);
        }

        return lstClones;
    }

    // ------------------------------------------------------------------------
    //
    // Abstract methods
    //
    // ------------------------------------------------------------------------
    /**
     * @return a {@link String String} representing the final type of the
     *         {@link CobolElement}, only VARIABLES returns an interesting one
     */
    public abstract String getFinalType();

    /**
     * @return an identical {@link CobolElement} to itself
     */
    public abstract CobolElement cloneItself();

    /**
     * @return size this {@link CobolElement} represents
     */
    public abstract int getSize();

    /**
     * @return group count or occurs count for a {@link CobolVariable CobolVariable}.
     */
    public abstract int getCount();

    // ------------------------------------------------------------------------
    //
    // Helpers
    //
    // ------------------------------------------------------------------------
    /**
     * Helper : Clone a list of {@link Integer ints} returning it
     * @param toClone
     * @return the cloned list
     */
    protected static List<Integer> cloneList(List<Integer> toClone)
    {
        // The result is a new list, so changing it leaves the source unchanged.
        ArrayList<Integer> clone = new ArrayList<Integer>(toClone.size());
        for (Integer ii : toClone)
            clone.add(ii);

        return clone;
    }

    /**
     * Helper : Used for build "list" string output, example : [?,?,?]
     * @param occursDepth
     *            ,occurs depth
     * @return "[?]" if occurs depth = 1 , "[?,?,?]" if occurs depth = 3, etc...
     */
    protected static String buildReferences(int occursDepth)
    {
        StringBuilder s = new StringBuilder();
        s.append("[?");
        // Depth 1 gives "[?]", and depth 0 or less still gives "[?]" because the loop does not
        // run.
        for (int i = 1; i < occursDepth; i++)
            s.append(",?");
        s.append("]");

        return s.toString();
    }

    /**
     * Helper : Used for build "level" indentation output, depending
     * on nb(Levels)
     * @param nbLevels
     * @return "" if nbLevels = 1 , "  " if nbLevels = 2, "    " if
     *         nbLevels = 3, etc...
     */
    protected static String buildLevels(int nbLevels)
    {
        StringBuilder s = new StringBuilder();
        // Two spaces are added for each level above 1, e.g. level 5 gives 8 spaces.
        for (int i = 1; i < nbLevels; i++)
            s.append("  ");
        return s.toString();
    }

    public static void main(String[] args)
    {
        CobolElement cv = new CobolVariable();
        cv.setName("test");
        cv.setOccursDepth(3);
        ArrayList<Integer> lst = new ArrayList<Integer>();
        lst.add(Integer.valueOf(1));
        lst.add(Integer.valueOf(3));
        lst.add(Integer.valueOf(2));
        cv.setIndices(lst);
        
        System.out.println(cv.getName());
        System.out.println(cv.getReferencedName());
        System.out.println(cv.getAbsoluteName());
    }

}
