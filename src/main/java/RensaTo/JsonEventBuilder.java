/*
 * Builds JSON text from start, value and end events, wrapped in "[ ]" by getResult. onStart counts
 * nesting depth and steps a three-state machine: an opening brace waits for a key, a key named v
 * writes {"v": with a leading comma when needsSeparator is set, and other names become quoted
 * keys. reset must come first, since it sets depth to 1.
 */
package RensaTo;

/**
 * This is essentially an fsm that assimilates the low level json events as it goes along
 * and collects them into a JSON array string.
 */
class JsonEventBuilder implements JsonEventHandler {
    private static final int STATE_IDLE = 0;
    private static final int STATE_KEY = 1;
    private static final int STATE_VALUE = 2;

    private StringBuilder buffer = new StringBuilder();
    private int depth;
    private int state;
    /**
     * Set only by onValue, so getResult returns null when no value arrived, even if brackets were
     * written.
     */
    private boolean hasOutput;
    private boolean needsSeparator;

    public void reset() {
        buffer.setLength(0);
        hasOutput = false;
        needsSeparator = false;
        state = STATE_IDLE;
        depth = 1;
    }

    public String getResult() {
        if (!hasOutput) {
            return null;
        }
        return "[ " + buffer.toString() + " ]";
    }

    public boolean isComplete() {
        return (state == STATE_IDLE) && (depth == 0);
    }

    @Override
    public void onBegin() {
        // No op
    }

    @Override
    public void onValue(String v) {
        state = STATE_IDLE;
        hasOutput = true;
        needsSeparator = true;
        buffer.append(v);
    }

    @Override
    public void onValue(int precision, String v) {
        // No op
    }

    @Override
    public void onStart(String name) {
        boolean isStartObj = name.equals("{");
        boolean isStartArray = name.equals("[");

        if (isStartObj || isStartArray) {
            depth++;
        }

        switch (state) {
            case STATE_IDLE:
                // The brace is not written here; a following v key writes {"v": in its place.
                if (isStartObj) {
                    state = STATE_KEY;
                } else if (isStartArray) {
                    buffer.append(name);
                } else {
                    // An empty name writes nothing.
                    if (!(name.equals(""))) {
                        buffer.append("\"").append(name).append("\": ");
                    }
                }
                break;
            case STATE_KEY:
                // Trace: "{", "v", value 1, "}", then "{", "v", value 2, "}" gives {"v": 1},{"v":
                // 2}, the comma coming from needsSeparator.
                if (name.equals("v")) {
                    state = STATE_VALUE;
                    if (needsSeparator) {
                        buffer.append(",");
                    }
                    buffer.append("{\"v\": ");
                } else if (isStartObj || isStartArray) {
                    state = STATE_IDLE;
                    buffer.append(name);
                } else {
                    state = STATE_IDLE;
                    if (!(name.equals(""))) {
                        buffer.append("\"").append(name).append("\": ");
                    }
                }
                break;
            case STATE_VALUE:
                state = STATE_IDLE;
                // Clearing it keeps the first v key inside this nested value from getting a
                // leading comma.
                needsSeparator = false;
                if (isStartObj || isStartArray) {
                    buffer.append(name);
                } else {
                    if (!(name.equals(""))) {
                        buffer.append("\"").append(name).append("\": ");
                    }
                }

                break;
        }
    }

    @Override
    public void onKey(String name) {
        // No op
    }

    @Override
    public void onText(String name) {
        // No op
    }

    @Override
    public void onEnd(String name) {
        if (name.equals("]") || name.equals("}")) {
            depth--;
        }
        state = STATE_IDLE;
        if ((name.equals("]")) || (name.equals("}"))) {
            // The closer that brings depth to 0 is dropped, and isComplete turns true once the
            // state is idle.
            if (depth > 0) {
                buffer.append(name);
            }
            needsSeparator = true;
        }
    }

    @Override
    public void onFinish() {
        // No op
    }
}
