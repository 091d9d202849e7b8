// Stand-in for the maker's framework library (com.we.core): the id generator.
package com.we.core.db.idgen;

public interface IIdGen {

    /** A new id, unique across calls and restarts. */
    long getId();
}
