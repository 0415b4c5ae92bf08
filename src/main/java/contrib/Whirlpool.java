package contrib;

import org.bouncycastle.crypto.digests.WhirlpoolDigest;

/**
 * The Whirlpool hash function (512-bit digest) with the NESSIE-style calls
 * init / add / finalize. The hashing is done by Bouncy Castle's WhirlpoolDigest.
 */
public class Whirlpool
{
	private final WhirlpoolDigest digest = new WhirlpoolDigest();

	/**
	 * Starts a new hash, discarding any data added before.
	 */
	public void NESSIEinit()
	{
		digest.reset();
	}

	/**
	 * Adds the first sourceBits bits of source. Only whole bytes are hashed, so callers pass
	 * byte counts times 8.
	 */
	public void NESSIEadd(byte[] source, long sourceBits)
	{
		// Bits past the last whole byte are dropped, so 20 bits hashes 2 bytes. Hashing always
		// starts at source[0].
		digest.update(source, 0, (int) (sourceBits >>> 3));
	}

	/**
	 * Writes the 64-byte digest into result and resets the hash.
	 */
	public void NESSIEfinalize(byte[] result)
	{
		// result needs room for 64 bytes from index 0. doFinal resets the digest, so the next hash
		// needs no NESSIEinit.
		digest.doFinal(result, 0);
	}
}
