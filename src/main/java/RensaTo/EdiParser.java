/*
 * Turns EDI source text into a schema tree. parse reads the source into an EdiDocument, sets the
 * standard, version and release, and then builds nodes for the document's segments. Loop segments
 * become LoopNodes whose children are built recursively. Other segments become SegmentNodes filled
 * with fields from their referenced definition. Each field is repeated once per count as a simple
 * or composite node. The usedNames table lives as long as the parser, so every resolveName call
 * shares it, across parse calls as well.
 */
package RensaTo;

import java.util.Hashtable;
import java.util.Vector;

public class EdiParser extends BaseModel {
  private Hashtable usedNames;

  public EdiParser() {
    this.usedNames = new Hashtable();
  }

  public EdiSchema parse(String source) throws DecodeException {
    EdiDocument document = new EdiDocument();
    EdiReader reader = new EdiReader(document);
    reader.read(source);
    EdiSchema schema = new EdiSchema();
    // Syntax 0 gives X12 and 1 gives EFACT; any other value leaves the standard unset.
    switch (document.getSyntax()) {
      case 0:
        schema.setStandard("X12");
        break;
      case 1:
        schema.setStandard("EFACT");
    }
    schema.setVersion(document.getVersion());
    schema.setRelease(document.getRelease());
    this.buildElements(schema, document, document.getSegments());
    return schema;
  }

  private void buildElements(BaseElement parent, EdiDocument document, Vector segments) {
    for (int i = 0; i < segments.size(); i++) {
      EdiSegment segment = (EdiSegment) segments.get(i);
      if (segment.isLoop()) {
        LoopNode loopNode = new LoopNode();
        // Loop names get a "Loop" suffix, and the name is resolved against usedNames along with
        // segment descriptions.
        loopNode.setName(EdiUtil.resolveName(this.usedNames, segment.getName() + "Loop", true));
        loopNode.setId(segment.getId());
        loopNode.setLabel(segment.getLabel());
        this.buildElements(loopNode, document, segment.getChildren());
        parent.addChild(loopNode);
      }
      else {
        SegmentNode elementNode = new SegmentNode();
        elementNode.setId(segment.getId());
        elementNode.setLabel(segment.getLabel());
        elementNode.setName(segment.getName());
        elementNode.setDescription(EdiUtil.resolveName(this.usedNames, segment.getDescription(), false));
        EdiSegment definition = document.findSegment(segment.getCodeRef());
        // A segment whose code reference has no definition is still added, but with no node and no
        // fields.
        if (definition != null) {
          elementNode.setNode(definition.getNode());
          this.addFields(elementNode, document, definition.getChildren());
        }
        parent.addChild(elementNode);
      }
    }
  }

  private void addFields(SegmentNode elementNode, EdiDocument document, Vector segments) {
    // j runs across all fields of the segment, so indexes keep rising from one field to the next.
    // For example, a field with count 3 takes 1, 2 and 3, and the next field starts at 4.
    int j = 0;
    for (int i = 0; i < segments.size(); i++) {
      EdiSegment element;
      EdiSegment field = (EdiSegment) segments.get(i);
      // A field with no code reference is its own element; otherwise its element is looked up in
      // the document.
      if (EdiUtil.isEmpty(field.getCodeRef())) {
        element = field;
      }
      else {
        element = document.findElement(field.getCodeRef());
      }
      for (int l = 0; l < field.getCount(); l++) {
        SimpleNode simpleNode;
        // A loop element becomes a composite built from its children; any other element becomes a
        // simple node.
        if (element.isLoop()) {
          simpleNode = this.buildComposite(field, element, document, elementNode.getName(), ++j);
        }
        else {
          simpleNode = this.buildSimple(field, element, document, elementNode.getName(), ++j);
        }
        simpleNode.setNode(element.getNode());
        elementNode.addChild(simpleNode);
      }
    }
  }

  private CompositeNode buildComposite(EdiSegment field, EdiSegment element, EdiDocument document, String elementName, int elementIndex) {
    CompositeNode compositeNode = new CompositeNode();
    // A single field is named by its description. A repeated field is named from the parent name
    // and its running index.
    if (field.getCount() <= 1)
      compositeNode.setName(field.getDescription());
    else
      compositeNode.setName(EdiUtil.formatName(elementName, elementIndex));
    compositeNode.setId(field.getId());
    compositeNode.setLabel(field.getLabel());
    int i = 0;
    Vector vector = element.getChildren();
    for (int l = 0; l < vector.size(); l++) {
      EdiSegment component = (EdiSegment) vector.get(l);
      EdiSegment componentElement = component;
      // A component with a code reference takes its length, type and codes from the referenced
      // element, but its name, id and label from the component itself.
      if (!EdiUtil.isEmpty(component.getCodeRef()))
        componentElement = document.findElement(component.getCodeRef());
      for (int i1 = 0; i1 < component.getCount(); i1++) {
        SimpleNode simpleNode = this.buildSimple(component, componentElement, document, compositeNode.getName(), ++i);
        compositeNode.addChild(simpleNode);
      }
    }
    return compositeNode;
  }

  private SimpleNode buildSimple(EdiSegment field, EdiSegment element, EdiDocument document, String elementName, int elementIndex) {
    SimpleNode simpleNode = new SimpleNode();
    if (field.getCount() <= 1)
      simpleNode.setName(field.getDescription());
    else
      simpleNode.setName(EdiUtil.formatName(elementName, elementIndex));
    simpleNode.setId(field.getId());
    simpleNode.setLabel(field.getLabel());
    simpleNode.setLength(element.getLength());
    simpleNode.setDecimals(element.getDecimals());
    simpleNode.setType(this.typeCode(element.getTypeName()));
    // Code lists are looked up by the element's reference id and set only when the document has
    // one.
    Vector vector = document.getCodes(element.getRefId());
    if (vector != null)
      simpleNode.setCodes(vector);
    return simpleNode;
  }

  private int typeCode(String typeName) {
    // Names are normalized before comparing. Any name not listed, "string" included, gives 3.
    typeName = EdiUtil.normalize(typeName);
    if (typeName.equals("string"))
      return 3;
    if (typeName.equals("decimal"))
      return 4;
    if (typeName.equals("time"))
      return 6;
    if (typeName.equals("date"))
      return 5;
    return 3;
  }
}
