/*
 * Contract for objects that report a string through getIndex.
 */
package com.bravelix.base.model;

public interface Indexable {

    String getIndex();
}
