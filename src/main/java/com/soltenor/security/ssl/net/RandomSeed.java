package com.soltenor.security.ssl.net;

/**
 * Seed that generates / holds a nondeterministic random-number seed.
 */
public interface RandomSeed {
	/** Generates a seed. */
	void generateSeed();

	/** Returns the seed. */
	byte[] getSeed();

	/** Initialization, e.g. seeding random-number generator
	*/
	void init();
}
