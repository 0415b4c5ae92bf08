/*
 * Wraps a SHA1PRNG SecureRandom together with the seed it was given or generated. The seeded
 * constructor mixes a caller's seed into a fresh generator. The no-argument constructor leaves
 * both fields null until generateSeed builds a generator and seeds it with 64 bytes of its own
 * output. init only logs.
 */
package com.soltenor.security.ssl.net;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RandomSeedImpl implements RandomSeed {

	byte[] seed = null;

	SecureRandom secureRandom = null;

	public RandomSeedImpl() {}

	/**
	 * If SHA1PRNG is missing, the seed is still stored but secureRandom stays null, so callers of
	 * secureRandom must expect null.
	 */
	public RandomSeedImpl(byte[] seed) {
		this.seed = seed;

		com.soltenor.security.ssl.net.Context.getLogger().trace("RandomSeedImpl ", "begin");
		com.soltenor.security.ssl.net.Context.getLogger().debug("RandomSeedImpl ", "get secure random instance ...");

		try {
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			com.soltenor.security.ssl.net.Context.getLogger().warning("RandomSeedImpl ", "no such algorithm: SHA1PRNG " + e.getLocalizedMessage());
			com.soltenor.security.ssl.net.Context.getLogger().trace("RandomSeedImpl ", "end");
			return;
		}
		// Output is drawn first so the generator seeds itself; the given seed is then mixed in.
		secureRandom().nextBytes(new byte[1]);
		secureRandom().setSeed(seed);

		com.soltenor.security.ssl.net.Context.getLogger().trace("RandomSeedImpl ", "end");
	}

	public SecureRandom secureRandom() { return this.secureRandom; }

	@Override
	public void generateSeed() {
		com.soltenor.security.ssl.net.Context.getLogger().trace("seed ", "begin");
		com.soltenor.security.ssl.net.Context.getLogger().debug("seed ", "get secure random instance ...");
		
		// Each call replaces the generator and the seed; on failure both keep their earlier
		// values, which are null on a fresh no-argument instance.
		try {
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
		} catch (NoSuchAlgorithmException e) {
			com.soltenor.security.ssl.net.Context.getLogger().warning("seed ", "no such algorithm: SHA1PRNG " + e.getLocalizedMessage());
			com.soltenor.security.ssl.net.Context.getLogger().trace("seed ", "end");
			return;
		}

		com.soltenor.security.ssl.net.Context.getLogger().info("seed ", "generate random seed ...");
		seed = secureRandom().generateSeed(64);
		secureRandom().setSeed(seed);

		com.soltenor.security.ssl.net.Context.getLogger().info("seed ", "set default random...");
		com.soltenor.security.ssl.net.Context.getLogger().info("seed ", "success");

		com.soltenor.security.ssl.net.Context.getLogger().trace("seed ", "end");
	}

	/**
	 * Returns the stored array itself, so changes made by the caller alter this object's seed.
	 */
	@Override
	public byte[] getSeed() { return seed; }

	@Override
	public void init() {
		com.soltenor.security.ssl.net.Context.getLogger().debug("init ", "start of seeding random generator");
		com.soltenor.security.ssl.net.Context.getLogger().debug("init ", "end of seeding random generator");
	}
}
