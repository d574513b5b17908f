package unnamed;

/**
 * Focus reached an edge of a menu column: state says which edge (3 = into the child list),
 * which says which column reported it.
 */
public interface OverBoardListener {
    /**
     * state 3 means focus moves into the child list; which lets one listener serve several
     * columns.
     */
    void overBoard(int state, int which);
}
