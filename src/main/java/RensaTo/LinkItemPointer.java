/*
 * Walks an array of 6-byte link items in memory, one item at a time, through a single LinkItem
 * cursor that is repositioned rather than rebuilt as the pointer moves. Each field accessor goes
 * either to the cached LinkEntry, when useCached is set, or to the item under the cursor. next,
 * prev and skip move the position in whole items, and itemAt, setItemAt and offset reach other
 * items by index without moving this pointer. copy and offset hand the same cached entry object to
 * the new pointer.
 */
package RensaTo;

// Pointer over consecutive link items; each item takes 6 bytes.
public class LinkItemPointer extends MemoryPointer
{
    private LinkItem    cursor = null;
    private boolean  useCached;
    private LinkEntry    cached;

    public LinkItemPointer( Memory memory, int position ) {
        super( memory, position );
        this.cursor = new LinkItem( memory, position );
    }

    /**
     * Item i starts i * 6 bytes past this pointer, so i = 2 reads the item at position + 12; this
     * pointer does not move.
     */
    public LinkItem itemAt( int i ) {
        return new LinkItem( this.memory, this.position + ( i * 6 ) );
    }

    /**
     * Writes count, value and link of src into slot i one field at a time; src is only read.
     */
    public void setItemAt( int i, LinkItem src ) {
        LinkItem li = new LinkItem( this.memory, this.position + ( i * 6 ) );
        li.setCount( src.getCount() );
        li.setValue( src.getValue() );
        li.setLink( src.getLink() );
    }

    public short getValue() {
        return this.useCached ? this.cached.value : this.cursor.getValue();
    }

    public void setValue( short value ) {
        if( this.useCached )
        {
            this.cached.value = value;
        } else {
            this.cursor.setValue( value );
        }
    }

    public short getCount() {
        return this.useCached ? this.cached.count : this.cursor.getCount();
    }

    /**
     * Returns the value it stored so calls can be chained.
     */
    public short setCount( short value ) {
        if( this.useCached )
        {
            this.cached.count = value;
        } else {
            this.cursor.setCount( value );
        }
        return value;
    }

    /**
     * The sum is cast to short, so it wraps: a count of 32767 with by = 1 stores -32768.
     */
    public void addCount(short by) {
    	setCount((short)(getCount()+by));
    }
    
    /**
     * Changes to the returned entry go back only through setEntry, which writes all three fields
     * to the same target this getter reads.
     */
    public LinkEntry getEntry() {
        return this.useCached ? this.cached.copy() : new LinkEntry( this.cursor );
    }

    public void setEntry( LinkEntry entry ) {
        if( this.useCached )
        {
            this.cached.count = entry.count;
            this.cached.value = entry.value;
            this.cached.link = entry.link;
        } else {
            this.cursor.setCount( entry.count );
            this.cursor.setValue( entry.value );
            this.cursor.setLink( entry.link );
        }
    }

    public MemoryPointer getLink() {
        return this.useCached ? this.cached.link : this.cursor.getLink();
    }

    public MemoryPointer setLink( MemoryPointer v ) {
        if( this.useCached )
        {
            this.cached.link = v;
        } else {
            this.cursor.setLink( v );
        }
        return v;
    }

    /**
     * Moves by one item (6 bytes) and reuses the existing cursor by updating its position.
     */
    public LinkItemPointer next() {
        this.position += 6;
        if( this.cursor == null )
        {
            this.cursor = new LinkItem( this.memory, this.position );
        } else {
            this.cursor.position = this.position;
        }
        return this;
    }

    public LinkItemPointer prev() {
        this.position -= 6;
        this.cursor = new LinkItem( this.memory, this.position );
        if( this.cursor == null )
        {
            this.cursor = new LinkItem( this.memory, this.position );
        } else {
            this.cursor.position = this.position;
        }
        return this;
    }

    /**
     * n counts items, so n = 3 moves 18 bytes and a negative n moves back; the cursor set in the
     * constructor is moved along with the position.
     */
    @Override
    public void skip( int n ) {
        this.position += n * 6;
        this.cursor.position = this.position;
    }

    /**
     * The copy gets its own cursor at the same position but the same cached entry object, so in
     * cached mode a write through either pointer is seen by both.
     */
    public LinkItemPointer copy() {
    	LinkItemPointer copy = new LinkItemPointer( this.memory, this.position );
        copy.cached = this.cached;
        copy.useCached = this.useCached;
        return copy;
    }

    /**
     * Same as copy, but placed i items away from this pointer.
     */
    public LinkItemPointer offset( int i ) {
        LinkItemPointer offset = new LinkItemPointer( this.memory, this.position + ( i * 6 ) );
        offset.cached = this.cached;
        offset.useCached = this.useCached;
        return offset;
    }

    /**
     * Gives a plain MemoryPointer at the same memory and position, without cursor or cache.
     */
    public static MemoryPointer toPointer(LinkItemPointer pointer) {
    	return new MemoryPointer( pointer.memory, pointer.position );
    }
    
}
