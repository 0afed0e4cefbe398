/*
 * SQL dialect for BigQuery. It parses FIRST_VALUE and LAST_VALUE with IGNORE or RESPECT NULLS into
 * a one-argument function call, maps common type names to BigQuery names, and picks NUMERIC or
 * BIGNUMERIC from precision and scale. It also supplies backtick identifier quoting.
 * StoredProcedureStatement passes an instance to SqlWriter.forDialect when rendering SQL.
 */
package RensaTo;

public class TypeConverter extends SqlDialect
{

  ////////////////////////////////////////////////////////////
  // We special case window functions for FIRST_VALUE and LAST_VALUE because
  // we have a custom syntax for them in BigQuery
  //
  // eg
  // FIRST_VALUE(x IGNORE|RESPECT NULLS) OVER (.....
  ////////////////////////////////////////////////////////////

  @Override
  public Expression parseWindowFunction(StringSource keywords) throws Exception
  {
    FunctionCall ret = null;

    Token token = keywords.current();
    // The start position is kept so that a partial match rewinds the input and other parsers see
    // the original tokens.
    int trackSpot = keywords.position();

    if ( token.type == TokenType.Identifier)
    {
      keywords.next();
      Token tokenOver = keywords.current();

      // next: "OVER" or "("
      if ((CodecUtils.equalsIgnoreCase("FIRST_VALUE", token.text) || CodecUtils.equalsIgnoreCase("LAST_VALUE", token.text)) && tokenOver.type == TokenType.Open)
      {
        // it looks like we match for this special case.  Let's try and parse
        keywords.next(); // move past "("
        // Consumes a dotted name such as t.x, leaving the token after it as current.
        String columnName = this.parseQualifiedName(keywords);
        ItemList<Expression> args = new ItemList<Expression>();

        Token nullsMode = keywords.current();

        // next: "IGNORE|RESPECT" or ")"
        if (nullsMode.type == TokenType.Identifier && (CodecUtils.equalsIgnoreCase(nullsMode.text, "IGNORE") || CodecUtils.equalsIgnoreCase(nullsMode.text, "RESPECT")))
        {
          keywords.next();
          Token nullsToken = keywords.current();

          // next: "NULLS" or )"
          if (nullsToken.type == TokenType.Identifier && (CodecUtils.equalsIgnoreCase(nullsToken.text, "NULLS")))
          {
            keywords.next();

            // next: ")"
            if (keywords.current().type == TokenType.Close)
            {
              // the column and the NULLS handling are passed as a single argument
              StringBuilder sb = new StringBuilder();
              // For FIRST_VALUE(t.x IGNORE NULLS) the single argument is the text "t.x IGNORE
              // NULLS", with the keywords in their original case.
              sb.append(columnName).append(" ").append(nullsMode.text).append(" ").append(nullsToken.text);

              LiteralExpression lit = new LiteralExpression(LiteralType.UNKNOWN, sb.toString());
              args.add(lit);

              // we have parsed everything, now this is the window / over

              keywords.next(); // move onto OVER
              // The OVER clause is parsed from the token after the closing parenthesis, with a new
              // SelectQuery built on a fresh dialect.
              OverClause targetSpec = TableValidator.parseOverClause(keywords, new SelectQuery(new TypeConverter()));

              ret = new FunctionCall(token.text, args, targetSpec);

            }
          }
        }
      }
    }

    // reset the input if nothing found
    if (ret == null)
    {
      // Any shape other than name, NULLS mode, NULLS and a closing parenthesis ends here,
      // returning null with the input rewound.
      keywords.reset(trackSpot);
    }
    return ret;
  }

  /**
   * Appends the current token without checking its type, then each Dot token and the token after
   * it. The tokens a . b . c give "a.b.c", and the first non-dot token is left current.
   */
  public String parseQualifiedName(StringSource keywords) throws Exception
  {
    StringBuilder ret = new StringBuilder();

    ret.append(keywords.current().text);
    keywords.next();

    Token token;
    while( (token = keywords.current()).type == TokenType.Dot)
    {
      ret.append(token.text);
      keywords.next();
      ret.append(keywords.current().text);
      keywords.next();
    }

    return ret.toString();
  }

  /**
   * Copies the type name, then adds length for STRING and BYTES, maps UUID to STRING and resolves
   * NUMERIC or BIGNUMERIC. Any other name passes through unchanged.
   */
  public static BigQueryType toBigQueryType(DataType type) throws CodecException
  {
    BigQueryType bigType = new BigQueryType();
    bigType.typeName = type.typeName;

    final String typeName = type.typeName;
    if (typeName.equals( "STRING" ) || typeName.equals( "BYTES" ))
    {
      if (!CodecUtils.isEmpty( type.size ))
      {
        bigType.length = type.size;
      }
    }
    else
    if (typeName.equals( "UUID" ))
    {
      // UUID is mapped to STRING
      bigType.typeName = "STRING";
    }
    else
    if (typeName.equals( "NUMERIC" ) || typeName.equals( "BIGNUMERIC" ))
    {
      int precision = -1;
      int scale = 0;

      if (!CodecUtils.isEmpty( type.size ))
      {
        // An unparsable size becomes -1 and is treated like a missing one.
        precision = CodecUtils.toInt( type.size, -1 );
        bigType.precision = type.size;
      }

      if (!CodecUtils.isEmpty( type.scale ))
      {
        scale = CodecUtils.toInt( type.scale, 0 );
        bigType.scale = type.scale;
      }

      // Precision 38 with scale 9 stays as given; precision 40 with scale 9, or any scale of 10 or
      // more with a precision set, becomes BIGNUMERIC. A missing precision keeps the input name,
      // so BIGNUMERIC is never turned into NUMERIC.
      if (precision == -1 || (scale <= 9 && precision <= (scale + 29)))
      {
        // NUMERIC
      }
      else
      {
        // BIGNUMERIC
        bigType.typeName = "BIGNUMERIC";
      }
    }

    return bigType;
  }

  @Override
  public String toBigQueryTypeName(String typeName) throws Exception
  {
    // Upper-casing makes matching case-insensitive, so "varchar" gives STRING, while a name in no
    // list, such as JSON, throws.
    typeName = typeName.toUpperCase();
    if (typeName.equals( "STRING" ) ||
        typeName.equals( "VARCHAR" ) ||
        typeName.equals( "TEXT" ) ||
        typeName.equals( "NVARCHAR" ) ||
        typeName.equals( "LONGTEXT" ) ||
        typeName.equals( "CHAR" ))
    {
      return "STRING";
    }

    if (typeName.equals( "TINYINT" ) ||
        typeName.equals( "SMALLINT" ) ||
        typeName.equals( "INT" ) ||
        typeName.equals( "INTEGER" ) ||
        typeName.equals( "BIGINT" ) ||
        typeName.equals( "INT64" ))
    {
      return "INT64";
    }

    if (typeName.equals( "FLOAT" ) ||
        typeName.equals( "FLOAT64" ) ||
        typeName.equals( "DOUBLE" ) ||
        typeName.equals( "REAL" ))
    {
      return "FLOAT64";
    }

    if (typeName.equals( "NUMERIC" ) ||
        typeName.equals( "DECIMAL" ))
    {
      return "NUMERIC";
    }

    if (typeName.equals( "BIGNUMERIC" ))
    {
      return "BIGNUMERIC";
    }

    if (typeName.equals( "BOOLEAN" ) ||
        typeName.equals( "BOOL" ) ||
        typeName.equals( "BIT" ))
    {
      return "BOOL";
    }

    if (typeName.equals( "BYTES" ) ||
        typeName.equals( "BINARY" ) ||
        typeName.equals( "VARBINARY" ))
    {
      return "BYTES";
    }

    if (typeName.equals( "DATE" ))
    {
      return "DATE";
    }

    if (typeName.equals( "TIME" ))
    {
      return "TIME";
    }

    if (typeName.equals( "DATETIME" ))
    {
      return "DATETIME";
    }

    if (typeName.equals( "TIMESTAMP" ))
    {
      return "TIMESTAMP";
    }

    if (typeName.equals( "GEOGRAPHY" ))
    {
      return "GEOGRAPHY";
    }

    if (typeName.equals( "UUID" ))
    {
      return "UUID";
    }

    throw new CodecException( "GoogleBigQuery", "Unknown or unsupported BigQuery type: " + typeName );
  }

  /**
   * One shared instance that wraps identifiers in backticks through the `%s` format.
   */
  private static final QuoteInfo IDENTIFIER_QUOTE = new QuoteInfo( "`%s`", "@{0}", true, false, true, false, false );

  @Override
  public QuoteInfo getQuoteInfo() {
    return IDENTIFIER_QUOTE;
  }
}
