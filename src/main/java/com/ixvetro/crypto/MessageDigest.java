package com.ixvetro.crypto;

import com.ixvetro.utils.OIDManager;
import com.ixvetro.utils.Streamable;
import com.ixvetro.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Subclasses only have to implement update(byte) and the abstract members. Every other update
 * overload reduces to update(byte[], int, int), which a subclass may override for speed, as MD5
 * does.
 */
public abstract
class MessageDigest
implements Cloneable
{
    protected AlgorithmIdentifier algID;
    /**
     * Holds the result of the last computeCurrent(); it keeps that value after later updates,
     * which only clear digestValid.
     */
    public byte[] digestBits; // valid after computeCurrent()
    public boolean digestValid; // reset on init(), true after computeCurrent()

    protected
    MessageDigest() {
    }

    /**
     * Return the name of the algorithm
     */
    public abstract String algName();
    
    /**
     * Return the byte-length of the input block used
     * for this message digest.
     */
    public abstract int blockSize();
    
    /**
     * Returns a deep copy of the object.
     * The caller should cast the returned object to the
     * MessageDigest subclass in use.
     */
    public abstract Object clone();
    
    /**
     * Gets the current digest value.
     * Between calls to computeCurrent(), you may call update() to process
     * additional octets, thus building on the current computeCurrent() result.
     *
     * This form of compute allows you to efficiently
     * obtain digests on repeated supersets of large given streams
     * of data, e.g., for tracking hash values of growing data.
     *
     * The caller is responsible for having called init() in order
     * to ensure that the hash is computed on a new stream of data,
     * not on a continuation of the current stream.
     *
     * @see update(byte)
     * @see update(byte[])
     */
    public abstract void computeCurrent();

    /**
     * Computes the digest selected via init().
     *
     * @param input Streamable whose octets are to be hashed.
     *
     * @return digestBits a byte[] containing the digest octets.
     *
     * @see #update(byte)
     * @see init()
     */
    public byte[]
    computeDigest(Streamable input)
    throws IOException
    { return computeDigest(Utils.toBytes(input)); }

    /**
     * Computes the digest selected via init().
     *
     * @param input byte[] to be hashed.
     *
     * @return digestBits a byte[] containing the digest.
     *
     * @see #update(byte)
     * @see init()
     */
    public byte[]
    computeDigest(byte[] input) {
	// The order matters: init() discards any earlier stream, so this digest covers only input.
	init();
        update(input);
        computeCurrent();
        return getDigestBits();
    }

    /**
     * Returns the algID of this object.
     */
    public abstract AlgorithmIdentifier getAlgID();

    /**
     * Returns a deep copy of the computed digest bits.
     * MessageDigest subclasses may maintain the digest
     * in various representations. This routine always
     * returns a byte[] representation.
     *
     * @see #computeCurrent
     * @see #getDigestLength
     * @see #digestBits
     */
    public byte[]
    getDigestBits() {
	// Returns a copy, so the caller cannot change the stored digest that isEqual and toString
	// read.
	return digestBits.clone();
    }

    /**
     * The length of the digest in bytes.
     *
     * @see #getDigestBits
     */
    public abstract int getDigestLength();

    /**
     * Returns a new MessageDigest instance of the subclass type requested.
     *
     * @param algID is an AlgorithmIdentifier for the desired
     * digest algorithm.
     *
     * @exception AlgorithmIdentifierException is thrown if no
     * provider can be found for the desired algorithm.
     *
     * @see #init()
     * @see AlgID#md5
     *
     * @return a MessageDigest instance for the requested algorithm.
     */
    public static MessageDigest
    getInstance(AlgorithmIdentifier algID)
    throws AlgorithmIdentifierException
    {
	// The OID must map to a class under the "messageDigest" key; with no mapping, the method
	// throws rather than returning null.
	Class cls = OIDManager.getOIDManager().getMapping(algID.getOID(),
	                                                  "messageDigest");
	if (cls == null)
	    throw new AlgorithmIdentifierException("No class found for "+
	                                            algID.getOID());
	MessageDigest md = null;
	try {
	    // Requires a public no-argument constructor; a class that is not a MessageDigest fails the
	    // cast and is reported below.
	    md = (MessageDigest)cls.newInstance();
	}
	catch (IllegalAccessException iae) {
	    throw new AlgorithmIdentifierException("Unable to instantiate "+
	                                            cls+":"+iae.toString());
	}
	catch (InstantiationException ie) {
	    throw new AlgorithmIdentifierException("Unable to instantiate "+
	                                            cls+":"+ie.toString());
	}
	catch (ClassCastException cce) {
	    throw new AlgorithmIdentifierException("Class does not implement "+
	                                            "Message Digest.");
	}
	// The algID is set on the new instance only after it is constructed, so subclass constructors
	// see a null algID.
	md.setAlgID(algID);
	return md;
    }

    /**
     * Return the internal hashing state.
     * Use this to get a clone of the state that can be restored later.
     */
    protected abstract MDState getState();

    /**
     * Initializes the processor.
     */
    public abstract void init();
    
    /**
     * Compares the current digest result against a given hash.
     *
     * Before calling isEqual, be sure you call computeCurrent()
     * or computeDigest().
     *
     * @see #computeCurrent()
     * @see #computeDigest(Streamable)
     *
     * @return true if the hash of the octets accepted equals
     * the given hash.
     */
    public boolean
    isEqual(byte[] matchBits) {
	// Compares digestBits whatever digestValid says, so the result is meaningful only after
	// computeCurrent().
	return Utils.areEqual(digestBits, matchBits);
    }

    /**
     * Reports whether two hashes are equal.
     *
     * @return true if the two hashes are equal.
     */
    public static boolean
    isEqual(byte[] hash1, byte[] hash2) {
	return Utils.areEqual(hash1, hash2);
    }

    /**
     * Sets the algID for this object.
     * @param algID The new value.
     */
    public void
    setAlgID(AlgorithmIdentifier algID) throws AlgorithmIdentifierException {
        this.algID = algID;
    }

    /**
     * Load the internal hashing state.
     * Use this to restore a state that was fetched with getState().
     *
     * @see getState()
     */
    protected abstract void setState(MDState state);

    /**
     * Returns the ascii rep of this state. 
     */
    public String
    toString() {
	// The hex digest is shown only while digestValid is true. After any update it is left out,
	// even though digestBits still holds the old value.
	return algName()
		+(digestValid ? 
		  " "+Utils.toHexString(digestBits)
		: "");
    }

    /**
     * Inject an octet into the digest stream.
     *
     * @param data the octet to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public abstract void update(byte data);

    /**
     * Inject a word into the digest stream.
     *
     * @param data the word to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void update(int data)
    { update(Utils.wordToBytes(data)); }

    /**
     * Inject a word into the digest stream.
     *
     * @param data the long word to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void update(long data)
    { update(Utils.longToBytes(data)); }
    
    /**
     * Accepts data from the supplied InputStream until EOF.
     *
     * @param is the InputStream to be read.
     *
     * @exception IOException can be thrown by reading the stream.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void 
    update(InputStream is)
    throws IOException
    {
	// Reads in chunks of up to 4096 bytes; a read that returns 0 adds nothing and the loop goes
	// on.
	byte[] buf = new byte[4096];
	int size;
	// Stops only at end of stream (-1); an IOException from read propagates, leaving the bytes
	// read so far already hashed.
	while ((size = is.read(buf)) != -1) {
	    update(buf, 0, size);
	}
    }

    /**
     * Inject a Unicode string into the digest stream.
     *
     * @param data the Unicode string to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void update(String data)
    { update(Utils.unicodeToBytes(data)); }

    /**
     * Inject a short into the digest stream.
     *
     * @param data the short to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void update(short data)
    { update(Utils.shortToBytes(data)); }

    /**
     * Inject a boolean into the digest stream.
     *
     * @param data the boolean to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void update(boolean data) {
	// A boolean is hashed as one byte, 1 or 0, so true and the byte 1 give the same digest.
	if (data) update((byte)1);
	else update((byte)0);
    }

    /**
     * Inject an array of bytes into the digest stream.
     *
     * @param data the byte array to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void update(byte[] data)
    { update(data, 0, data.length); }

    /**
     * The core update function. Everything else in this
     * class calls this to update the digest state.
     *
     * @param data the source array.
     * @param offset where to start
     * @param length the number of bytes from data[] to use
     */
    public void 
    update(byte[] data, int offset, int length) {
        // Throws ArrayIndexOutOfBoundsException if offset + length runs past data. Bytes taken
        // before the failure stay in the digest.
        for (int i = offset; i < offset+length; ++i)
	    update(data[i]);
    }

    /**
     * Inject an array of words into the digest stream.
     * Data goes in big-endian order.
     */
    public void 
    update(int data[]) {
        // Each int becomes 4 bytes: 3 ints give a 12-byte array.
        byte[] bdata = new byte[data.length << 2];
        Utils.wordsToBytes(data, bdata);
	update(bdata);
    }    

    /**
     * Inject an array of longs into the digest stream.
     * Data goes in big-endian order.
     */
    public void 
    update(long data[]) {
        // Each long becomes 8 bytes: 2 longs give 16 bytes.
        byte[] bdata = new byte[data.length << 3];
        Utils.longsToBytes(data, bdata);
	update(bdata);
    }

    /**
     * Inject an array of shorts into the digest stream.
     * Data goes in big-endian order.
     */
    public void 
    update(short data[]) {
        // Each short becomes 2 bytes: 5 shorts give 10 bytes.
        byte[] bdata = new byte[data.length << 1];
        Utils.shortsToBytes(data, bdata);
	update(bdata);
    }
    
    /**
     * Inject a US Ascii string into the digest stream.
     *
     * @param data the string to be accepted.
     *
     * @see init()
     * @see computeCurrent()
     */
    public void updateASCII(String data)
    { update(data.getBytes()); }

    //    ------------------------------------------------------------

    public
    abstract
    class MDState {
	/**
	 * MDState is a non-static inner class, so each instance belongs to one MessageDigest object;
	 * subclasses such as MD5State are created from inside their digest.
	 */
	protected
	MDState() {
	}

        /**
	 * Returns a deep copy of the object.
         */
	public abstract Object clone();

        /**
	 * Copies this state to the dest state.
	 *
	 * @param dest the state object to receive this object's state.
	 */
	public abstract void copyTo(MDState dest);

        /**
	 * Initializes the state.
         */
	public abstract void init();
    }

}
