/*
 * Growable int stack that starts with 16 slots; clear keeps the array, and pop or peek on an empty
 * stack throws ArrayIndexOutOfBoundsException.
 */
package RensaTo;

class IntStack {
    private int size = 0;
    private int[] values = new int[16];
    private int capacity = 16;

    public void clear() {
        size = 0;
    }

    public void push(int val) {
        values[size++] = val;
        // The array grows right after the push that fills it, so a free slot is always there; the
        // 16th push doubles capacity to 32.
        if (size == capacity) {
            capacity *= 2;
            int[] nvals = new int[capacity];
            System.arraycopy(values, 0, nvals, 0, size);
            values = nvals;
        }
    }

    public int pop() {
        return values[--size];
    }

    public int peek() {
        return values[size - 1];
    }

    public int size() {
        return size;
    }
}
