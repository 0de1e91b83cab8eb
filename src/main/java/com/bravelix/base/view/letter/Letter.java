/*
 * Contract for any item that supplies a short text through getAbridge.
 */
package com.bravelix.base.view.letter;

public interface Letter {
	public String getAbridge();
}
