package RensaTo;

/**
 * Extension of the signature processor that adds the methods to
 * verify and calculate manifest reference digests.
 */
class ManifestVerifier
	extends SignatureProcessor
{
	/**
	* The SignedInfo element.
	*
	*/
	private SignedInfoElement signedInfo;

	/**
	* The expected digest values of the references.
	*
	*/
	private DigestList digests = new DigestList();

	/**
	* Constructor ManifestVerifier
	*
	*/
	public ManifestVerifier()
	{
		super(null, new Object());
	}

	/**
	* Verify Manifest References.
	*
	* @param si SignedInfo with signature references.
	* @param getPrefixes passed on to each reference.
	* @param inclusiveNS passed on to each reference.
	*/
	public void verifyDigests(SignedInfoElement si, boolean getPrefixes,
		boolean inclusiveNS)
	{
		signedInfo = si;
		// The list is cleared so that digests.get(i) lines up with reference i.
		digests.clear();

		// Keep the expected digest of each reference, then let each reference
		// be recalculated
		for(int i = 0; i < signedInfo.references.size(); ++i)
		{
			SignatureReference ref = (SignatureReference)signedInfo.references.get(i);
			// The expected digest is saved and the reference's digest is blanked, so that
			// computeDigests stores the calculated value there.
			digests.add(ref.getDigestValue());
			ref.setDigestValue("");
			// Verification resolves with true, while calculateDigests passes false.
			ref.resolve(getDocument(), true, getPrefixes, inclusiveNS);
		}

		setProgress(0, 0);

		// perform the calculation
		computeDigests();

		setProgress(100, 0);

		// Compare the results
		TextBuffer expectedDigest = new TextBuffer();

		for(int i = 0; i < signedInfo.references.size(); ++i)
		{
			SignatureReference ref = (SignatureReference)signedInfo.references.get(i);
			if(!ref.isIgnored())
			{
				// Read the expected hash
				expectedDigest.set(digests.get(i));
				if(!expectedDigest.contentEquals(ref.getDigestValue()))
				{
					// mismatch
					TextBuffer sbMessage = new TextBuffer();

					// An empty computed digest means no data was hashed, which is reported as a
					// missing element.
					if(lengthOf(ref.getDigestValue()) == 0)
					{
						// the specified element does not exist
						sbMessage.set("Cannot find XMLElement \"{1}\" with URI \"{0}\".");
						sbMessage.replace("{0}", ref.getUri());
						sbMessage.replace("{1}", ref.getElementName());
					}
					else
					{
						// the specified element exists but digests do not match
						sbMessage.set("Failed to match digest value for the reference "
							+ "with URI \"{0}\": Expected \"{1}\" but was \"{2}\".");
						sbMessage.replace("{0}", ref.getUri());
						sbMessage.replace("{1}", expectedDigest.get());
						sbMessage.replace("{2}", ref.getDigestValue());
					}
					log(formatMessage("Error matching digest {0} value:", i));
					log(sbMessage.get());

					// The first mismatch throws with code 603, and later references are not
					// checked.
					throw new ArchiveException(603, sbMessage.get());
				}
			}
		}
	}

	/**
	* Calculate Manifest References.
	*
	* @param si SignedInfo with signature references.
	* @param getPrefixes passed on to each reference.
	* @param inclusiveNS passed on to each reference.
	*/
	public void calculateDigests(SignedInfoElement si, boolean getPrefixes, boolean inclusiveNS)
	{
		signedInfo = si;

		// Retrieve all resources, apply transformations and calculate their digest
		for(int i = 0; i < signedInfo.references.size(); ++i)
		{
			SignatureReference ref = (SignatureReference)signedInfo.references.get(i);
			ref.setDigestValue("");
			ref.resolve(getDocument(), false, getPrefixes, inclusiveNS);
		}

		setProgress(0, 0);

		computeDigests();

		setProgress(100, 0);

		// Verify result
		TextBuffer emptyDigest = new TextBuffer();

		for(int i = 0; i < signedInfo.references.size(); ++i)
		{
			SignatureReference ref = (SignatureReference)signedInfo.references.get(i);
			if(!ref.isIgnored())
			{
				// emptyDigest is never set, so this matches a reference whose digest is still empty after
				// computeDigests.
				if(emptyDigest.contentEquals(ref.getDigestValue()))
				{
					// no digest was calculated
					TextBuffer sbMessage = new TextBuffer();

					// the specified element was not found
					sbMessage.set("Failed to calculate digest value: Cannot find "
						+ "XMLElement \"{1}\" with URI \"{0}\".");
					sbMessage.replace("{0}", ref.getUri());
					sbMessage.replace("{1}", ref.getElementName());

					throw new ArchiveException(603, sbMessage.get());
				}
			}
		}
	}

	/**
	* Passes the data on to every reference that is not ignored.
	*/
	@Override
	protected void updateDigest(int index, String signData, String computedDigestId,
		String computedDigest, String xmlNamespace)
	{
		// Progress advances by the byte length of signData.
		addProgress(StringUtil2.toByteArray(signData).length, 0);
		for(int i = 0; i < signedInfo.references.size(); i++)
		{
			SignatureReference ref = (SignatureReference)signedInfo.references.get(i);
			if(!ref.isIgnored())
			{
				// The same data is fed to every reference that is not ignored.
				ref.updateDigest(signData, false);
			}
		}
	}

	/**
	* Finishes the digest of every reference that is not ignored.
	*/
	@Override
	protected void flushDigests()
	{
		for(int i = 0; i < signedInfo.references.size(); i++)
		{
			SignatureReference ref = (SignatureReference)signedInfo.references.get(i);
			if(!ref.isIgnored())
			{
				// Empty data with true finishes each digest before the superclass flushes.
				ref.updateDigest("", true);
			}
		}

		super.flushDigests();
	}
}
