/*
 * Typed list whose items are read back as Element.
 */
package RensaTo;

/**
 * List of elements.
 */
class ElementList extends TypedList {

    public Element get(int index) {
        // The cast assumes only Element objects were stored.
        return (Element) elements.get(index);
    }

}
