/*
 * Picks one element uniformly at random from an array or a list, returning null for null or empty
 * input; each call creates a fresh Random.
 */
package com.soltenor.security.gssapi;

import java.util.List;
import java.util.Random;

public class ObjectArrayRandomizer {
	public <T> T radomlyChooseOneOf(T[] anArray) {
		T candidate = null;
		if (anArray != null && anArray.length != 0) {
			int index = new Random().nextInt(anArray.length);
			candidate = anArray[index];
		}
		return candidate;
	}

	public <T> T radomlyChooseOneOf(List<T> anArray) {
		T candidate = null;
		if (anArray != null && anArray.size() != 0) {
			int index = new Random().nextInt(anArray.size());
			candidate = anArray.get(index);
		}
		return candidate;
	}

}
