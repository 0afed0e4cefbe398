/*
 * Rebuilds result rows from JSON parser events in a nested "f"/"v" layout: an outer array of rows,
 * each an "f" list of fields holding a "v" value that may itself be a record ("f") or an array
 * ("["). A state stack tracks the current nesting, while index walks the parallel names, skips and
 * decodeFlags arrays. indexStack keeps, for each open array, the index to return to for each
 * element. When a row's "f" list closes, its RowNode tree is flattened by collectRows and each
 * resulting Vector is committed through the Context. The setters must all be called before the
 * first event arrives.
 */
package RensaTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

class JsonRowHandler implements RowEventHandler {
  /**
   * NONE is outside the result array, ARRAY between rows, FIELD inside an "f" list, VALUE after a
   * "v" key, and NESTED inside an array value.
   */
  private static final int
      STATE_NONE   = 0,
      STATE_ARRAY  = 1,
      STATE_FIELD  = 2,
      STATE_VALUE  = 3,
      STATE_NESTED = 4;
  
  /**
   * The first failed row commit is kept. All later events are ignored, and checkFailure rethrows it.
   */
  private CodecException failure = null;
  private Context factory;
  private int[] skips;
  private int[] decodeFlags;
  private String[] names;
  private HashMap typeMap;
  private RowNode currentNode;
  private int rowCount = 0;
  /**
   * A value of -1 means no limit; otherwise the limit is checked against rowCount after each row.
   */
  private int maxRows = -1;
  /**
   * Set once rowCount reaches maxRows; later events still push and pop states so nesting stays
   * balanced, but they build no nodes.
   */
  private boolean done;
  
  private int state = STATE_NONE;
  private IntStack stateStack = new IntStack();
  /**
   * Advances by one per value, or by skips[index] for a null, so that null fields and their
   * sub-fields are passed over.
   */
  private int      index = 0;
  private IntStack indexStack = new IntStack();
  private StringBuilder buffer = new StringBuilder();

  @Override
  public int getRowCount() {
    return rowCount;
  }

  @Override
  public void setRowCount( int rowCount ) {
    this.rowCount = rowCount;
  }

  @Override
  public void setMaxRows( int maxRows ) {
    this.maxRows = maxRows;
  }

  @Override
  public void setContext( Context factory ) {
    this.factory = factory;
  }

  @Override
  public void setTypeMap( HashMap typeMap ) {
    this.typeMap = typeMap;
  }

  @Override
  public void setSkips( int[] skips ) {
    this.skips = skips;
  }

  @Override
  public void setPhysicalFields( int[] physicalFields ) {
    // no-op
  }

  @Override
  public void setConstantFlags( boolean[] isConstant ) {
    // no-op
  }

  @Override
  public void setNames( String[] names ) {
    this.names = names;
  }

  @Override
  public void setDecodeFlags( int[] decodeFlags ) {
    this.decodeFlags = decodeFlags;
  }

  @Override
  public boolean isIdle() {
    return state == STATE_NONE;
  }

  @Override
  public void checkFailure() throws CodecException {
    if ( failure != null ) {
      throw failure;
    }
  }
  private void pushState( int state ) {
    stateStack.push( this.state );
    this.state = state;
  }
  private void popState() {
    state = stateStack.pop();
  }

  @Override
  public void onValue( String text ) {
    // The VALUE state is popped even when done, so the stack matches the events.
    if ( failure != null ) {
      return;
    }
    if ( state == STATE_VALUE ) {
      popState();
    }
    if ( done ) {
      return;
    }
    text = JsonRowParser.unquote( text );
    if ( text != null ) {
      buffer.setLength( 0 );
      CodecUtils.unescape( text, false, buffer );
      text = buffer.toString();
    }
    // Each scalar array element gets its own element node, which is left again after the value and
    // index returned to the array's start.
    if ( state == STATE_NESTED ) {
      currentNode = currentNode.addElement();
    }
    if ( text == null ) {
      if ( state == STATE_NESTED ) {
        currentNode = currentNode.getParent();
        index = indexStack.peek();
      } else {
        // A null adds nothing; e.g. with skips[4] == 3, a null at index 4 moves index to 7.
        index += skips[index];
      }
    } else {
      String name = state == STATE_NESTED ? null : names[index];
      // flag 1 marks values that go through JsonRowParser.parseTimestamp; an array element takes
      // its array's flag, one before the index its elements return to
      if ( decodeFlags[state == STATE_NESTED ? index - 1 : index] == QueryResponseHandler.TYPE_TIMESTAMP ) {
        currentNode.addValue( name, JsonRowParser.parseTimestamp( text ) );
      } else {
        currentNode.addValue( name, text );
      }
      if ( state == STATE_NESTED ) {
        currentNode = currentNode.getParent();
        index = indexStack.peek();
      } else {
        index++;
      }
    }
  }
  @Override
  public void onStart( String key ) {
    if ( failure != null ) {
      return;
    }
    switch ( state ) {
    case STATE_NONE:
      if ( key.equals( "[" ) ) {
        pushState( STATE_ARRAY );
      }
      break;
    case STATE_ARRAY:
      if ( key.equals( "f" ) ) {
        pushState( STATE_FIELD );
        if ( done ) {
          return;
        }
        currentNode = RowNode.createRoot();
        // Each row restarts the field walk at index 1.
        index = 1;
      }
      break;
    case STATE_FIELD:
      if ( key.equals( "f" ) ) {
        pushState( STATE_FIELD );
        if ( done ) {
          return;
        }
        // A nested record opens under its field's name, and index moves to its first sub-field.
        currentNode.beginRecord( names[index] );
        index++;
      } else if ( key.equals( "v" ) ) {
        pushState( STATE_VALUE );
      }
      break;
    case STATE_VALUE:
      if ( key.equals( "[" ) ) {
        // VALUE is replaced rather than pushed, so the array's closing "]" pops straight back to
        // the enclosing state.
        state = STATE_NESTED;
        if ( done ) {
          return;
        }
        currentNode.beginArray( names[index] );
        index++;
        // The index just after the array field is saved as the start index for every element.
        indexStack.push( index );
      } else {
        popState();
      }
      break;
    case STATE_NESTED:
      if ( key.equals( "f" ) ) {
        pushState( STATE_FIELD );
        if ( done ) {
          return;
        }
        // A record element restarts at the array's first sub-field.
        index = indexStack.peek();
        currentNode = currentNode.addElement();
      } else if ( key.equals( "v" ) ) {
        pushState( STATE_VALUE );
      }
      break;
    }
  }

  @Override
  public void onEnd( String key ) {
    if ( failure != null ) {
      return;
    }
    if ( !key.equals( "]" ) ) {
      return;
    }
    // This must be read before popState; it records that an "f" list has just closed.
    boolean endOfRow = state == STATE_FIELD;
    if ( !done && state == STATE_NESTED ) {
      currentNode.endArray();
      // The pop minus one gives the array field's own index, then its skip applies: an array at 5
      // pushed 6, so closing sets index to 5 + skips[5].
      index = indexStack.pop() - 1;
      index += skips[index];
    }
    popState();
    if ( done ) {
      return;
    }
    if ( endOfRow ) {
      // The state after the pop tells what closed: a nested record (FIELD), a whole row (ARRAY) or
      // a record element of an array (NESTED).
      switch ( state ) {
      case STATE_NONE:
        break;
      case STATE_FIELD:
        currentNode.endRecord();
        break;
      case STATE_ARRAY:
        {
          ArrayList<Vector> list = new ArrayList<Vector>();
          // The remaining limit is passed on, e.g. maxRows 10 with rowCount 7 allows 3 more rows.
          rowCount += currentNode.collectRows( list, typeMap, 0, maxRows == -1 ? -1 : maxRows - rowCount );
          for ( Vector rows : list ) {
            Properties p = factory.newRow();
            p.setNewRow( true );
            try {
              p.setTypes( typeMap );
              p.setValues( rows );
              factory.commitRow();
            } catch ( CodecException e ) {
              failure = e;
              // The remaining rows in this list are not committed.
              break;
            }
          }
          // rowCount is checked against maxRows only at row ends.
          if ( maxRows != -1 && ( rowCount == maxRows ) ) {
            done = true;  
          }
        }
        break;
      case STATE_NESTED:
        currentNode = currentNode.getParent();
        break;
      }
    }
  }

  @Override
  public void onError( int n, String key ) {
    // no-op
  }

  @Override
  public void onComment( String text ) {
    // no-op
  }

  @Override
  public void onRawText( String text ) {
    // no-op
  }

  @Override
  public void onBeginDocument() {
    // no-op
  }

  @Override
  public void onEndDocument() {
    // no-op
  }

}
