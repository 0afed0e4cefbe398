/*
 * Hook that applies normalization options from the registry's default properties to a select
 * statement and then passes it to the next hook, if there is one.
 */
package RensaTo;

final class ReadHookChain extends StatementHook
{
  public ReadHookChain(StatementHook prev)
  {
    super(prev);
  }

  @Override
  public SelectStatement apply(SelectStatement stmt) {
    NormalizationSettings optionsEntry = NormalizationSettings.fromValue(BigQueryProviderRegistry.defaultProperties.getProperty(ProviderSetting.NormalizationOptions, new String[0]));
    // A normalization failure is logged at level 2 and does not stop the statement from going down
    // the chain.
    if (optionsEntry != null)
      try {
        stmt.applyNormalization(optionsEntry, (NormalizationContext) null);
      } catch (Exception e) {
        if (logger != null)
          logger.log(2, category, StringUtils.exceptionMessage(e));
      }
    if (next != null) {
      return next.apply(stmt);
    }
    return stmt;
  }
}
