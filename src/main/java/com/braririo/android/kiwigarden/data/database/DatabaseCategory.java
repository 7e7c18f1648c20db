package com.braririo.android.kiwigarden.data.database;

/**
 * Categories of the realm database.
 */
@Deprecated
public interface DatabaseCategory {
    /**
     * Plain int codes; a new category needs its own unused value.
     */
    int Contact = 0;
    int Food = 1;
    int Face = 2;
    int MagicProp = 3;
    int Achievement = 4;
}
