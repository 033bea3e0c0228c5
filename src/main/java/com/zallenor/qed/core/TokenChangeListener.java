package com.zallenor.qed.core;

import java.util.List;

import com.zallenor.qed.bean.Token;

/**
 * Gives the tokens a test uses for its own user and for the other users.
 */
public interface TokenChangeListener {
	/**
	 * Both getters may throw, so callers must handle a failed token lookup.
	 */
	List<Token> getOtherTokenList() throws Exception;

	void setOtherTokenList(List<Token> otherTokenList);

	List<Token> getTokenList() throws Exception;
}
