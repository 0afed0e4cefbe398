/*
 * Writes an OData operation result as a collection rather than an entity, with a context type of
 * the form Collection(namespace.operationNameOutput). prepare rebuilds the column map from the
 * operation's outputs, and write sets status 204 and skips the body when there is nothing to
 * return. writeStatus sets 400 on failure and 200 otherwise on the "_response" element.
 */
package RensaTo;

public class CollectionResultWriter extends ODataOperationWriter
{
  @Override
  public void prepare(EventSink sink)
    throws CodecException
  {
    super.prepare(sink);

    isEntity = false;
    contextType = ("Collection(" + namespace + "." + operationName + "Output)");

    if (operation != null) {
      // The map is cleared so it holds only the declared outputs, keyed by the lower-cased name;
      // the alias, or the name when the alias is empty, becomes the output name.
      columnMap.clear();

      for (int i = 0; i < operation.outputs.size(); i++) {
        OutputParameter parameter = operation.outputs.get(i);
        String name = parameter.name;
        String alias = parameter.alias;
        if (CodecUtils.isEmpty(alias)) {
          alias = parameter.name;
        }

        String type = parameter.type;

        columnMap.put(name.toLowerCase(), new ODataEntityWriter.ColumnInfo(alias, type));
      }
    }
  }

  @Override
  public void write(EventSink sink) throws CodecException
  {
    // All four conditions must hold for a 204: no body, a known operation, no outputs and no rows.
    if ((!hasBody) && (operation != null) && ((operation.outputs == null) || (operation.outputs.size() == 0)) && (rowCount <= 0)) {
      EventWrapper response = sink.getElement("_response");
      if (response != null)
        response.setAttribute("statuscode", "204");
    }
    else
    {
      super.write(sink);
    }
  }

  @Override
  protected void writeStatus(EventSink sink, boolean failed) throws CodecException
  {
    EventWrapper response = sink.getElement("_response");
    if (response != null)
      if (failed)
        response.setAttribute("statuscode", "400");
      else
        response.setAttribute("statuscode", "200");
  }
}
