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
    KeyEncoder certInfo = new KeyEncoder();
    certInfo.key = new EcdsaKey();

    certInfo.key.setCurveName(this.curveName);

    // each value is padded to the curve's field size
    certInfo.key.privateValue = EcdsaKey.padTo(this.privateScalar.toByteArray(), certInfo.key.getFieldSize());
    certInfo.key.publicX = EcdsaKey.padTo(this.pubX.toByteArray(), certInfo.key.getFieldSize());
    certInfo.key.publicY = EcdsaKey.padTo(this.pubY.toByteArray(), certInfo.key.getFieldSize());

    return certInfo.encode();
  }

  @Override
  public ECParameterSpec getParams()
  {
    return this.params;
  }
}
