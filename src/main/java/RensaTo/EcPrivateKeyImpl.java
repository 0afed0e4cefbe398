/*
 * Holds an EC private scalar with its public point, curve parameters and curve name, and exposes
 * them through the standard ECPrivateKey interface. getEncoded builds a fresh EcdsaKey on each
 * call, pads the scalar and both coordinates, and returns the KeyEncoder result.
 */
package RensaTo;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

class EcPrivateKeyImpl
  implements ECPrivateKey
{
  protected BigInteger privateScalar = null;
  protected BigInteger pubX = null;
  protected BigInteger pubY = null;
  private ECParameterSpec params;
  private String curveName;

  public EcPrivateKeyImpl(BigInteger s, BigInteger pubX, BigInteger pubY, ECParameterSpec params, String agreedCurveName)
  {
    this.privateScalar = s;
    this.pubX = pubX;
    this.pubY = pubY;
    this.params = params;
    this.curveName = agreedCurveName;
  }

  @Override
  public BigInteger getS()
  {
    return this.privateScalar;
  }

  @Override
  public String getAlgorithm()
  {
    return "EC";
  }

  @Override
  public String getFormat()
  {
    return "PKCS#8";
  }

  @Override
  public byte[] getEncoded()
  {
    KeyEncoder encoder = new KeyEncoder();
    encoder.key = new EcdsaKey();

    // The curve name has to be set before getFieldSize is read below, because the padding length
    // comes from the chosen curve.
    encoder.key.setCurveName(this.curveName);

    // each value is padded to the curve's field size
    encoder.key.privateValue = EcdsaKey.padTo(this.privateScalar.toByteArray(), encoder.key.getFieldSize());
    encoder.key.publicX = EcdsaKey.padTo(this.pubX.toByteArray(), encoder.key.getFieldSize());
    encoder.key.publicY = EcdsaKey.padTo(this.pubY.toByteArray(), encoder.key.getFieldSize());

    return encoder.encode();
  }

  @Override
  public ECParameterSpec getParams()
  {
    return this.params;
  }
}
